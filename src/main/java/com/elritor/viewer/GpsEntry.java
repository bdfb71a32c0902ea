/*
 * Bundles a hole number, a Joda-Time timestamp and an Android location; only the constructor
 * assigns them, and the getters return them as stored.
 */
package com.elritor.viewer;

import android.location.Location;

import org.joda.time.DateTime;

// A recorded start location for a hole of a course.
public class GpsEntry {

    private int holeNumber;
    private DateTime dateTime;
    private Location location;

    public GpsEntry(int holeNumber, DateTime dateTime, Location location) {
        this.holeNumber = holeNumber;
        this.dateTime = dateTime;
        this.location = location;
    }

    public int getHoleNumber() {
        return holeNumber;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public Location getLocation() {
        return location;
    }
}
