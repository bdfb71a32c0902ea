/*
 * Carries a zoom level that has no setter, so it stays 0.
 */
package com.elritor.viewer;

// Zoom level of the viewer; 0 until the user zooms.
public class ZoomState {

    private int level;

    public int getLevel() {
        return level;
    }
}
