/*
 * Holds one shared instance with public scratch fields for building coordinates and a set of tile
 * sizes, keyed as rows + "x" + cols; store and contains only record and test that key.
 */
package com.elritor.viewer.elevation;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Scratch space for tile texture coordinates, and the tile sizes whose coordinates are stored.
 */
public class TextureCoordinateCache {

  private static TextureCoordinateCache instance;

  public ArrayList<Float> coordinates = new ArrayList<Float>();
  public ByteBuffer byteBuffer;
  public FloatBuffer floatBuffer;
  private Set<String> stored = new HashSet<String>();

  public static synchronized TextureCoordinateCache getInstance() {
    if (instance == null) {
      instance = new TextureCoordinateCache();
    }
    return instance;
  }

  public boolean contains(int rows, int cols) {
    return stored.contains(rows + "x" + cols);
  }

  public void store(int rows, int cols) {
    stored.add(rows + "x" + cols);
  }

  public void release() {
    stored.clear();
    // A new list replaces the old one instead of clearing it, so a list a caller still holds keeps
    // its values.
    coordinates = new ArrayList<Float>();
    byteBuffer = null;
    floatBuffer = null;
  }
}
