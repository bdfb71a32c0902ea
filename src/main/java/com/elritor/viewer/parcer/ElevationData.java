/*
 * Holds parsed grid values; the origin and spacing are boxed, so a missing value reads as null
 * rather than 0, and each inner list of rows is one row of heights.
 */
package com.elritor.viewer.parcer;

import java.util.ArrayList;

/**
 * Elevation grid: rows of heights from the north-west origin, spacing in degrees.
 */
public class ElevationData {

    private Double originLat;
    private Double originLon;
    private Float spacing;
    private ArrayList<ArrayList<Float>> rows;
    private double maxLat;
    private double minLon;

    public Double getOriginLat() {
        return originLat;
    }

    public Double getOriginLon() {
        return originLon;
    }

    public Float getSpacing() {
        return spacing;
    }

    public ArrayList<ArrayList<Float>> getRows() {
        return rows;
    }

    /**
     * maxLat and minLon are set from outside and have no getters in this class.
     */
    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMinLon(double minLon) {
        this.minLon = minLon;
    }
}
