/*
 * Builds a pick ray from a touch position by unprojecting it through the view and projection
 * matrices at window depth 1 for the far point and 0 for the near point, then dividing each by w.
 * Triangle.intersect reads the public fields.
 */
package com.elritor.viewer.geometry;

import android.opengl.GLU;

public class ScreenRay {
    public float[] farPoint;    
    public float[] nearPoint;
    
    public ScreenRay(int screenWidth, int screenHeight, float touchX, float touchY, float[] view, float[] proj) {
        int[] viewport = {0, 0, screenWidth, screenHeight};
        float[] f = new float[4];
        float[] n = new float[4];

        final float[] farScreenPoint = new float[4];
        final float[] nearScreenPoint = new float[4];
        final float[] farWorldPoint = new float[4];
        final float[] nearWorldPoint = new float[4];

        final float x = touchX;
        // Touch y counts down from the top, GL window y up from the bottom, so it is flipped
        // against the viewport height.
        final float y = viewport[3] - touchY;

        int result = GLU.gluUnProject(x, y, 1, view, 0, proj, 0, viewport, 0, farScreenPoint, 0);
        android.opengl.Matrix.multiplyMV(farWorldPoint, 0, view, 0, farScreenPoint, 0);

        // If unprojection fails, that point stays at the origin.
        if (result == 1) {
            f[0] = farWorldPoint[0] / farWorldPoint[3];
            f[1] = farWorldPoint[1] / farWorldPoint[3];
            f[2] = farWorldPoint[2] / farWorldPoint[3];
        }
        
        result = GLU.gluUnProject(x, y, 0, view, 0, proj, 0, viewport, 0, nearScreenPoint, 0);
        android.opengl.Matrix.multiplyMV(nearWorldPoint, 0, view, 0, nearScreenPoint, 0);

        if (result == 1) {
            n[0] = nearWorldPoint[0] / nearWorldPoint[3];
            n[1] = nearWorldPoint[1] / nearWorldPoint[3];
            n[2] = nearWorldPoint[2] / nearWorldPoint[3];
        }

        nearPoint = n;
        farPoint = f;
    }
}
