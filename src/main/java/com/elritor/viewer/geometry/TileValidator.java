/*
 * updateFrustum derives six clip planes from projection times view and stores them in static
 * arrays, and every test reads those planes, so results follow the last update. The update and the
 * box test both lock the class, so a test never sees half-written planes. Before any update every
 * plane is zero, and every test then reports visible.
 */
package com.elritor.viewer.geometry;

import android.opengl.Matrix;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.drawing.Projection;
import com.elritor.viewer.elevation.ElevationSurface;

import java.util.List;

/**
 * View-frustum tests against the frustum of the last updateFrustum call (projection x view).
 */
public class TileValidator {

  private static final float[] mvp = new float[16];
  /** six planes a, b, c, d: left, right, bottom, top, near, far; inside where ax+by+cz+d >= 0 */
  private static final float[][] planes = new float[6][4];

  public static synchronized void updateFrustum(RenderContext rc) {
    Matrix.multiplyMM(mvp, 0, rc.projectionMatrix, 0, rc.viewMatrix, 0);
    for (int p = 0; p < 6; p++) {
      // Clip space keeps -w <= x, y, z <= w; plane p takes row p / 2 (x, y or z) and adds it to
      // row 3 (w) for even p or subtracts it for odd p. Example: p = 3 gives w - y, the top plane.
      int row = p / 2;
      float sign = (p % 2 == 0) ? 1f : -1f;
      for (int c = 0; c < 4; c++) {
        // row r of a column-major matrix is m[r + 4c]
        planes[p][c] = mvp[3 + 4 * c] + sign * mvp[row + 4 * c];
      }
    }
  }

  private static synchronized boolean boxVisible(float cx, float cy, float cz, float hx, float hy, float hz) {
    for (float[] plane : planes) {
      // The planes are not normalized, but d and r scale by the same factor, so the sign of d + r
      // still holds.
      float d = plane[0] * cx + plane[1] * cy + plane[2] * cz + plane[3];
      float r = Math.abs(plane[0]) * hx + Math.abs(plane[1]) * hy + Math.abs(plane[2]) * hz;
      // A box is hidden only when it lies wholly outside one plane, so a box near a frustum corner
      // can still be reported visible.
      if (d + r < 0) {
        return false;
      }
    }
    return true;
  }

  public static boolean isPointVisible(Vector v) {
    return boxVisible((float) v.x, (float) v.y, (float) v.z, 0, 0, 0);
  }

  /** All four extreme points of the layer are in view. */
  public static boolean isShapeVisible(Projection shape, RenderContext rc) {
    return shape != null && isPointVisible(shape.getMinXPoint()) && isPointVisible(shape.getMaxXPoint())
        && isPointVisible(shape.getMinYPoint()) && isPointVisible(shape.getMaxYPoint());
  }

  public static boolean isVisible2D(float x, float y, float z, float radius) {
    return boxVisible(x, y, z, radius, radius, 0);
  }

  public static boolean isVisible3D(float x, float y, float z, float radius) {
    return boxVisible(x, y, z, radius, radius, radius);
  }

  /** Some point of the line is in view. */
  public static boolean isValid(List<Vector> points) {
    if (points == null) {
      return false;
    }
    // An empty list gives false.
    for (Vector v : points) {
      if (isPointVisible(v)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isValid(ElevationSurface surface) {
    return surface != null;
  }

  public static boolean isVisible(float cx, float cy, float minHeight, float halfX, float halfY, float halfSpacing) {
    // Widens x and y by the half spacing and gives the box that same vertical half extent around
    // minHeight.
    return boxVisible(cx, cy, minHeight, halfX + halfSpacing, halfY + halfSpacing, halfSpacing);
  }

  public static boolean isVisible(float cx, float cy, float cellHalfWidth, float maxSpan, float halfX, float halfY,
                                  float cellHalfSize) {
    // This box is centred at height 0, with maxSpan as its vertical half extent.
    return boxVisible(cx, cy, 0, halfX + cellHalfWidth, halfY + cellHalfSize, maxSpan);
  }
}
