/*
 * Forwards every constructor argument except the render context to Projection and adds no
 * behaviour of its own.
 */
package com.elritor.viewer.drawing;

import android.content.Context;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.parcer.PathCollectionData;

// An area layer built against the given render context.
public class AreaShape extends Projection {

  public AreaShape(String name, PathCollectionData data, Context context, int resourceId, float smoothing,
                   SmoothingMode smoothingMode, boolean animate, RenderContext renderContext) {
    super(name, data, context, resourceId, smoothing, smoothingMode, animate);
  }
}
