/*
 * Immutable pair of a tile index and its texture resolution; both are final and set only by the
 * constructor.
 */
package com.elritor.viewer.elevation;

// A tile index queued for loading, with its texture resolution.
public class TileEntry {

  private final int index;
  private final int resolution;

  public TileEntry(int index, int resolution) {
    this.index = index;
    this.resolution = resolution;
  }

  public int getIndex() {
    return index;
  }

  public int getResolution() {
    return resolution;
  }
}
