/*
 * Builds an OpenGL texture for a sprite through TextureLoader and draws it as a textured triangle
 * fan from the RenderContext's quad buffers. Each constructor sets the fields that pick the source
 * and then calls load: text on an icon, a string resource, or a plain drawable. key is the id
 * TextureLoader checks and deletes by, and textureId is the GL name load returned, or null after
 * release.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elritor.viewer.RenderContext;

/**
 * A textured square sprite (icon or label) of side 2 * scale, drawn at the current model matrix.
 * A texture that was released or swept from the cache is made again on the next draw.
 */
public class Model3D extends Drawable {

  private int key;
  private Integer textureId;
  private float scale;
  private Context context;
  private int stringResourceId;
  private String text;
  private Bitmap icon;
  private Typeface typeface;
  private int color;
  private float wrap;
  /**
   * Picks which of the two label builders load uses; it is set only through update.
   */
  private boolean copyIcon;

  /** A sprite of a drawable resource. */
  public Model3D(int resourceId, Context context, float scale) {
    this.key = resourceId;
    this.scale = scale;
    this.context = context;
    load();
  }

  /** A label of a string resource. */
  public Model3D(Context context, int stringResourceId, Typeface typeface, int color, float wrap, float scale,
                 boolean releaseBitmap, boolean unused) {
    this.key = stringResourceId;
    this.stringResourceId = stringResourceId;
    this.context = context;
    this.typeface = typeface;
    this.color = color;
    this.wrap = wrap;
    this.scale = scale;
    load();
  }

  /** A text label on a copy of the icon. */
  public Model3D(int id, String text, Bitmap icon, Typeface typeface, int color, float wrap) {
    this(id, text, icon, typeface, color, wrap, 1.0f, false, true);
  }

  /**
   * A text label on the icon; copyIcon keeps the caller's (shared) icon unchanged.
   */
  public Model3D(int id, String text, Bitmap icon, Typeface typeface, int color, float wrap, float scale,
                 boolean releaseBitmap, boolean copyIcon) {
    // update does all the field setup for icon labels, so both of these constructors share its
    // delete-then-load path.
    update(id, text, icon, typeface, color, wrap, scale, copyIcon);
  }

  /** Redraws the label texture with new text. */
  public void update(int id, String text, Bitmap icon, Typeface typeface, int color, float wrap, float scale, boolean copyIcon) {
    this.key = id;
    this.text = text;
    this.icon = icon;
    this.typeface = typeface;
    this.color = color;
    this.wrap = wrap;
    this.scale = scale;
    this.copyIcon = copyIcon;
    // Deleting by id first makes load build the texture again rather than reuse the one drawn with
    // the old text.
    TextureLoader.deleteTexture(id);
    load();
  }

  private void load() {
    if (text != null) {
      textureId = copyIcon
          ? TextureLoader.createScaledLabelTexture(key, text, icon, color, typeface, false, wrap)
          : TextureLoader.createBitmapLabelTexture(key, text, icon, color, typeface, false, wrap);
    } else if (stringResourceId != 0) {
      textureId = TextureLoader.createStringResourceTexture(context, stringResourceId, color, typeface, false, wrap);
    } else {
      textureId = TextureLoader.loadResourceTexture(context, key);
    }
  }

  @Override
  public void draw(RenderContext rc) {
    draw(rc, 1.0f);
  }

  public void draw(RenderContext rc, float alpha) {
    // scaleM changes rc.modelMatrix in place, so the scale stays on that matrix after this draw; a
    // scale of exactly 1 leaves the matrix untouched.
    if (scale != 1.0f) {
      Matrix.scaleM(rc.modelMatrix, 0, scale, scale, scale);
      rc.applyModelMatrix();
    }
    draw3D(rc, alpha);
  }

  public void draw3D(RenderContext rc, float alpha) {
    if (rc.quadVertexBuffer == null) {
      return;
    }
    // Reloads after release (textureId null) or when TextureLoader no longer holds a texture under
    // key.
    if (textureId == null || !TextureLoader.hasTexture(key, textureId)) {
      load();
    }
    // Blending is switched on before the draw and is not switched off afterwards.
    GLES20.glEnable(GLES20.GL_BLEND);
    drawTextured(rc, GLES20.GL_TRIANGLE_FAN, textureId, rc.quadVertexBuffer, rc.quadTexCoordBuffer,
        rc.getQuadBufferSize() / 3, alpha);
  }

  public void release() {
    TextureLoader.deleteTexture(key);
    // Dropping textureId makes the next draw3D call load again, so a released sprite still draws.
    textureId = null;
  }
}
