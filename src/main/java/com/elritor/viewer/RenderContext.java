/*
 * Acts as the GL renderer and as the drawing state the drawing classes read. loadCourse parses the
 * course JSON into courseResponse, and moveToHole picks one hole's geometry from it. A frame that
 * finds holeChanged and surfaceChanged set and hole data present rebuilds the layers in buildHole.
 * Every frame then rebuilds the view matrix from the camera fields and draws the background,
 * layers, cart-path lines, callouts and markers. Course changes and frames are serialised on this
 * object's monitor.
 */
package com.elritor.viewer;

import android.content.Context;
import android.graphics.Point;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.elritor.viewer.drawing.Callouts;
import com.elritor.viewer.drawing.MarkerLayer;
import com.elritor.viewer.drawing.PathCollection;
import com.elritor.viewer.drawing.PathPoints;
import com.elritor.viewer.drawing.Projection;
import com.elritor.viewer.drawing.RenderOptions;
import com.elritor.viewer.drawing.RouteLine;
import com.elritor.viewer.drawing.TextureLoader;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Vector;
import com.elritor.viewer.logging.ErrorLogger;
import com.elritor.viewer.parcer.CourseResponse;
import com.elritor.viewer.parcer.HoleData;
import com.elritor.viewer.parcer.PathCollectionData;
import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The course renderer: the GL state the drawing classes use and the per-frame drawing of the
 * background, the current hole's areas and paths, the distance callouts and the cart markers.
 */
public class RenderContext extends Course3DRendererBase implements GLSurfaceView.Renderer {

    /**
     * Set by every constructor, so getInstance returns the most recently built renderer, or null
     * before the first one.
     */
    private static RenderContext instance;

    /**
     * Each drawn object starts from a copy of viewMatrix in this scratch matrix; mvpMatrix holds
     * projection times it for the shader.
     */
    public float[] modelMatrix = new float[16];
    public float[] mvpMatrix = new float[16];
    /**
     * Recomputed at the start of each onDrawFrame from the base camera fields, before any layer
     * draws, for the drawing classes to read.
     */
    public float tiltAngle;
    public float rotationAngle;
    public float offsetX;
    public float offsetY;
    public float heading;
    public float cameraX;
    public float cameraY;
    public float cameraRadius;
    /**
     * Filled in onSurfaceCreated; positionAttribute and coordHandle hold the same location, as do
     * texCoordAttribute and textureCoordinateAttribute.
     */
    public int positionAttribute;
    public int normalAttribute;
    public int texCoordAttribute;
    public int textureCoordinateAttribute;
    public int coordHandle;
    public int alphaHandle;
    /**
     * After onSurfaceCreated these point to the default grid buffers, which drawBackground draws
     * as a triangle fan.
     */
    public FloatBuffer quadVertexBuffer;
    public FloatBuffer quadTexCoordBuffer;
    /**
     * When true, callouts are drawn after the cart markers, on top of them; when false, before
     * them.
     */
    protected boolean calloutOverlay;
    /**
     * Points of the first path of the hole's perimeter, or of its route when the hole has no
     * perimeter.
     */
    private Vector[] boundaryPolygon;

    public RenderContext(Context context, Course3DViewer viewer) {
        this.context = context;
        this.viewer = viewer;
        renderOptions = new ArrayList<RenderOptions>();
        cameraLimits = new CameraLimits();
        callouts = new Callouts();
        // An existing logger is kept; only a missing one is replaced.
        if (getLogger() == null) {
            setLogger(new ErrorLogger());
        }
        instance = this;
    }

    public static RenderContext getInstance() {
        return instance;
    }

    public void log(String message) {
        getLogger().log(message);
    }

    /**
     * Loads the course; the course vector data is the JSON under GPS_DETAILS. Bad data leaves the
     * renderer without a course (no holes).
     */
    @Override
    public synchronized void loadCourse(Map<String, String> params, boolean resetHoles) {
        super.loadCourse(params, resetHoles);
        // Cleared before parsing, so any failure below leaves no course and getNumHoles returns 0.
        courseResponse = null;
        try {
            CourseResponse course = new Gson().fromJson(params.get("GPS_DETAILS"), CourseResponse.class);
            // Every level of the response down to the hole list must be present; otherwise the
            // course is ignored without an error.
            if (course != null && course.getData() != null && course.getData().getHoles() != null
                    && course.getData().getHoles().getItems() != null) {
                courseResponse = course;
                setOrigin();
                // The hole types of the camera tables are the pars.
                List<HoleData> holes = course.getData().getHoles().getItems();
                Integer[] pars = new Integer[holes.size()];
                for (int i = 0; i < pars.length; i++) {
                    // A missing par becomes 0: pars 4, missing, 3 give [4, 0, 3], one entry per
                    // hole in list order.
                    pars[i] = holes.get(i).getPar() == null ? 0 : holes.get(i).getPar();
                }
                Map<String, Integer[]> types = new HashMap<String, Integer[]>();
                types.put(getCourseId(), pars);
                setHoleTypes(types);
            }
        } catch (Exception ex) {
            // Any parse or origin error, including a malformed point string in setOrigin, is
            // logged and not rethrown.
            getLogger().logException(ex);
        }
        // Runs whether or not the course parsed.
        initCourseTheme();
    }

