/*
 * Groups the listener interfaces the viewer accepts. RenderContext.moveToHole calls
 * CurrentHoleChangedListener.onHoleFailed when the index is out of range or the hole lacks a route
 * or green; several interfaces declare no methods.
 */
package com.elritor.viewer.common;

import android.graphics.Rect;

import com.elritor.viewer.Course3DRendererBase;
import com.elritor.viewer.Hole;

/**
 * Listener interfaces of the course viewer.
 */
public class Viewer {

    public interface GreenPositionChangeListener {
        void onPositionChanged(Rect rect);
    }

    public interface NavigationModeChangedListener {
        void onNavigationModeChanged(Course3DRendererBase.NavigationMode mode);
    }

    public interface CurrentHoleChangedListener {
        void onHoleChanged(Hole hole);

        void onHoleFailed();
    }

    public interface HoleLoadingStateChangedListener {
        void onStartLoading();
    }

    public interface FlyoverFinishListener {
    }

    public interface CurrentCourseChangedListener {
    }

    public interface FrameRenderListener {
    }
}
