/*
 * Forms a tree of boxes for frustum culling: each node tests its own box against TileValidator's
 * current planes, then recurses into child batches or draws its leaf tiles, so a hidden node skips
 * everything under it. updateFrustum must have run for the frame before draw.
 */
package com.elritor.viewer.elevation;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.geometry.TileValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * A box of elevation tiles (or of smaller batches) that is skipped as a whole when out of view.
 * bounds: centre x, centre y, half width, half height, half tile step.
 */
public class ElevationBatch {

  private final float[] bounds;
  private final float zHalf;
  private ElevationTile[] tiles;
  private List<ElevationBatch> children;

  public ElevationBatch(float[] bounds, float zHalf, ElevationTile[] tiles) {
    this.bounds = bounds;
    this.zHalf = zHalf;
    this.tiles = tiles;
  }

  public ElevationBatch(float[] bounds, float zHalf, ArrayList<ElevationBatch> children) {
    this.bounds = bounds;
    this.zHalf = zHalf;
    this.children = children;
  }

  public void draw(RenderContext renderContext, int textureType) {
    // zHalf is the box's centre height; isVisible adds bounds[4] to the half width and half height
    // and uses it as the vertical half extent.
    if (!TileValidator.isVisible(bounds[0], bounds[1], zHalf, bounds[2], bounds[3], bounds[4])) {
      return;
    }
    if (children != null) {
      for (ElevationBatch child : children) {
        child.draw(renderContext, textureType);
      }
    } else {
      for (ElevationTile tile : tiles) {
        tile.drawIfVisible(renderContext, textureType);
      }
    }
  }

  public void release() {
    if (children != null) {
      for (ElevationBatch child : children) {
        child.release();
      }
      children.clear();
    } else if (tiles != null) {
      for (ElevationTile tile : tiles) {
        tile.releaseBuffers();
      }
      // After release a leaf keeps an empty array and a parent an empty list, so a later draw does
      // nothing.
      tiles = new ElevationTile[0];
    }
  }
}