    // The first point of the course data becomes the map origin.
    private void setOrigin() {
        // Uses the first hole whose route has shapes; if no hole has one, the origin stays as it
        // was.
        for (HoleData hole : courseResponse.getData().getHoles().getItems()) {
            if (hole.getRoute() != null && hole.getRoute().getShapeCount() > 0) {
                // The pair before the first comma is split on a space into two numbers, and the
                // second is passed first: "-80.1 26.5, ..." gives setOrigin(26.5, -80.1).
                String[] lngLat = hole.getRoute().getShapes().getItems().get(0).getPoints().trim().split(",")[0].trim().split(" ");
                Projection.setOrigin(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
                return;
            }
        }
    }

    public synchronized int getNumHoles() {
        return courseResponse == null ? 0 : courseResponse.getData().getHoles().getItems().size();
    }

    /**
     * Selects hole (0-based) in the given mode; a hole the course does not have, or one without
     * route or green, ends in onHoleFailed.
     */
    public synchronized void moveToHole(int hole, NavigationMode mode, boolean animate, int startIndex) {
        // The range check runs first, so get(hole) cannot throw; with no course getNumHoles is 0,
        // so every index fails.
        if (hole < 0 || hole >= getNumHoles()
                || present(courseResponse.getData().getHoles().getItems().get(hole).getRoute()) == null
                || present(courseResponse.getData().getHoles().getItems().get(hole).getGreen()) == null) {
            if (currentHoleListener != null) {
                currentHoleListener.onHoleFailed();
            }
            return;
        }
        holeData = courseResponse.getData().getHoles().getItems().get(hole);
        // holeCenterLine and routeGeometry share this same route object.
        holeRoute = new PathCollection(holeData.getRoute(), false);
        holeCenterLine = holeRoute;
        routeGeometry = holeRoute;
        greenGeometry = new PathCollection(holeData.getGreen(), true);
        // A missing tee-box or perimeter layer falls back to the route; these checks test only for
        // null, unlike present().
        teeBoxes = holeData.getTeebox() != null ? new PathCollection(holeData.getTeebox(), true) : holeRoute;
        holeGeometry = holeData.getPerimeter() != null ? new PathCollection(holeData.getPerimeter(), true) : holeRoute;
        boundaryPolygon = holeGeometry.getFirst().getPoints();
        startLocation = null;
        callouts.setRoute(holeRoute);
        // selectHole takes the 1-based number, so index 0 selects hole 1.
        selectHole(hole + 1, mode, animate, startIndex);
        // The selected mode takes effect with the hole.
        if (pendingModeSet) {
            navigationMode = pendingNavigationMode;
            pendingModeSet = false;
        }
        requestRenderIfNeeded();
    }

    public synchronized void setIsCalloutOverlay(boolean overlay) {
        calloutOverlay = overlay;
    }

    public MarkerLayer getMarkerLayer() {
        return markerLayer;
    }

    public Vector[] getBoundaryPolygon() {
        return boundaryPolygon;
    }

    public int getQuadBufferSize() {
        // Capacity is counted in floats; drawBackground divides it by 3 to get the vertex count.
        return quadVertexBuffer.capacity();
    }

    /** mvp = projection x modelMatrix, to the shader. */
    public void applyModelMatrix() {
        // modelMatrix already includes the view, since each object starts from a copy of
        // viewMatrix, so this is projection times model-view.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
    }

    /** Draws at the camera (viewMatrix) from here on. */
    public void updateMatrices() {
        // The copy also discards whatever transform the previous object left in modelMatrix.
        System.arraycopy(viewMatrix, 0, modelMatrix, 0, 16);
        applyModelMatrix();
    }

    public void beginElevationDraw() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    public void endElevationDraw() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /** Solid colour (ARGB) for the following draws; 0 draws textures. */
    public void setColor(int argb) {
        // Each channel is one byte scaled to 0..1: 0xFF336699 gives red 0.2, green 0.4, blue 0.6
        // and alpha 1.0; the unsigned shift keeps alpha from sign-extending.
        GLES20.glUniform4f(colorHandle, ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, compileShader(GLES20.GL_VERTEX_SHADER, ResourceIds.RawResources.no_shadow_vertex_shader));
        GLES20.glAttachShader(programHandle, compileShader(GLES20.GL_FRAGMENT_SHADER, ResourceIds.RawResources.no_shadow_fragment_shader));
        GLES20.glLinkProgram(programHandle);
        GLES20.glUseProgram(programHandle);
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        colorHandle = GLES20.glGetUniformLocation(programHandle, "uColor");
        alphaHandle = GLES20.glGetUniformLocation(programHandle, "uAlpha");
        samplerHandle = GLES20.glGetUniformLocation(programHandle, "uTexture");
        positionAttribute = positionHandle = coordHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordAttribute = textureCoordinateAttribute = texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTexCoord");
        normalAttribute = GLES20.glGetAttribLocation(programHandle, "aNormal");
        // The sampler reads texture unit 0, the unit drawTextured activates.
        GLES20.glUniform1i(samplerHandle, 0);
        GLES20.glUniform1f(alphaHandle, 1.0f);
        setColor(0);
        GLES20.glClearColor(0.2f, 0.45f, 0.2f, 1.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A new GL context holds none of the cached textures.
        TextureLoader.deleteAllTextures();
        initDefaultQuadBuffers();
        quadVertexBuffer = gridVertexBuffer;
        quadTexCoordBuffer = gridTexCoordBuffer;
        callouts.loadResources(typeface, ResourceIds.Drawables.v2d_current_location, ResourceIds.Drawables.v2d_cursor, context);
        shadersLoaded = true;
        surfaceCreated = true;
        // A hole selected before this context existed is flagged, so the next frame rebuilds its
        // layers in the new context.
        holeChanged = holeSelection != null;
    }

    private int compileShader(int type, int rawResourceId) {
        InputStream in = context.getResources().openRawResource(rawResourceId);
        // The \A delimiter makes the whole resource a single token.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String source = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        viewportSize[0] = width;
        viewportSize[1] = height;
        touchPoint = new Point(width, height);
        // 45-degree vertical field of view; anything nearer than 0.1 or farther than 500 from the
        // camera is clipped.
        Matrix.perspectiveM(projectionMatrix, 0, 45f, (float) width / height, 0.1f, 500f);
        surfaceChanged = true;
        // A resize also flags the selected hole, so buildHole refits the camera on the next frame.
        holeChanged = holeSelection != null;
        requestRenderIfNeeded();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // The rebuild waits until onSurfaceChanged has run and hole data exists.
            if (holeChanged && surfaceChanged && holeData != null) {
                buildHole();
            }
            // With no hole selected, the frame stays cleared and nothing else draws.
            if (holeSelection == null) {
                return;
            }
            // The 2-D mode uses roll and rotation; the other modes use pitch and heading.
            boolean flat = navigationMode == NavigationMode.NavigationMode2D;
            tiltAngle = flat ? cameraRoll : cameraPitch;
            rotationAngle = flat ? cameraRotation : cameraHeading;
            heading = rotationAngle;
            offsetX = cameraPanX + panDeltaX;
            offsetY = cameraPanY + panDeltaY;
            cameraX = -offsetX;
            cameraY = -offsetY;
            cameraRadius = -cameraDistance;
            // Matrix calls post-multiply, so vertices are panned first, then turned about z,
            // tilted about x and pushed back by distance times zoom; with distance -5 and zoom 1
            // the scene sits 5 units along -z.
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0f, 0f, cameraDistance * cameraZoom);
            Matrix.rotateM(viewMatrix, 0, -tiltAngle, 1f, 0f, 0f);
            Matrix.rotateM(viewMatrix, 0, rotationAngle, 0f, 0f, 1f);
            Matrix.translateM(viewMatrix, 0, offsetX, offsetY, 0f);
            Matrix.invertM(inverseViewMatrix, 0, viewMatrix, 0);
            TileValidator.updateFrustum(this);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            drawBackground();
            updateMatrices();
            // Depth testing is off, so later entries paint over earlier ones.
            for (RenderOptions options : renderOptions) {
                options.draw(this);
            }
            for (RouteLine line : routeLines) {
                line.draw(this);
            }
            if (!calloutOverlay) {
                callouts.drawCallouts(this);
            }
            drawMarkers();
            if (calloutOverlay) {
                callouts.drawCallouts(this);
            }
        }
    }

