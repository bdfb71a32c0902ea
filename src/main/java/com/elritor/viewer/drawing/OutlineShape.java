/*
 * Creates an area layer exactly as Projection does, passing every argument through unchanged;
 * drawing, release and bounds all come from Projection.
 */
package com.elritor.viewer.drawing;

import android.content.Context;

import com.elritor.viewer.parcer.PathCollectionData;

// An area layer that bounds the others (e.g. the perimeter).
public class OutlineShape extends Projection {

  public OutlineShape(String name, PathCollectionData data, Context context, int resourceId, float smoothing,
                      SmoothingMode smoothingMode, boolean animate) {
    super(name, data, context, resourceId, smoothing, smoothingMode, animate);
  }
}
