/*
 * Keeps one shared instance whose maps are keyed by the text rows + "x" + cols, so 3 by 4 and 4 by
 * 3 are separate entries. build copies indices into a new buffer, leaving the builder free to
 * reuse the array; texture coordinates are made on first request and then reused.
 */
package com.elritor.viewer.elevation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Index and texture-coordinate buffers of grid tiles, shared by every tile of the same size.
 * A builder fills indices / indexBuffer and calls build(rows, cols) to keep a copy.
 */
public class IndexBuffers {

  private static IndexBuffers instance;

  public short[] indices;
  public ShortBuffer indexBuffer;
  private Map<String, ShortBuffer> buffers = new HashMap<String, ShortBuffer>();
  private Map<String, FloatBuffer> texCoords = new HashMap<String, FloatBuffer>();

  public static synchronized IndexBuffers getInstance() {
    if (instance == null) {
      instance = new IndexBuffers();
    }
    return instance;
  }

  public boolean isBuilt(int rows, int cols) {
    return buffers.containsKey(rows + "x" + cols);
  }

  public void build(int rows, int cols) {
    // indices must be set before build; an existing entry for the same size is replaced.
    ShortBuffer copy = ShortBuffer.allocate(indices.length);
    copy.put(indices);
    copy.position(0);
    buffers.put(rows + "x" + cols, copy);
  }

  public ShortBuffer getBuffer(int rows, int cols) {
    return buffers.get(rows + "x" + cols);
  }

  /** u runs over the columns and v over the rows, 0 to 1. */
  public FloatBuffer getTexCoordBuffer(int rows, int cols) {
    String key = rows + "x" + cols;
    FloatBuffer buffer = texCoords.get(key);
    if (buffer == null) {
      // Two 4-byte floats per vertex, in native order for OpenGL. Example: rows 3 and cols 2 give
      // 48 bytes holding (0,0), (1,0), (0,0.5), (1,0.5), (0,1), (1,1).
      buffer = ByteBuffer.allocateDirect(rows * cols * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      for (int r = 0; r < rows; r++) {
        for (int c = 0; c < cols; c++) {
          // Math.max keeps a single row or column from dividing by zero; its coordinate is then 0.
          buffer.put((float) c / Math.max(1, cols - 1));
          buffer.put((float) r / Math.max(1, rows - 1));
        }
      }
      // Every caller gets this same buffer, so one that moves its position moves it for all.
      buffer.position(0);
      texCoords.put(key, buffer);
    }
    return buffer;
  }

  public void release() {
    buffers.clear();
    texCoords.clear();
    indices = null;
    indexBuffer = null;
  }
}
