/*
 * Turns the stored [latitude, longitude] arrays into new Android Location objects on every call;
 * the class has no setters.
 */
package com.elritor.viewer.parcer;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS details of one hole. Points are [latitude, longitude] pairs.
 */
public class CourseGpsDetailsData {

    private Integer holeNumber;
    private double[] front;
    private double[] back;
    private List<double[]> custom;

    public Integer getHoleNumber() {
        return holeNumber;
    }

    public Location getFrontLocation() {
        return toLocation(front);
    }

    public Location getBackLocation() {
        return toLocation(back);
    }

    public List<Location> getCustomPoints() {
        // No custom list gives null rather than an empty list, and a malformed entry inside it
        // becomes a null element.
        if (custom == null) {
            return null;
        }
        List<Location> locations = new ArrayList<Location>();
        for (double[] point : custom) {
            locations.add(toLocation(point));
        }
        return locations;
    }

    private static Location toLocation(double[] point) {
        // A missing array, or one with fewer than two values, gives null rather than a Location.
        if (point == null || point.length < 2) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        return location;
    }
}
