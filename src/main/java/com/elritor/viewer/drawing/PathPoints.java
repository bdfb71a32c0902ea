/*
 * Wraps the array it is given without copying; getStart and getEnd return null for an empty array
 * and the same point for a one-point path.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.geometry.Vector;

// One path of a layer, in map coordinates.
public class PathPoints {

  private Vector[] points;

  public PathPoints(Vector[] points) {
    this.points = points;
  }

  public Vector[] getPoints() {
    return points;
  }

  public Vector getStart() {
    return points.length > 0 ? points[0] : null;
  }

  public Vector getEnd() {
    return points.length > 0 ? points[points.length - 1] : null;
  }
}