    // Builds the current hole's layers (GL thread) and fits the camera to it.
    private void buildHole() {
        // Old layers and lines release their resources on the GL thread before the lists are
        // refilled.
        for (RenderOptions options : renderOptions) {
            options.release();
        }
        renderOptions.clear();
        for (RouteLine line : routeLines) {
            line.release();
        }
        routeLines.clear();
        clearBounds();
        createOutline(present(holeData.getPerimeter()), "perimeter", ResourceIds.Drawables.v3d_gpsmap_perimeter_2d, 0f, Projection.SmoothingMode.None, false);
        addProjection(present(holeData.getFairway()), "fairway", ResourceIds.Drawables.v3d_gpsmap_fairway_2d, Projection.SmoothingMode.Interpolate, false);
        addProjection(present(holeData.getWater()), "water", ResourceIds.Drawables.v3d_gpsmap_lake_2d, Projection.SmoothingMode.Interpolate, false);
        addProjection(present(holeData.getBunker()), "bunker", ResourceIds.Drawables.v3d_gpsmap_bunker_2d, Projection.SmoothingMode.Interpolate, false);
        addProjection(present(holeData.getTeebox()), "teebox", ResourceIds.Drawables.v3d_gpsmap_teebox_2d, Projection.SmoothingMode.None, false);
        currentBounds = addProjection(present(holeData.getGreen()), "green", ResourceIds.Drawables.v3d_gpsmap_green_2d, Projection.SmoothingMode.Interpolate, false);
        // Removes null entries, so the draw loop can call draw on every element.
        renderOptions.removeAll(Collections.singleton(null));
        if (present(holeData.getCartPath()) != null) {
            for (PathPoints path : new PathCollection(holeData.getCartPath(), false).getPaths()) {
                RouteLine line = new RouteLine(ResourceIds.Drawables.v3d_gpsmap_cart_path_2d, context, path, 0.2);
                routeLines.add(line);
                extendBounds(line);
            }
        }
        // The 2-D mode zeroes the roll and fits the camera to the collected bounds; the other
        // modes use the hole camera.
        if (navigationMode == NavigationMode.NavigationMode2D) {
            cameraRoll = 0f;
            fitCameraToBounds(true);
        } else {
            updateCameraForHole();
        }
        holeChanged = false;
        holeDrawn = true;
    }

