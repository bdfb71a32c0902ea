/*
 * Turns a closed x, y, z ring into one GL_TRIANGLES element by ear clipping in the x-y plane,
 * carrying z through unchanged. The ring is unpacked without its closing duplicate and put in
 * counterclockwise order. Convex corners whose triangle holds no other point are then cut off one
 * at a time until three remain, which form the last triangle.
 */
package com.elritor.viewer.drawing;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Triangulates the top of a polygon layer by ear clipping.
 */
public class LayerPolygon {

  /**
   * @param ring x, y, z per point, the first point repeated at the end
   * @return one element of GL_TRIANGLES (x, y, z per vertex)
   */
  public static DrawElement[] triangulate(float[] ring) {
    List<float[]> points = new ArrayList<float[]>();
    // Stops before the last three floats, dropping the repeated first point: a square given as 5
    // points (15 floats) yields i = 0, 3, 6, 9, which is four points.
    for (int i = 0; i + 2 < ring.length - 3; i += 3) {
      points.add(new float[] { ring[i], ring[i + 1], ring[i + 2] });
    }
    // counterclockwise order, so convex corners have a positive cross product
    if (signedArea(points) < 0) {
      java.util.Collections.reverse(points);
    }
    List<Float> triangles = new ArrayList<Float>();
    // Caps the outer passes at n squared; if no corner qualifies, the loop ends with only the
    // triangles cut so far.
    int guard = points.size() * points.size();
    while (points.size() > 3 && guard-- > 0) {
      int n = points.size();
      for (int i = 0; i < n; i++) {
        float[] a = points.get((i + n - 1) % n), b = points.get(i), c = points.get((i + 1) % n);
        // A non-positive cross product skips reflex and collinear corners; containsPoint uses
        // strict tests, so points on an ear's edges do not block it.
        if (cross(a, b, c) <= 0 || containsPoint(points, a, b, c)) {
          continue;
        }
        add(triangles, a, b, c);
        points.remove(i);
        break;
      }
    }
    if (points.size() == 3) {
      add(triangles, points.get(0), points.get(1), points.get(2));
    }
    float[] list = new float[triangles.size()];
    for (int i = 0; i < list.length; i++) {
      list[i] = triangles.get(i);
    }
    return new DrawElement[] { new DrawElement(list, GLES20.GL_TRIANGLES) };
  }

  private static void add(List<Float> triangles, float[]... corners) {
    for (float[] p : corners) {
      triangles.add(p[0]);
      triangles.add(p[1]);
      triangles.add(p[2]);
    }
  }

  private static float cross(float[] a, float[] b, float[] c) {
    return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
  }

  private static boolean containsPoint(List<float[]> points, float[] a, float[] b, float[] c) {
    for (float[] p : points) {
      if (p == a || p == b || p == c) {
        continue;
      }
      if (cross(a, b, p) > 0 && cross(b, c, p) > 0 && cross(c, a, p) > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Shoelace formula: positive for counterclockwise x-y order, so a unit square listed
   * counterclockwise gives 1.
   */
  private static float signedArea(List<float[]> points) {
    float area = 0;
    for (int i = 0; i < points.size(); i++) {
      float[] p = points.get(i), q = points.get((i + 1) % points.size());
      area += p[0] * q[1] - q[0] * p[1];
    }
    return area / 2;
  }
}
