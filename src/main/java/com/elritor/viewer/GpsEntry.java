package com.elritor.viewer;

import android.location.Location;

// A recorded start location for a hole of a course.
public class GpsEntry {

    private int holeNumber;
    private org.joda.time.DateTime dateTime;
    private Location location;

    public GpsEntry(int holeNumber, org.joda.time.DateTime dateTime, Location location) {
        this.holeNumber = holeNumber;
        this.dateTime = dateTime;
        this.location = location;
    }

    public int getHoleNumber() {
        return holeNumber;
    }

    public org.joda.time.DateTime getDateTime() {
        return dateTime;
    }

    public Location getLocation() {
        return location;
    }
}
