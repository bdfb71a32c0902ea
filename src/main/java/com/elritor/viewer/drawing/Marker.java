/*
 * Keeps a target location and distance; refresh turns the distance into a rounded label, so 152.6
 * becomes "153", and dispose clears the location, label and active flag but not the distance.
 */
package com.elritor.viewer.drawing;

import android.location.Location;

/**
 * A distance target (front or back of the green, a custom point): its location and the distance
 * from the player, shown once refreshed.
 */
public class Marker {

  private Location location;
  private float distance;
  private String label;
  private boolean active;

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public void refresh() {
    label = String.valueOf(Math.round(distance));
  }

  public void activate() {
    active = true;
  }

  public void dispose() {
    active = false;
    location = null;
    label = null;
  }
}
