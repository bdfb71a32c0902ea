/*
 * Walks the segments, taking off each length until the remaining distance fits, then interpolates
 * on that segment. Example: points (0,0), (3,4), (3,10) give (3,6) at distance 7 and (3,19) at 20;
 * a negative distance extends the first segment backwards.
 */
package com.elritor.viewer.geometry;

/**
 * A point along a polyline, measured in map units from its first point. Beyond the end the last
 * segment is extended.
 */
public class Interpolator {

  private final Vector[] points;

  public Interpolator(Vector[] points) {
    this.points = points;
  }

  public Vector pointAt(float distance) {
    double left = distance;
    for (int i = 0; i < points.length - 1; i++) {
      double length = points[i].distanceTo(points[i + 1]);
      if (left <= length || i == points.length - 2) {
        if (length == 0) {
          return new Vector(points[i]);
        }
        return points[i].add(points[i + 1].subtract(points[i]).scale(left / length));
      }
      left -= length;
    }
    // Reached only when there are fewer than two points; an empty array throws.
    return new Vector(points[0]);
  }
}
