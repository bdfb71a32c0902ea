/*
 * Replaces each edge of a closed ring with points on a Catmull-Rom curve whose knot spacing
 * depends on the curve type; indices wrap around, so the ring needs no repeated first point.
 */
package com.elritor.viewer.geometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Catmull-Rom smoothing of a closed ring.
 */
public class CurveSmoother {

  public enum CurveType {
    Uniform, Centripetal, Chordal
  }

  /**
   * @param segments points per edge (the corner itself plus segments - 1 between)
   */
  public static Collection<Vector> smooth(List<Vector> ring, int segments, CurveType type) {
    int n = ring.size();
    // Fewer than three points come back as an unchanged copy.
    if (n < 3) {
      return new ArrayList<Vector>(ring);
    }
    // Knot exponent: 0 makes every knot gap 1, 0.5 uses the square root of the distance, and 1 the
    // distance itself.
    double alpha = type == CurveType.Uniform ? 0 : type == CurveType.Centripetal ? 0.5 : 1;
    List<Vector> out = new ArrayList<Vector>();
    for (int i = 0; i < n; i++) {
      Vector p0 = ring.get((i + n - 1) % n), p1 = ring.get(i), p2 = ring.get((i + 1) % n), p3 = ring.get((i + 2) % n);
      double t0 = 0;
      double t1 = t0 + knot(p0, p1, alpha);
      double t2 = t1 + knot(p1, p2, alpha);
      double t3 = t2 + knot(p2, p3, alpha);
      for (int s = 0; s < segments; s++) {
        // t runs from t1 up to but not including t2, so each corner appears once, and at s = 0 the
        // result is exactly p1. Example: 4 points and 3 segments give 12 points; segments of 0 or
        // less give none.
        double t = t1 + (t2 - t1) * s / segments;
        Vector a1 = lerp(p0, p1, t0, t1, t), a2 = lerp(p1, p2, t1, t2, t), a3 = lerp(p2, p3, t2, t3, t);
        Vector b1 = lerp(a1, a2, t0, t2, t), b2 = lerp(a2, a3, t1, t3, t);
        out.add(lerp(b1, b2, t1, t2, t));
      }
    }
    return out;
  }

  private static double knot(Vector a, Vector b, double alpha) {
    double d = Math.pow(a.distanceTo(b), alpha);
    // The floor on the gap keeps lerp from dividing by zero when neighbouring points coincide.
    return d < 1e-9 ? 1e-9 : d;
  }

  private static Vector lerp(Vector a, Vector b, double ta, double tb, double t) {
    double wa = (tb - t) / (tb - ta), wb = (t - ta) / (tb - ta);
    return new Vector(a.x * wa + b.x * wb, a.y * wa + b.y * wb, a.z * wa + b.z * wb);
  }
}
