package com.elritor.viewer.elevation;

// A tile index queued for loading, with its texture resolution.
public class TileEntry {

  private final int index;
  private final int value;

  public TileEntry(int index, int value) {
    this.index = index;
    this.value = value;
  }

  public int getIndex() {
    return index;
  }

  public int getValue() {
    return value;
  }
}
