/*
 * Supplies three fixed camera values with no setters, so the getters always return 1.0, -5.0 and
 * 0.5.
 */
package com.elritor.viewer;

// Camera distance limits for the 3-D modes; distances are negative (back along -z).
public class CameraLimits {

    private float overallOffset = 1.0f;
    private float distanceLimit = -5.0f;
    private float greenViewOffset = 0.5f;

    public float getOverallOffset() {
        return overallOffset;
    }

    public float getDistanceLimit() {
        return distanceLimit;
    }

    public float getGreenViewOffset() {
        return greenViewOffset;
    }
}
