/*
 * Wraps a GLES 2 surface around one RenderContext and turns view calls and touches into renderer
 * calls. Frames are drawn only on request, so every method that changes what is shown ends with
 * requestRender. One-finger drags go to onTouchStart, updateDrag and endDrag, and pinches go
 * through the ScaleGestureDetector to zoomAt.
 */
package com.elritor.viewer;

import android.content.Context;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.elritor.viewer.common.Viewer;

import java.util.Map;

/**
 * The course viewer view: a GL surface rendered by a {@link RenderContext} when dirty. One finger
 * drags the map, two fingers zoom.
 */
public class Course3DViewer extends GLSurfaceView {

    /**
     * Both the GL renderer of this view and the target of every call the view forwards.
     */
    private final RenderContext renderer;
    private final ScaleGestureDetector scaleDetector;
    private float downX;
    private float downY;
    /**
     * True from touch-down until the drag ends; it is cleared when a second finger lands, so a
     * pinch does not also pan the map.
     */
    private boolean dragging;

    public Course3DViewer(Context context) {
        this(context, null);
    }

    public Course3DViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer; RenderContext draws with GLES 2 shaders.
        setEGLContextClientVersion(2);
        renderer = new RenderContext(context, this);
        setRenderer(renderer);
        // Set after setRenderer, as GLSurfaceView requires; from then on frames draw only on
        // requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The reciprocal of the scale factor is passed: fingers spreading to twice their
                // span give 0.5.
                renderer.zoomAt(1f / detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                requestRender();
                return true;
            }
        });
    }

    public RenderContext getRenderer() {
        return renderer;
    }

    /**
     * Loads a course. params: "COURSE_ID" the course id, "GPS_DETAILS" the course vector JSON.
     */
    public void loadCourse(Map<String, String> params, Boolean resetHoles, Boolean metric,
                           Viewer.CurrentCourseChangedListener courseListener,
                           Viewer.HoleLoadingStateChangedListener loadingListener, Boolean animate) {
        renderer.setCurrentCourseListener(courseListener);
        renderer.setHoleLoadingListener(loadingListener);
        renderer.setMetric(metric);
        // resetHoles is unboxed into the boolean parameter of RenderContext.loadCourse, so it must
        // not be null.
        renderer.loadCourse(params, resetHoles);
        renderer.setAutoFit(animate);
        requestRender();
    }

    public void setIsCalloutOverlay(Boolean overlay) {
        // Unboxed into RenderContext's boolean parameter, so a null overlay throws; no frame is
        // requested here.
        renderer.setIsCalloutOverlay(overlay);
    }

    public void setCurrentHoleChangedListener(Viewer.CurrentHoleChangedListener listener) {
        renderer.setCurrentHoleListener(listener);
    }

    /** Shows hole (0-based, below getNumHoles()). */
    public void moveToHole(int hole, Course3DRendererBase.NavigationMode mode, boolean animate, int startIndex) {
        renderer.moveToHole(hole, mode, animate, startIndex);
        requestRender();
    }

    public int getNumHoles() {
        return renderer.getNumHoles();
    }

    // The marker and layer changes below hold the renderer's lock, which each frame holds too.

    /** Puts or moves the cart's marker; a cart without a location is removed. */
    public void updateCart(int idCart, String cartName, Location location) {
        synchronized (renderer) {
            if (location == null) {
                renderer.removeMarker(idCart);
            } else {
                renderer.putMarker(idCart, cartName, location);
            }
        }
        requestRender();
    }

    public void selectCart(int idCart) {
        synchronized (renderer) {
            // With no marker layer, the selection is skipped.
            if (renderer.getMarkerLayer() != null) {
                renderer.getMarkerLayer().selectMarker(idCart);
            }
        }
        requestRender();
    }

    public void releaseResources() {
        synchronized (renderer) {
            // No frame is requested after release.
            renderer.releaseResources();
        }
    }

    /**
     * The drag is passed as the way back to the touch-down point, so the map follows the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, even ones the switch ignores, so it can track
        // pinches.
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = true;
                renderer.onTouchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1) {
                    // Deltas run from the finger back to the touch-down point: down at (100, 200)
                    // with the finger at (130, 180) gives updateDrag(-30, 20, 130, 180).
                    renderer.updateDrag(downX - x, downY - y, x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    // The drag is not resumed when the extra finger lifts, because dragging turns
                    // on only at ACTION_DOWN.
                    renderer.endDrag(downX - x, downY - y, x, y);
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    renderer.endDrag(downX - x, downY - y, x, y);
                    dragging = false;
                }
                break;
            default:
                break;
        }
        // Every event asks for a frame and is consumed.
        requestRender();
        return true;
    }
}
