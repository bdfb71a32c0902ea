/*
 * Adds release to Drawable, for layers that must free what they hold.
 */
package com.elritor.viewer.drawing;

// A layer the renderer keeps in its renderOptions list: drawn each frame, released with the course.
public abstract class RenderOptions extends Drawable {

  public abstract void release();
}
