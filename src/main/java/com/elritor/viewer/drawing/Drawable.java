/*
 * Gives drawable classes a no-op draw and shared GLES 2 draw helpers that use the handles
 * RenderContext sets in onSurfaceCreated. Each helper restores shader state when done: drawLines
 * puts the colour back to 0 and drawTextured puts alpha back to 1, so the next draw starts
 * textured and opaque.
 */
package com.elritor.viewer.drawing;

import android.opengl.GLES20;

import com.elritor.viewer.RenderContext;

import java.nio.FloatBuffer;

/**
 * Base of everything the renderer draws, with the shared GL draw calls. The caller sets the
 * matrix (RenderContext.applyModelMatrix / updateMatrices) before drawing.
 */
public class Drawable {

  /**
   * Does nothing here; subclasses override it to draw into rc.
   */
  public void draw(RenderContext rc) {
  }

  /**
   * Draws count vertices of components floats each as a line strip, in the given ARGB colour
   * (white when null).
   */
  public void drawLines(RenderContext rc, FloatBuffer vertices, int count, int components, int width, Integer color) {
    GLES20.glLineWidth(width);
    rc.setColor(color == null ? 0xFFFFFFFF : color);
    GLES20.glEnableVertexAttribArray(rc.positionAttribute);
    GLES20.glVertexAttribPointer(rc.positionAttribute, components, GLES20.GL_FLOAT, false, 0, vertices);
    GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, count);
    rc.setColor(0);
  }

  /**
   * Draws count vertices (x, y, z) with texture coordinates (u, v) in the given GL mode.
   */
  public void drawTextured(RenderContext rc, int mode, int textureId, FloatBuffer vertices, FloatBuffer texCoords, int count, float alpha) {
    // Unit 0 matches the sampler uniform set to 0 in onSurfaceCreated.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1f(rc.alphaHandle, alpha);
    GLES20.glEnableVertexAttribArray(rc.positionAttribute);
    // position(0) rewinds the buffer, because the pointer call reads from its current position;
    // drawLines does not rewind, so its caller must.
    GLES20.glVertexAttribPointer(rc.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, vertices.position(0));
    GLES20.glEnableVertexAttribArray(rc.texCoordAttribute);
    GLES20.glVertexAttribPointer(rc.texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoords.position(0));
    GLES20.glDrawArrays(mode, 0, count);
    GLES20.glUniform1f(rc.alphaHandle, 1.0f);
  }

  public void drawBuffers(RenderContext rc, int mode, int textureId, FloatBuffer vertices, FloatBuffer texCoords, int count, float alpha) {
    drawTextured(rc, mode, textureId, vertices, texCoords, count, alpha);
  }
}
