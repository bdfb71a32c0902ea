/*
 * Draws a measuring callout over the 2D course view: a polyline from the start to the end of the
 * route's first path, either as one straight segment or bent at a movable midpoint, with coloured
 * distance arcs around the start and a distance label on each segment. setRoute seeds the start,
 * midpoint and end into two coordinate arrays, and all drawing and hit-testing read from them.
 * loadResources must run before any drawing, because the draw methods use its label models and
 * icon without null checks. drawCallouts picks a drawing routine from the mode each frame.
 * checkMidpointProximity, moveMidpoint and tryMoveMidpoint share the midpointDragging flag to drag
 * the bend point, and screen points are turned into Locations through Projection so the labels
 * show distances from rc.distanceBetween.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.Keep;

import com.elritor.viewer.Course3DRendererBase;
import com.elritor.viewer.ResourceIds;
import com.elritor.viewer.RenderContext;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class Callouts extends Drawable {
  /**
   * Kept from loadResources so the segment labels built later during drawing use the same font as
   * the arc labels.
   */
  private Typeface typeface;
  private Model3D startLabel, midLabel;
  private Model3D label100, label150, label200, label250, label300;
  private int color100, color150, color200, color250, color300;
  /**
   * Gates only the distance arcs in drawDistanceMarkers; the lines, start marker, midpoint marker
   * and segment labels are drawn whatever this holds.
   */
  private boolean visible;
  /**
   * The three scale factors are multiplied by |cameraDistance|, so markers keep a steady on-screen
   * size as the camera zooms; at cameraDistance -20 they give 0.9 for segment labels, 0.1 for the
   * start marker and 0.3 for the midpoint marker.
   */
  private final float elbowScale = 0.045f;
  private final float labelScale = 0.005f;
  private final float midLabelScale = 0.015f;
  /**
   * Three x,y,z vertices (start, midpoint, end) used in TWO_SEGMENTS mode; z is always 0 and only
   * the middle vertex can be moved.
   */
  private float[] threeSegmentCoords = new float[9];
  /**
   * Two x,y,z vertices (start, end) used in ONE_SEGMENT mode; setRoute writes the same start and
   * end here as in threeSegmentCoords.
   */
  private float[] twoSegmentCoords = new float[6];
  private PathCollection route;
  private boolean midpointDragging = false;
  private final float defaultArcStart = 60.0f;
  private final float defaultArcSweep = 60.0f;
  private final int arcSegmentCount = 20;
  /**
   * Arc angles are kept in radians for Math.cos and Math.sin; 60° start and 60° sweep put the arc
   * above the start point in a frame that ignores map rotation.
   */
  private float arcStartAngle = (float) Geometry.toRadians(defaultArcStart);
  private float arcSweep = (float) Geometry.toRadians(defaultArcSweep);
  private Location startLocation;
  /**
   * Both line buffers are direct and sized for nine floats; the two-vertex buffer fills only its
   * first six.
   */
  private ByteBuffer twoSegmentByteBuffer = ByteBuffer.allocateDirect(threeSegmentCoords.length * 4);
  private FloatBuffer twoSegmentBuffer;
  private ByteBuffer threeSegmentByteBuffer = ByteBuffer.allocateDirect(threeSegmentCoords.length * 4);
  private FloatBuffer threeSegmentBuffer;
  private FloatBuffer arcBuffer;
  Model3D segmentLabel, firstSegmentLabel, secondSegmentLabel;
  /**
   * These Location objects are reused on every frame and overwritten before each distance query.
   */
  private Location chordStart = new Location("");
  private Location chordEnd = new Location("");
  private Location secondSegmentStart = new Location("");
  private Location secondSegmentEnd = new Location("");
  /**
   * -1 marks "no label text built yet"; a rounded distance is never negative, so the first frame
   * always calls update.
   */
  int lastSegmentDistance = -1, lastFirstSegmentDistance = -1, lastSecondSegmentDistance = -1;
  private Bitmap calloutIcon;
  private ArrayList<Vector> boundary;
  /**
   * Scratch vectors refilled each frame from the coordinate arrays before elbow lookup; the elbows
   * hold the label positions for the current frame.
   */
  Vector startPoint, midPoint, endPoint, labelAnchor, firstElbow, secondElbow;
  private CalloutsDrawMode drawMode;
  private ByteBuffer arcByteBuffer;
  /**
   * Forty floats: x,y pairs for the 20 arc vertices, overwritten for each arc drawn.
   */
  private float[] arcPoints = new float[arcSegmentCount * 2];

  /**
   * ONE_SEGMENT is drawn by drawTwoSegments and TWO_SEGMENTS by drawThreeSegments: the mode counts
   * line segments, the method names count vertices.
   */
  @Keep
  public enum CalloutsDrawMode {
    TWO_SEGMENTS, ONE_SEGMENT
  }

  /**
   * Picks where a segment's distance label goes, based on where the segment lies relative to rc's
   * boundary polygon. With both ends inside it returns the segment midpoint; with both outside it
   * returns the midpoint between the first two edge crossings found, or null if there are fewer
   * than two; with one end inside it returns the midpoint between the inside end and the first
   * crossing, or null if none. The result is always a new Vector.
   */
  private Vector findElbowPoint(RenderContext rc, Vector start, Vector end, Vector relativeTo) {
    Vector elbow = null;
    boundary = null;
    boundary = new ArrayList<>(Arrays.asList(rc.getBoundaryPolygon()));
    // Appending the first vertex closes the ring, so edge i runs from boundary[i] to boundary[i+1]
    // for every i up to size-2.
    boundary.add(boundary.get(0));
    // convert chord and route check for endpoints in polygon.
    boolean valid_start = Geometry.isInside(start, boundary), valid_end = Geometry.isInside(end, boundary);
    int i;

    if (!valid_start && !valid_end) {
      // both outside.
      Vector first = null, second = null;
      for (i = 0; i < boundary.size() - 1; i++) {
        second = Geometry.segmentIntersection(start, end, boundary.get(i), boundary.get(i + 1));
        if (second != null) {
          if (first != null) {
            break;
          } else {
            first = second;
          }
        }
      }
      // fewer than two crossings found.
      if (i >= boundary.size() - 1) {
        // The loop ends without a break when fewer than two crossings exist; if the only crossing
        // is on the last edge, second would still hold it, so it is cleared here to force a null
        // result.
        second = null;
      }
      if (second == null) {
        return null;
      } else {
        // Example: crossings at (1,0) and (3,0) put the label at (2,0).
        elbow = Geometry.add(first, second);
        elbow = Geometry.scale(elbow, 0.5d);
        return new Vector(elbow);
      }
    } else if (valid_start && valid_end) {
      // both inside.
      elbow = Geometry.add(start, end);
      elbow = Geometry.scale(elbow, 0.5d);
      return new Vector(elbow);
    } else {
      // one inside other outside.
      boundary.add(boundary.get(0));
      // Adding the first vertex again leaves a zero-length closing edge, which the intersection
      // scan passes over.
      Vector inside, outside;
      // inside and outside take opposite ends: a valid start gives inside = start and outside =
      // end, otherwise the reverse.
      inside = valid_start ? start : end;
      outside = valid_end ? start : end;
      for (i = 0; i < boundary.size() - 1; i++) {
        elbow = Geometry.segmentIntersection(inside, outside, boundary.get(i), boundary.get(i + 1));
        if (elbow != null) {
          break;
        }
      }
      if (elbow == null) {
        return null;
      } else {
        // Example: inside end (0,0) and a crossing at (2,0) give (1,0), halfway along the part
        // that lies within the boundary.
        elbow = Geometry.add(elbow, inside);
        elbow = Geometry.scale(elbow, 0.5d);
        return new Vector(elbow);
      }
    }
  }

  /**
   * Draws one 60° arc of the given real distance around (centerX, centerY), plus two copies of its
   * label near the arc's ends. scale converts real distance into screen units, so a scale of 0.002
   * turns 100 into a radius of 0.2.
   */
  private void drawDistanceArc(RenderContext rc, float distance, int color, float scale, float centerX, float centerY, Model3D label) {
    float radius = distance * scale;
    // The model matrix moves the camera out, tilts, turns by the map rotation, moves to the
    // centre, then turns back by the same angle, so the arc keeps the same screen orientation
    // whatever the map rotation.
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, centerX + rc.offsetX, centerY + rc.offsetY, 0);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
    rc.applyModelMatrix();
    // With 20 vertices the step is 3°, so the points run from 60° to 117°.
    float step = arcSweep / arcSegmentCount;
    for (int i = 0; i < arcSegmentCount; i++) {
      float x = (float) Math.cos(arcStartAngle + i * step);
      float y = (float) Math.sin(arcStartAngle + i * step);
      arcPoints[i * 2] = x * radius;
      arcPoints[i * 2 + 1] = y * radius;
    }
    arcBuffer = null;
    arcByteBuffer = null;
    // GL reads vertex data from direct buffers in native byte order; a new one is allocated for
    // every arc drawn.
    arcByteBuffer = ByteBuffer.allocateDirect(arcPoints.length * 4);
    arcByteBuffer.order(ByteOrder.nativeOrder());
    arcBuffer = arcByteBuffer.asFloatBuffer();
    arcBuffer.put(arcPoints);
    arcBuffer.position(0);
    float labelOffset = 0.25f;
    // Twenty vertices with two floats each match the 40 values written to arcPoints.
    drawLines(rc, arcBuffer, arcSegmentCount, 2, 3, color);
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, centerX + rc.offsetX, centerY + rc.offsetY, 0);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
    // Each arc gets two copies of its label, rotated -28° and +27° about the centre and then
    // pushed out along y to the arc. The -labelScale * distance term adds a small extra turn:
    // 0.5° at 100 and 1.5° at 300.
    Matrix.rotateM(rc.modelMatrix, 0, -28.0f - labelScale * distance, 0, 0.0f, 1.0f);
    // labelOffset moves the label 0.25 units outside the arc line.
    Matrix.translateM(rc.modelMatrix, 0, 0, radius + labelOffset, 0f);
    // Rotating the y offset by -28° about z moves the label to about 62°, near the arc's first
    // vertex; the +27° copy below lands near 117°, its last vertex.
    Matrix.scaleM(rc.modelMatrix, 0, 0.3f, 0.3f, 0.3f);
    rc.applyModelMatrix();
    // Each label copy rebuilds the full matrix from identity, because the arc's translation and
    // the label's turn must not add up between copies.
    label.draw(rc, 1.0f);
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, centerX + rc.offsetX, centerY + rc.offsetY, 0);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.rotateM(rc.modelMatrix, 0, 27.0f - labelScale * distance, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, 0, radius + labelOffset, 0f);
    Matrix.scaleM(rc.modelMatrix, 0, 0.3f, 0.3f, 0.3f);
    rc.applyModelMatrix();
    label.draw(rc, 1.0f);
  }

  /**
   * Draws arcs around the start point for each of 100, 150, 200, 250 and 300 that is strictly
   * shorter than the real straight-line distance from start to end. In TWO_SEGMENTS mode the chord
   * still runs from start to end and ignores the midpoint.
   */
  private void drawDistanceMarkers(RenderContext rc) {
    if (!visible) return;

    float startX, startY, endX, endY;
    if (drawMode == CalloutsDrawMode.TWO_SEGMENTS) {
      startX = threeSegmentCoords[0];
      startY = threeSegmentCoords[1];
      endX = threeSegmentCoords[6];
      endY = threeSegmentCoords[7];
    } else {
      startX = twoSegmentCoords[0];
      startY = twoSegmentCoords[1];
      endX = twoSegmentCoords[3];
      endY = twoSegmentCoords[4];
    }

    Vector start = new Vector(startX, startY), end = new Vector(endX, endY);
    // Length of the chord in screen units; dividing it by the real length gives screen units per
    // real unit, the same ratio for every arc.
    double screenChordLength = Geometry.euclideanDistance(start, end);
    chordStart.setLatitude(Projection.toLatitude(startY));
    chordStart.setLongitude(Projection.toLongitude(startX));
    chordEnd.setLatitude(Projection.toLatitude(endY));
    chordEnd.setLongitude(Projection.toLongitude(endX));
    double realChordLength = rc.distanceBetween(chordStart, chordEnd);

    // A zero real length gives a non-finite scale, but then no threshold is passed and scale is
    // never used.
    float scale = (float) (screenChordLength / realChordLength);

    // Draw the arcs around the start point at their respective
    // distances.
    if (realChordLength > 100.0) {
      // Example: a real chord of 220 draws the 100, 150 and 200 arcs and skips 250 and 300.
      drawDistanceArc(rc, 100.0f, color100, scale, startX, startY, label100);
    }

    if (realChordLength > 150.0) {
      drawDistanceArc(rc, 150.0f, color150, scale, startX, startY, label150);
    }
    if (realChordLength > 200.0) {
      drawDistanceArc(rc, 200.0f, color200, scale, startX, startY, label200);
    }
    if (realChordLength > 250.0) {
      drawDistanceArc(rc, 250.0f, color250, scale, startX, startY, label250);
    }
    if (realChordLength > 300.0) {
      drawDistanceArc(rc, 300.0f, color300, scale, startX, startY, label300);
    }
  }

  /**
   * Builds the start and midpoint marker models, the five arc colours and matching label models,
   * and the icon shared by the segment labels. Each arc's label text uses the same colour as its
   * arc.
   */
  public void loadResources(Typeface tf, int startResourceId, int midResourceId, Context context) {
    typeface = tf;
    startLabel = new Model3D(startResourceId, context, 1.0f);
    midLabel = new Model3D(midResourceId, context, 1.0f);
    color100 = 0xFFFF0000;
    color150 = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    color200 = Color.argb(0xFF, 0x00, 0xD2, 0xFF);
    color250 = 0xFFFFFF00;
    color300 = Color.argb(0xFF, 0x59, 0x59, 0x59);
    label100 = new Model3D(context, ResourceIds.Strings.distance_100, tf, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, false, false);
    label150 = new Model3D(context, ResourceIds.Strings.distance_150, tf, color150, GLES20.GL_CLAMP_TO_EDGE, 1.0f, false, false);
    label200 = new Model3D(context, ResourceIds.Strings.distance_200, tf, color200, GLES20.GL_CLAMP_TO_EDGE, 1.0f, false, false);
    label250 = new Model3D(context, ResourceIds.Strings.distance_250, tf, color250, GLES20.GL_CLAMP_TO_EDGE, 1.0f, false, false);
    label300 = new Model3D(context, ResourceIds.Strings.distance_300, tf, color300, GLES20.GL_CLAMP_TO_EDGE, 1.0f, false, false);
    Resources r = context.getResources();
    calloutIcon = BitmapFactory.decodeResource(r, ResourceIds.Drawables.v2d_callout);
    // copy with isMutable true gives a writable ARGB_4444 bitmap, which is then handed to every
    // segment label model.
    calloutIcon = calloutIcon.copy(Bitmap.Config.ARGB_4444, true);
  }

  /**
   * Starts a midpoint drag when the touch point is near the bend point; it works only in
   * TWO_SEGMENTS mode. The tolerance grows with camera distance: at cameraDistance -10 a touch
   * within 0.3 units counts.
   */
  public void checkMidpointProximity(Course3DRendererBase renderer, Vector location) {
    // check if close enough to midpoint.
    if (drawMode != CalloutsDrawMode.TWO_SEGMENTS) return;
    if (location == null) return;

    // The midpoint is compared with location without the view offset, so callers must pass
    // location in the same space as threeSegmentCoords.
    Vector midpoint = new Vector(threeSegmentCoords[3], threeSegmentCoords[4]);
    double d = Geometry.euclideanDistance(location, midpoint);
    final double CLICK_TOLERANCE = 0.03d;
    if (d < Math.abs(renderer.cameraDistance * CLICK_TOLERANCE)) {
      // permit moving midpoint.
      midpointDragging = true;
    }
  }

  /**
   * Renders the callout only in 2D navigation mode and only after a route is set.
   */
  public void drawCallouts(RenderContext rc) {
    if (rc.getNavigationMode() != Course3DRendererBase.NavigationMode.NavigationMode2D) return;
    if (route == null) return;

    // A mode that was never set becomes TWO_SEGMENTS here, so the bent polyline is the default.
    if (drawMode == null) {
      drawMode = CalloutsDrawMode.TWO_SEGMENTS;
    }
    if (drawMode == CalloutsDrawMode.ONE_SEGMENT) {
      drawTwoSegments(rc);
    } else {
      drawThreeSegments(rc);
    }
  }

  public void setDrawMode(CalloutsDrawMode drawMode) {
    this.drawMode = drawMode;
  }

  /**
   * Seeds both coordinate arrays from the first path of the route: start and end go into both, and
   * the bend point starts halfway between them. A null route is stored and returns early, leaving
   * the old coordinates in place; drawCallouts then draws nothing.
   */
  public void setRoute(PathCollection route) {
    this.route = route;
    if (this.route == null) return;
    Vector start = this.route.getFirst().getStart();
    startLocation = new Location("");
    startLocation.setLatitude(start.y);
    startLocation.setLongitude(start.x);
    threeSegmentCoords[0] = (float)start.x;
    threeSegmentCoords[1] = (float)start.y;
    threeSegmentCoords[2] = 0.0f; // at ground level.

    twoSegmentCoords[0] = (float)start.x;
    twoSegmentCoords[1] = (float)start.y;
    twoSegmentCoords[2] = 0;

    Vector end = this.route.getFirst().getEnd();
    // Example: start (0,0) and end (2,4) put the bend point at (1,2).
    Vector midpoint = Geometry.add(start, end);
    midpoint = Geometry.scale(midpoint, 0.5d);

    threeSegmentCoords[3] = (float)midpoint.x;
    threeSegmentCoords[4] = (float)midpoint.y;
    threeSegmentCoords[5] = 0.0f;

    threeSegmentCoords[6] = (float)end.x;
    threeSegmentCoords[7] = (float)end.y;
    threeSegmentCoords[8] = 0.0f;

    twoSegmentCoords[3] = (float)end.x;
    twoSegmentCoords[4] = (float)end.y;
    twoSegmentCoords[5] = 0;
  }

  public void setMidpointDragging(boolean dragging) {
    midpointDragging = dragging;
  }

  public boolean isMidpointDragging() {
    return midpointDragging;
  }

  /**
   * Ends a drag by moving the bend point to location and clearing midpointDragging. It returns
   * true only in TWO_SEGMENTS mode with a drag in progress and a non-null location; a null
   * location leaves the drag active.
   */
  public boolean tryMoveMidpoint(Vector location) {
    if (drawMode != CalloutsDrawMode.TWO_SEGMENTS) return false;
    if (midpointDragging) {
      if (location == null) return false;
      midpointDragging = false;
      threeSegmentCoords[3] = (float) location.x;
      threeSegmentCoords[4] = (float) location.y;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Puts the bend point back halfway between the current start and end, undoing any dragging.
   */
  public void resetMidpoint() {
    Vector start = new Vector(threeSegmentCoords[0], threeSegmentCoords[1]), end = new Vector(threeSegmentCoords[6], threeSegmentCoords[7]), midpoint = Geometry.add(start, end);
    midpoint = Geometry.scale(midpoint, 0.5d);
    threeSegmentCoords[3] = (float)midpoint.x;
    threeSegmentCoords[4] = (float)midpoint.y;
  }

  /**
   * Draws ONE_SEGMENT mode: the straight start-to-end line, the start marker, the distance arcs,
   * and one distance label at the elbow point of the line.
   */
  public void drawTwoSegments(RenderContext rc) {
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    // The line's matrix has no counter-rotation, so the line turns with the map, while the marker
    // matrices below turn back by -rotationAngle to stay upright on screen.
    Matrix.translateM(rc.modelMatrix, 0, rc.offsetX, rc.offsetY, 0);
    rc.applyModelMatrix();
    // A fresh FloatBuffer view is taken each frame at position 0, filled, and rewound so drawLines
    // reads from the first vertex.
    twoSegmentByteBuffer.order(ByteOrder.nativeOrder());
    twoSegmentBuffer = twoSegmentByteBuffer.asFloatBuffer();
    twoSegmentBuffer.put(twoSegmentCoords);
    twoSegmentBuffer.position(0);
    // Two vertices of three floats each match the six values in twoSegmentCoords.
    drawLines(rc, twoSegmentBuffer, 2, 3, 1, null);

    // start label
    float scale = Math.abs(rc.cameraDistance * labelScale);
    // The marker is translated to the start point before it is scaled, so the scale shrinks only
    // the marker and not its position.
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, rc.offsetX + twoSegmentCoords[0], rc.offsetY + twoSegmentCoords[1], 0);
    Matrix.scaleM(rc.modelMatrix, 0, scale, scale, scale);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
    rc.applyModelMatrix();
    startLabel.draw(rc, 1.0f);

    drawDistanceMarkers(rc);

    // Start and end are converted from screen space to latitude and longitude so distanceBetween
    // can measure them.
    chordStart.setLatitude(Projection.toLatitude(twoSegmentCoords[1]));
    chordStart.setLongitude(Projection.toLongitude(twoSegmentCoords[0]));
    chordEnd.setLatitude(Projection.toLatitude(twoSegmentCoords[4]));
    chordEnd.setLongitude(Projection.toLongitude(twoSegmentCoords[3]));
    // Adding 0.5 before the int cast rounds half up for non-negative distances: 149.5 shows as 150
    // and 149.4 as 149.
    int distance = (int)(rc.distanceBetween(chordStart, chordEnd) + 0.5);
    // The label model is built once on first use; later frames change it only through update.
    if (segmentLabel == null) {
      segmentLabel = new Model3D(-distance, String.valueOf(distance), calloutIcon, typeface, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, true, true);
    }
    // The label text is rebuilt only when the rounded distance changes, not on every frame.
    if (distance != lastSegmentDistance) {
      segmentLabel.update(-distance, String.valueOf(distance), calloutIcon, typeface, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, true);
      lastSegmentDistance = distance;
    }
    if (startPoint == null) startPoint = new Vector();
    if (midPoint == null) midPoint = new Vector();
    startPoint.x = twoSegmentCoords[0]; startPoint.y = twoSegmentCoords[1];
    midPoint.x = twoSegmentCoords[3]; midPoint.y = twoSegmentCoords[4];

    firstElbow = null;
    // The label is skipped on frames where findElbowPoint finds no placement.
    firstElbow = findElbowPoint(rc, startPoint, midPoint, null);
    float s = Math.abs(rc.cameraDistance * elbowScale);
    if (firstElbow != null) {
      Matrix.setIdentityM(rc.modelMatrix, 0);
      Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
      Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
      Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
      Matrix.translateM(rc.modelMatrix, 0, rc.offsetX + (float)firstElbow.x, rc.offsetY + (float)firstElbow.y, 0);
      Matrix.scaleM(rc.modelMatrix, 0, s, s, s);
      Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
      rc.applyModelMatrix();
      segmentLabel.draw(rc, 1.0f);
      segmentLabel.release();
    }
  }

  public void setVisible(boolean v) {
    visible = v;
  }

  /**
   * Moves the bend point to location during a drag but, unlike tryMoveMidpoint, keeps
   * midpointDragging set so later moves still apply. It returns false outside TWO_SEGMENTS mode,
   * with no drag active, or with a null location.
   */
  public boolean moveMidpoint(Vector location) {
    if (drawMode != CalloutsDrawMode.TWO_SEGMENTS) return false;
    if (midpointDragging) {
      if (location == null) return false;
      threeSegmentCoords[3] = (float)location.x;
      threeSegmentCoords[4] = (float)location.y;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Frees the arc label models and the start and midpoint markers; each is checked for null, so
   * this is harmless before loadResources.
   */
  public void releaseLabels() {
    if (label100 != null) label100.release();
    if (label150 != null) label150.release();
    if (label200 != null) label200.release();
    if (label250 != null) label250.release();
    if (label300 != null) label300.release();
    if (startLabel != null) startLabel.release();
    if (midLabel != null) midLabel.release();
  }

  /**
   * Draws TWO_SEGMENTS mode: the bent polyline start-midpoint-end, the start marker, the distance
   * arcs, a marker at the draggable bend point, and a distance label for each of the two legs.
   */
  public void drawThreeSegments(RenderContext rc) {
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, rc.offsetX, rc.offsetY, 0);
    rc.applyModelMatrix();
    threeSegmentByteBuffer.order(ByteOrder.nativeOrder());
    threeSegmentBuffer = threeSegmentByteBuffer.asFloatBuffer();
    threeSegmentBuffer.put(threeSegmentCoords);
    threeSegmentBuffer.position(0);
    // Three vertices of three floats each match the nine values in threeSegmentCoords.
    drawLines(rc, threeSegmentBuffer, 3, 3, 3, null);

    // start label
    float s = Math.abs(rc.cameraDistance * labelScale);
    // Both markers follow the same pattern: translate to the point, scale with camera distance,
    // then undo the map rotation so they face the screen.
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, rc.offsetX + threeSegmentCoords[0], rc.offsetY + threeSegmentCoords[1], 0);
    Matrix.scaleM(rc.modelMatrix, 0, s, s, s);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
    rc.applyModelMatrix();
    startLabel.draw(rc, 1.0f);

    drawDistanceMarkers(rc);

    // Draw the midpoint marker.
    s = Math.abs(rc.cameraDistance * midLabelScale);
    Matrix.setIdentityM(rc.modelMatrix, 0);
    Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
    Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
    Matrix.translateM(rc.modelMatrix, 0, rc.offsetX + threeSegmentCoords[3], rc.offsetY + threeSegmentCoords[4], 0);
    Matrix.scaleM(rc.modelMatrix, 0, s, s, s);
    Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
    rc.applyModelMatrix();
    midLabel.draw(rc, 1.0f);

    // Draw chord distances.
    chordStart.setLatitude(Projection.toLatitude(threeSegmentCoords[1]));
    // The first leg runs from start to the bend point; its rounded distance drives
    // firstSegmentLabel in the same build-once, update-on-change way as the single-segment label.
    chordStart.setLongitude(Projection.toLongitude(threeSegmentCoords[0]));
    chordEnd.setLatitude(Projection.toLatitude(threeSegmentCoords[4]));
    chordEnd.setLongitude(Projection.toLongitude(threeSegmentCoords[3]));
    int distance = (int)(rc.distanceBetween(chordStart, chordEnd) + 0.5);
    if (firstSegmentLabel == null) {
      firstSegmentLabel = new Model3D(-distance, String.valueOf(distance), calloutIcon, typeface, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, true, true);
    }
    if (distance != lastFirstSegmentDistance) {
      firstSegmentLabel.update(-distance, String.valueOf(distance), calloutIcon, typeface, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, true);
      lastFirstSegmentDistance = distance;
    }

    // The second leg runs from the bend point to the end; it is measured separately, so the two
    // labels add up to the path length through the bend point, not the chord length used by the
    // arcs.
    secondSegmentStart.setLatitude(Projection.toLatitude(threeSegmentCoords[4]));
    secondSegmentStart.setLongitude(Projection.toLongitude(threeSegmentCoords[3]));
    secondSegmentEnd.setLatitude(Projection.toLatitude(threeSegmentCoords[7]));
    secondSegmentEnd.setLongitude(Projection.toLongitude(threeSegmentCoords[6]));
    distance = (int)(rc.distanceBetween(secondSegmentStart, secondSegmentEnd) + 0.5);
    if (secondSegmentLabel == null) {
      secondSegmentLabel = new Model3D(-distance, String.valueOf(distance), calloutIcon, typeface, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, true, true);
    }
    if (distance != lastSecondSegmentDistance) {
      secondSegmentLabel.update(-distance, String.valueOf(distance), calloutIcon, typeface, color100, GLES20.GL_CLAMP_TO_EDGE, 1.0f, true);
      lastSecondSegmentDistance = distance;
    }

    // Draw elbows.

    if (startPoint == null) startPoint = new Vector();
    // The elbow lookups need the same three points as plain Vectors, so the scratch vectors are
    // refilled from the array on each frame.
    if (midPoint == null) midPoint = new Vector();
    if (endPoint == null) endPoint = new Vector();

    startPoint.x = threeSegmentCoords[0]; startPoint.y = threeSegmentCoords[1];
    midPoint.x = threeSegmentCoords[3]; midPoint.y = threeSegmentCoords[4];
    endPoint.x = threeSegmentCoords[6]; endPoint.y = threeSegmentCoords[7];
    if (labelAnchor == null) labelAnchor = new Vector();
    labelAnchor.x = rc.offsetX + threeSegmentCoords[3];
    labelAnchor.y = rc.offsetX + threeSegmentCoords[4];
    firstElbow = null;
    secondElbow = null;
    // Each leg gets its own elbow, and either may be null, so one leg's label can show while the
    // other's is skipped.
    firstElbow = findElbowPoint(rc, startPoint, midPoint, labelAnchor);
    secondElbow = findElbowPoint(rc, midPoint, endPoint, labelAnchor);
    // ss scales the segment labels; at cameraDistance -20 it is 0.9.
    float ss = Math.abs(rc.cameraDistance * elbowScale);

    if (firstElbow != null) {
      Matrix.setIdentityM(rc.modelMatrix, 0);
      Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
      Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
      Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
      Matrix.translateM(rc.modelMatrix, 0, rc.offsetX + (float)firstElbow.x, rc.offsetY + (float)firstElbow.y, 0);
      Matrix.scaleM(rc.modelMatrix, 0, ss, ss, ss);
      Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
      rc.applyModelMatrix();
      firstSegmentLabel.draw(rc, 1.0f);
      firstSegmentLabel.release();
    }

    if (secondElbow != null) {
      Matrix.setIdentityM(rc.modelMatrix, 0);
      Matrix.translateM(rc.modelMatrix, 0, 0, 0, rc.cameraDistance);
      Matrix.rotateM(rc.modelMatrix, 0, -rc.tiltAngle, 1.0f, 0, 0);
      Matrix.rotateM(rc.modelMatrix, 0, rc.rotationAngle, 0, 0.0f, 1.0f);
      Matrix.translateM(rc.modelMatrix, 0, rc.offsetX + (float)secondElbow.x, rc.offsetY + (float)secondElbow.y, 0);
      Matrix.scaleM(rc.modelMatrix, 0, ss, ss, ss);
      Matrix.rotateM(rc.modelMatrix, 0, -rc.rotationAngle, 0, 0.0f, 1.0f);
      rc.applyModelMatrix();
      secondSegmentLabel.draw(rc, 1.0f);
      secondSegmentLabel.release();
    }
  }

  /**
   * Returns a new Vector each time, so callers cannot move the callout through it. A mode that was
   * never set reads twoSegmentCoords, which setRoute fills with the same start point.
   */
  public Vector getStartPoint() {
    if (drawMode == CalloutsDrawMode.TWO_SEGMENTS) {
      return new Vector(threeSegmentCoords[0], threeSegmentCoords[1]);
    } else {
      return new Vector(twoSegmentCoords[0], twoSegmentCoords[1]);
    }
  }

  /**
   * As with getStartPoint, both arrays hold the same end point after setRoute, so the value does
   * not depend on which array is read.
   */
  public Vector getEndPoint() {
    if (drawMode == CalloutsDrawMode.TWO_SEGMENTS) {
      return new Vector(threeSegmentCoords[6], threeSegmentCoords[7]);
    } else {
      return new Vector(twoSegmentCoords[3], twoSegmentCoords[4]);
    }
  }
}