    // A layer with shapes, or null.
    private static PathCollectionData present(PathCollectionData layer) {
        // Treats a null layer and a layer with no shapes alike.
        return layer != null && layer.getShapeCount() > 0 ? layer : null;
    }

    private void drawBackground() {
        if (!drawBackground) {
            return;
        }
        int resourceId = getBackgroundResource2D();
        // Uses the compressed ETC1 texture when the device supports it.
        int textureId = ETC1Util.isETC1Supported() ? TextureLoader.loadEtc1Texture(context, resourceId)
                : TextureLoader.loadResourceTexture(context, resourceId);
        System.arraycopy(viewMatrix, 0, modelMatrix, 0, 16);
        // Undoing the view's pan keeps the quad centred under the camera; it is scaled 200 times
        // and placed 0.05 below the layers' plane.
        Matrix.translateM(modelMatrix, 0, -offsetX, -offsetY, -0.05f);
        Matrix.scaleM(modelMatrix, 0, 200f, 200f, 1f);
        applyModelMatrix();
        callouts.drawTextured(this, GLES20.GL_TRIANGLE_FAN, textureId, quadVertexBuffer, quadTexCoordBuffer, getQuadBufferSize() / 3, 1.0f);
    }

    // Cart markers: the selected one full size and opaque, the others smaller.
    private void drawMarkers() {
        if (markerLayer == null) {
            return;
        }
        for (MarkerLayer.Marker marker : markerLayer.markers.values()) {
            if (marker.model == null) {
                // Models are built lazily here, on the GL thread.
                marker.createModel();
            }
            boolean selected = marker.id.equals(markerLayer.selectedId);
            // Size grows with camera distance, so markers keep a steady screen size: at distance
            // -5 the selected marker is scaled by 0.15 and the others by 0.11.
            float size = Math.abs(cameraDistance) * (selected ? 0.03f : 0.022f);
            System.arraycopy(viewMatrix, 0, modelMatrix, 0, 16);
            Matrix.translateM(modelMatrix, 0, (float) marker.location.getLongitude(), (float) marker.location.getLatitude(), 0.01f);
            // Counter-rotates by the view rotation so markers stay upright on screen.
            Matrix.rotateM(modelMatrix, 0, -rotationAngle, 0f, 0f, 1f);
            Matrix.scaleM(modelMatrix, 0, size, size, 1f);
            applyModelMatrix();
            marker.model.draw(this, selected ? 1.0f : 0.7f);
        }
    }
}
