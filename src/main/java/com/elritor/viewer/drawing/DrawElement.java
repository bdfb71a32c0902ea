/*
 * Holds one triangle run of a polygon: the flat point list and its GL primitive type, with vertex,
 * normal and texture-coordinate buffers set afterwards. LayerPolygon creates it with only a point
 * list and a type.
 */
package com.elritor.viewer.drawing;

import android.opengl.GLES20;

import com.elritor.viewer.geometry.Vector;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A run of triangles of a polygon top, drawn from client buffers (vboId 0) or from GL buffers.
 */
public class DrawElement {

  private float[] pointList;
  private FloatBuffer normalBuffer;
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureCoordinates;
  private List<Vector> vertexList = new ArrayList<Vector>();
  private int numPolygons;
  /**
   * Non-zero when GL buffer objects hold the data; texId names a second buffer that is deleted
   * along with it.
   */
  private int vboId;
  private int texId;
  private int type;

  public DrawElement(float[] pointList, int type) {
    this.pointList = pointList;
    this.type = type;
  }

  public float[] getPointList() {
    return pointList;
  }

  public void setPointList(float[] pointList) {
    this.pointList = pointList;
  }

  public FloatBuffer getNormalBuffer() {
    return normalBuffer;
  }

  public void setNormalBuffer(FloatBuffer normalBuffer) {
    this.normalBuffer = normalBuffer;
  }

  public FloatBuffer getVertexBuffer() {
    return vertexBuffer;
  }

  public void setVertexBuffer(FloatBuffer vertexBuffer) {
    this.vertexBuffer = vertexBuffer;
  }

  public List<Vector> getVertexList() {
    return vertexList;
  }

  public FloatBuffer getTextureCoordinates() {
    return textureCoordinates;
  }

  public void setTextureCoordinates(FloatBuffer textureCoordinates) {
    this.textureCoordinates = textureCoordinates;
  }

  public int getNumPolygons() {
    return numPolygons;
  }

  public void setNumPolygons(int numPolygons) {
    this.numPolygons = numPolygons;
  }

  public int getVboId() {
    return vboId;
  }

  public int getTexId() {
    return texId;
  }

  public int getType() {
    return type;
  }

  public void destroy() {
    // Both buffer names are deleted only when vboId is set and are then zeroed, so a second
    // destroy deletes nothing; the call needs the GL context current. The CPU-side buffers and the
    // vertex list are dropped either way, while pointList stays.
    if (vboId != 0) {
      GLES20.glDeleteBuffers(2, new int[] { vboId, texId }, 0);
      vboId = 0;
      texId = 0;
    }
    vertexList.clear();
    vertexBuffer = null;
    normalBuffer = null;
    textureCoordinates = null;
  }
}
