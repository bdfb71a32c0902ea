/*
 * Parses each shape's point string into a PathPoints of map-coordinate Vectors, optionally closes
 * it, and keeps the paths in shape order.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.geometry.Vector;
import com.elritor.viewer.parcer.PathCollectionData;
import com.elritor.viewer.parcer.ShapeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of a layer as paths in map coordinates (x from longitude, y from latitude).
 */
public class PathCollection {

  private List<PathPoints> paths = new ArrayList<PathPoints>();

  /**
   * @param close whether each path is closed by repeating its first point
   */
  public PathCollection(PathCollectionData data, boolean close) {
    for (int i = 0; i < data.getShapeCount(); i++) {
      ShapeItem item = data.getShapes().getItems().get(i);
      List<Vector> points = new ArrayList<Vector>();
      // Pairs are comma-separated, each holding longitude then latitude separated by a space; a
      // pair without both values makes values[1] throw. Projection keeps one shared origin, so the
      // first coordinate parsed sets it when none is set.
      for (String pair : item.getPoints().trim().split(",")) {
        String[] values = pair.trim().split(" ");
        points.add(new Vector(Projection.parseLongitudeToX(values[0]), Projection.parseLatitudeToY(values[1])));
      }
      // A ring that already ends on its first point (same x and y) gets no second copy, and a
      // single-point path is left open.
      if (close && points.size() > 1 && !points.get(0).isSameXY(points.get(points.size() - 1))) {
        points.add(new Vector(points.get(0)));
      }
      paths.add(new PathPoints(points.toArray(new Vector[points.size()])));
    }
  }

  public PathPoints getFirst() {
    return paths.isEmpty() ? null : paths.get(0);
  }

  public List<PathPoints> getPaths() {
    return paths;
  }
}
