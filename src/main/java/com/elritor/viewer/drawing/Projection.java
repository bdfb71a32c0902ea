/*
 * Converts between degrees and map units through one static origin shared by every layer, and
 * builds area layers from parsed shapes. The origin is set lazily: the first latitude or longitude
 * converted while unset becomes it, so setOrigin or reset must come before loading coordinates
 * meant for another origin. The alias methods all end in latitudeToY or longitudeToX. An instance
 * makes one PolygonMesh per usable shape, tracks the extreme points over all meshes, and draws and
 * releases the meshes in list order.
 */
package com.elritor.viewer.drawing;

import android.content.Context;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.geometry.Vector;
import com.elritor.viewer.parcer.PathCollectionData;
import com.elritor.viewer.parcer.ShapeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map projection and area layer. Statically it turns latitude and longitude into map units
 * (1 unit = 20 m, x east and y north of the origin, equirectangular) and back. An instance is a
 * layer of polygon areas (one mesh per shape) drawn with the texture of its resource id.
 */
public class Projection extends RenderOptions {

  public enum SmoothingMode {
    Interpolate, None
  }

  private static final double METERS_PER_DEGREE = 111320.0;
  private static final double METERS_PER_UNIT = 20.0;
  /**
   * NaN marks an unset origin; each axis is set on its own, by the first call of its own
   * converter.
   */
  private static double originLat = Double.NaN;
  private static double originLon = Double.NaN;

  /** Sets the point that maps to (0, 0). */
  public static void setOrigin(double latitude, double longitude) {
    originLat = latitude;
    originLon = longitude;
  }

  /** Forgets the origin; the next projected latitude and longitude become it. */
  public static void reset() {
    originLat = Double.NaN;
    originLon = Double.NaN;
  }

  /**
   * Shrinks longitude by the cosine of the origin latitude, using the equator while that is unset.
   * Example: origin latitude 60 gives 111320 * 0.5 / 20 = 2783 units per degree, so 0.01 degrees
   * east is 27.83 units.
   */
  private static double unitsPerDegreeLon() {
    return METERS_PER_DEGREE * Math.cos(Math.toRadians(Double.isNaN(originLat) ? 0 : originLat)) / METERS_PER_UNIT;
  }

  public static double latitudeToY(double latitude) {
    if (Double.isNaN(originLat)) {
      originLat = latitude;
    }
    // Example: 0.001 degrees north of the origin gives 0.001 * 111320 / 20 = 5.566 units.
    return (latitude - originLat) * METERS_PER_DEGREE / METERS_PER_UNIT;
  }

  public static double longitudeToX(double longitude) {
    if (Double.isNaN(originLon)) {
      originLon = longitude;
    }
    // When this call sets the origin, x is 0 whatever scale unitsPerDegreeLon uses, so running it
    // before latitudeToY does not shift the first point.
    return (longitude - originLon) * unitsPerDegreeLon();
  }

  public static double yToLat(double y) {
    // The inverse conversions never set the origin; while it is unset they measure from latitude
    // or longitude 0.
    return (Double.isNaN(originLat) ? 0 : originLat) + y * METERS_PER_UNIT / METERS_PER_DEGREE;
  }

  public static double xToLon(double x) {
    return (Double.isNaN(originLon) ? 0 : originLon) + x / unitsPerDegreeLon();
  }

  public static double latToY(double latitude) {
    return latitudeToY(latitude);
  }

  public static double lonToX(double longitude) {
    return longitudeToX(longitude);
  }

  public static double projectY(double latitude) {
    return latitudeToY(latitude);
  }

  public static double projectX(double longitude) {
    return longitudeToX(longitude);
  }

  public static double convertLatitude(double latitude) {
    return latitudeToY(latitude);
  }

  public static double convertLongitude(double longitude) {
    return longitudeToX(longitude);
  }

  public static double parseLatitudeToY(String latitude) {
    // Double.parseDouble throws NumberFormatException for text that is not a number, and the
    // origin is left untouched in that case.
    return latitudeToY(Double.parseDouble(latitude));
  }

  public static double parseLongitudeToX(String longitude) {
    return longitudeToX(Double.parseDouble(longitude));
  }

  public static double parseLatitude(String latitude) {
    return parseLatitudeToY(latitude);
  }

  public static double parseLongitude(String longitude) {
    return parseLongitudeToX(longitude);
  }

  public static double toLatitude(float y) {
    return yToLat(y);
  }

  public static double toLongitude(float x) {
    return xToLon(x);
  }

  protected String name;
  protected String label;
  protected List<PolygonMesh> meshes = new ArrayList<PolygonMesh>();
  private Vector minXPoint, maxXPoint, maxYPoint, minYPoint;

  /**
   * @param resourceId drawable of the area's texture
   * @param smoothing  corner rounding of the outline (0 for none)
   */
  public Projection(String name, PathCollectionData data, Context context, int resourceId, float smoothing,
                    SmoothingMode smoothingMode, boolean animate) {
    this.name = name;
    for (int i = 0; i < data.getShapeCount(); i++) {
      ShapeItem item = data.getShapes().getItems().get(i);
      PolygonMesh mesh = new PolygonMesh(name, item, context, resourceId, smoothing, smoothingMode, false, this,
          RenderContext.getInstance());
      // A shape whose mesh has no extreme point or no positions is skipped and leaves the bounds
      // unchanged.
      if (mesh.getMinXPoint() == null || mesh.positions == null) {
        continue;
      }
      meshes.add(mesh);
      // Each extreme starts from the first kept mesh and is replaced only on a strictly smaller or
      // larger coordinate, so ties keep the earlier point.
      if (minXPoint == null || mesh.getMinXPoint().x < minXPoint.x) minXPoint = mesh.getMinXPoint();
      if (maxXPoint == null || mesh.getMaxXPoint().x > maxXPoint.x) maxXPoint = mesh.getMaxXPoint();
      if (maxYPoint == null || mesh.getMaxYPoint().y > maxYPoint.y) maxYPoint = mesh.getMaxYPoint();
      if (minYPoint == null || mesh.getMinYPoint().y < minYPoint.y) minYPoint = mesh.getMinYPoint();
    }
    // A layer with no usable shape, including one with no shapes at all, is refused.
    if (meshes.isEmpty()) {
      throw new IllegalArgumentException("no area in layer " + name);
    }
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public void draw(RenderContext rc) {
    for (PolygonMesh mesh : meshes) {
      mesh.draw(rc);
    }
  }

  @Override
  public void release() {
    for (PolygonMesh mesh : meshes) {
      mesh.release();
    }
    // After clearing, draw and release do nothing, while the extreme points keep their last
    // values.
    meshes.clear();
  }

  public Vector getMinXPoint() {
    return minXPoint;
  }

  public Vector getMaxXPoint() {
    return maxXPoint;
  }

  public Vector getMaxYPoint() {
    return maxYPoint;
  }

  public Vector getMinYPoint() {
    return minYPoint;
  }
}
