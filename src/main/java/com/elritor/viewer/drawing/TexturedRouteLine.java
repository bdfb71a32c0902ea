/*
 * Builds the same geometry as RouteLine, a triangle strip offset half the line width to both sides
 * of the path plus a circular cap at each end, but loads its style as a bitmap texture with
 * GL_REPEAT. The x/y pairs passed as texture coordinates are the vertices' own positions, so the
 * repeating texture tiles along the route in world units. The constructor fills the buffers and
 * bounds, and TexturedRouteCap calls the outer extendBounds and uses the outer textureId. draw
 * reloads the texture when needed before drawing the strip and caps.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.GLES20;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TexturedRouteLine extends Drawable {

  private int vertexCount;
  private FloatBuffer vertexBuffer;
  private FloatBuffer xyBuffer;
  private int textureId;
  private int styleId = -1;
  private ArrayList < Vector > points = new ArrayList < Vector > ();
  
  private TexturedRouteCap startCap;
  private TexturedRouteCap endCap;
  private Context context;
  
  private Vector minXPoint;
  private Vector maxYPoint;
  private Vector maxXPoint;
  private Vector minYPoint;
  
  public TexturedRouteLine(int styleId, Context context, PathPoints pathPoints, double lineWidth) {
    this.styleId = styleId;
    this.context = context;
    List<Float> vertices = new ArrayList<Float>();
    List<Float> xyCoordinates = new ArrayList<Float>();

    Vector[] pathPointsPoints = pathPoints.getPoints();
    // For n path points this adds 2n vertices: one before the first segment, two per segment and
    // one after the last. They alternate sides of the path as GL_TRIANGLE_STRIP requires, and a
    // single point leaves the strip empty.
    for (int v = 0; v < pathPointsPoints.length - 1; v++) {
      Vector first = pathPointsPoints[v];
      Vector second = pathPointsPoints[v + 1];
      Vector direction = second.subtract(first);
      direction = direction.normalize();
      double radius = lineWidth / 2.0;
      Vector unitLine = direction.scale(radius);
      
      // The plus and minus π/2 rotations place the two offsets on opposite sides of the start
      // point. For (0,0) to (10,0) with width 2, topStart is (0,1) and bottomStart is (0,-1).
      Vector topStart = unitLine.rotate(Math.PI / 2.0).add(first);
      Vector bottomStart = unitLine.rotate(-Math.PI / 2.0).add(first);

      if (v == 0) {
        vertices.add((float) topStart.x);
        vertices.add((float) topStart.y);
        extendBounds((float) topStart.x, (float) topStart.y);
        vertices.add(0f);
        points.add(new Vector(topStart.x, topStart.y, 0f));
        xyCoordinates.add((float) topStart.x);
        xyCoordinates.add((float) topStart.y);
      }
      vertices.add((float) bottomStart.x);
      vertices.add((float) bottomStart.y);
      extendBounds((float) bottomStart.x, (float) bottomStart.y);
      vertices.add(0f);
      points.add(new Vector(bottomStart.x, bottomStart.y, 0f));
      xyCoordinates.add((float) bottomStart.x);
      xyCoordinates.add((float) bottomStart.y);

      // Rotating the reversed direction by -π/2 gives the same side as topStart, so bottom2 is
      // (10,1) and top2 is (10,-1) in that example. Each inner path point takes one side's offset
      // from the segment before it and the other side's from the segment after it.
      Vector topEnd = pathPointsPoints[v + 1];
      Vector bottomEnd = pathPointsPoints[v];
      Vector unitline2 = bottomEnd.subtract(topEnd).normalize();
      Vector unitvec2 = unitline2.scale(radius);
      Vector bottom2 = unitvec2.rotate(-Math.PI / 2.0).add(topEnd);
      Vector top2 = unitvec2.rotate(Math.PI / 2.0).add(topEnd);

      vertices.add((float) bottom2.x);
      vertices.add((float) bottom2.y);
      extendBounds((float) bottom2.x, (float) bottom2.y);
      vertices.add(0f);
      points.add(new Vector(bottom2.x, bottom2.y, 0f));
      xyCoordinates.add((float) bottom2.x);
      xyCoordinates.add((float) bottom2.y);

      if (v == pathPointsPoints.length - 2) {
        vertices.add((float) top2.x);
        vertices.add((float) top2.y);
        extendBounds((float) top2.x, (float) top2.y);
        vertices.add(0f);
        points.add(new Vector(top2.x, top2.y, 0f));
        xyCoordinates.add((float) top2.x);
        xyCoordinates.add((float) top2.y);
      }
    }

    double radius = lineWidth / 2.0;
    // Both caps use the first and last path points with the same half-width radius. An empty point
    // array throws here on index 0.
    startCap = new TexturedRouteCap(pathPointsPoints[0], radius);
    endCap = new TexturedRouteCap(pathPointsPoints[pathPointsPoints.length - 1], radius);
    // vertexCount is a float count, three per vertex, so draw divides it by 3 to get the number of
    // vertices.
    vertexCount = vertices.size();
    // GLES20 reads vertex data from direct, native-order buffers. Rewinding each buffer with
    // position(0) after filling makes drawing start at its first float.
    ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * 4);
    bb.order(ByteOrder.nativeOrder());
    vertexBuffer = bb.asFloatBuffer();
    for (Float vertice: vertices) {
      vertexBuffer.put(vertice);
    }
    vertexBuffer.position(0);

    ByteBuffer bbxy = ByteBuffer.allocateDirect(xyCoordinates.size() * 4);
    bbxy.order(ByteOrder.nativeOrder());
    xyBuffer = bbxy.asFloatBuffer();
    for (Float vertice: xyCoordinates) {
      xyBuffer.put(vertice);
    }
    xyBuffer.position(0);

    loadTexture();
  }
  
  
  /**
   * The first point seeds all four extremes; minXPoint tracks the smallest x. The caps also extend
   * these bounds.
   */
  private void extendBounds(float x, float y) {
    if (minXPoint == null){
      minXPoint = new Vector(x, y);
      maxYPoint = new Vector(x, y);
      maxXPoint = new Vector(x, y);
      minYPoint = new Vector(x, y);
    }
    if (x < minXPoint.x) minXPoint = new Vector(x, y);
    if (x > maxXPoint.x) maxXPoint = new Vector(x, y);
    if (y < minYPoint.y) minYPoint = new Vector(x, y);
    if (y > maxYPoint.y) maxYPoint = new Vector(x, y);
  }
  

  
  private void loadTexture() {
    // GL_REPEAT wraps texture coordinates outside 0 to 1, which the world-space x/y coordinates
    // depend on.
    textureId = TextureLoader.loadBitmapResourceTexture(context,styleId, true, GLES20.GL_REPEAT);
  }

  public void release() {

  }

  public void draw(RenderContext renderContext) {
    // textureId holds Java's default 0 until the constructor's loadTexture assigns it. Later a
    // reload happens when the id is -1 or TextureLoader no longer has it for this style. Each cap
    // is drawn regardless of the strip's check, subject only to its own points.
    if (textureId == -1 || !TextureLoader.hasTexture(styleId, textureId)) {
      loadTexture();
    }
    if (TileValidator.isValid(points)) {
      drawBuffers(renderContext, GLES20.GL_TRIANGLE_STRIP, textureId, vertexBuffer, xyBuffer, vertexCount / 3, 1.0f);
    }
      startCap.draw(renderContext);
      endCap.draw(renderContext);
  }
  
  public class TexturedRouteCap {

    private int vertexCount;
    private ArrayList < Vector > points = new ArrayList < Vector > ();

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    public TexturedRouteCap(Vector point, double radius) {
      List<Float> vertices = new ArrayList<Float>();
      List<Float> xyCoordinates = new ArrayList<Float>();

      // Steps of 10 degrees starting at 0 give about 36 rim points and no centre. A
      // GL_TRIANGLE_FAN from the first rim point still fills the convex polygon they form.
      for (double angle = 0; angle < Math.PI * 2.0d ; angle += Geometry.toRadians(10.0d)) {
        float x = (float) (Math.cos(angle) * radius + point.x);
        float y = (float) (Math.sin(angle) * radius + point.y);
        vertices.add(x);
        vertices.add(y);
        extendBounds(x, y);
        vertices.add(0f);
        points.add(new Vector(x, y, 0f));
        xyCoordinates.add(x);
        xyCoordinates.add(y);
      }
      
      this.vertexCount = vertices.size();
      ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * 4);
      bb.order(ByteOrder.nativeOrder());
      vertexBuffer = bb.asFloatBuffer();
      for (Float vertice: vertices) {
        vertexBuffer.put(vertice);
      }

      vertexBuffer.position(0);

      ByteBuffer bbxy = ByteBuffer.allocateDirect(xyCoordinates.size() * 4);
      bbxy.order(ByteOrder.nativeOrder());
      // The cap's texture coordinates are its rim x/y positions, so it samples the repeating
      // texture on the same world grid as the strip.
      texCoordBuffer = bbxy.asFloatBuffer();
      for (Float vertice: xyCoordinates) {
        texCoordBuffer.put(vertice);
      }

      texCoordBuffer.position(0);
    }
    
    public void draw(RenderContext renderContext){
      if (TileValidator.isValid(points)) {
        drawBuffers(renderContext, GLES20.GL_TRIANGLE_FAN, textureId, vertexBuffer, texCoordBuffer, vertexCount / 3, 1.0f);
      }
    }
    
    
    
  }
  


  public Vector getMinXPoint() {
    return minXPoint;
  }


  public Vector getMaxYPoint() {
    return maxYPoint;
  }


  public Vector getMaxXPoint() {
    return maxXPoint;
  }


  public Vector getMinYPoint() {
    return minYPoint;
  }

}
