/*
 * Keeps the camera, geometry, marker and location state of an OpenGL course viewer, with helpers
 * that select a hole, place and fit the camera over it, convert between map, screen and pan
 * coordinates, and fill direct buffers for quads, lines and circles. Hole changes come in through
 * selectHole and applySelection, which store the selection and raise flags such as holeChanged and
 * courseChanged. Location updates go through updateLocation, which writes the projected current
 * and start points into locationBuffer and pans the camera. Camera placement steps the eye
 * distance back in small increments and stops at the first value where the wanted points are
 * visible, tested with TileValidator's frustum or with ScreenProjector, and these searches leave
 * the shared viewMatrix at the last step tried. Many methods cast this to RenderContext, so an
 * instance has to implement that type, and the idle-refit and flag-removal tasks run on the main
 * looper through two handlers.
 */
package com.elritor.viewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.opengl.ETC1Util;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.elritor.viewer.common.Viewer;
import com.elritor.viewer.drawing.AreaShape;
import com.elritor.viewer.drawing.Callouts;
import com.elritor.viewer.drawing.ElevationMesh;
import com.elritor.viewer.drawing.MapMarker;
import com.elritor.viewer.drawing.Marker;
import com.elritor.viewer.drawing.MarkerLayer;
import com.elritor.viewer.drawing.Model3D;
import com.elritor.viewer.drawing.OutlineShape;
import com.elritor.viewer.drawing.PathCollection;
import com.elritor.viewer.drawing.PathPoints;
import com.elritor.viewer.drawing.Projection;
import com.elritor.viewer.drawing.RenderOptions;
import com.elritor.viewer.drawing.RouteLine;
import com.elritor.viewer.drawing.TextureLoader;
import com.elritor.viewer.drawing.TexturedRing;
import com.elritor.viewer.drawing.TexturedRouteLine;
import com.elritor.viewer.elevation.ElevationHelper;
import com.elritor.viewer.elevation.ElevationSurface;
import com.elritor.viewer.elevation.IndexBuffers;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.Interpolator;
import com.elritor.viewer.geometry.ScreenRay;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Triangle;
import com.elritor.viewer.geometry.Vector;
import com.elritor.viewer.logging.ErrorLogger;
import com.elritor.viewer.parcer.CourseGpsDetailsData;
import com.elritor.viewer.parcer.CourseGpsDetailsResponse;
import com.elritor.viewer.parcer.CourseResponse;
import com.elritor.viewer.parcer.HoleData;
import com.elritor.viewer.parcer.PathCollectionData;
import com.elritor.viewer.theme.CourseTheme;
import com.elritor.viewer.theme.DefaultTheme;
import com.elritor.viewer.theme.TropicalTheme;
import com.google.gson.Gson;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.joda.time.DateTime;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for the 3D course renderer.  Share common fields and helpers used
 * by the rendering pipeline which handles elevation, markers, routes and
 * perimeters.
 */
public class Course3DRendererBase {

    /** Static logger shared by renderers and shapes for error reporting. */
    private static ErrorLogger logger;

    /** Camera angles expressed as inverted elevations. */
    protected static final float DEFAULT_PITCH = invertAngle(30.0f);
    /**
     * Through invertAngle, 20 becomes 70 and the following values become 50, 50, 40, 60 and 0.
     * HOLE_PITCH and ALT_HOLE_PITCH are therefore equal, and TOP_DOWN_PITCH gives no rotation
     * about x in the view matrices built below, which rotate by -pitch.
     */
    protected static final float LOW_PITCH = invertAngle(20.0f);
    protected static final float HOLE_PITCH = invertAngle(40.0f);
    protected static final float ALT_HOLE_PITCH = invertAngle(40.0f);
    protected static final float HIGH_PITCH = invertAngle(50.0f);
    protected static final float FLYOVER_PITCH = invertAngle(30.0f);
    protected static final float TOP_DOWN_PITCH = invertAngle(90.0f);

    /** Navigation mode used when a hole is selected without one. */
    public static final NavigationMode DEFAULT_NAVIGATION_MODE = NavigationMode.OverallHole3;

    /** Camera tables keyed by hole type; key 0 holds the defaults. */
    protected static Map<Integer, Float> flyoverDistancesDefault = new HashMap<Integer, Float>();
    /**
     * Created and filled in the static initializer below. Only the default flyover table is
     * created at its declaration.
     */
    protected static Map<Integer, Float> flyoverDistancesTropical;
    /**
     * Read by updateCameraForHole. When the hole type has no entry, it falls back to the entry
     * under key 0.
     */
    protected static Map<Integer, CameraBounds> cameraBoundsDefault;
    /**
     * Per-type values filled in the static initializer. Hole type 0 maps to no offset.
     */
    protected static Map<Integer, Float> elevationOffsets;
    /**
     * Same field order as cameraBoundsDefault. The type 6 entry repeats the default type 6 values
     * exactly.
     */
    protected static Map<Integer, CameraBounds> cameraBoundsFar;

    /** Reusable OpenGL buffers for quads, lines and circles. */
    public FloatBuffer gridVertexBuffer;
    /**
     * Indices 0-1-2 and 0-2-3 split the quad in gridVertexData into two triangles, two bytes per
     * index once initQuadBuffers packs them.
     */
    public ShortBuffer gridIndexBuffer;
    public FloatBuffer gridTexCoordBuffer;
    /**
     * Filled by initLineBuffers from lineVertexData, three floats per vertex, with the colors in
     * lineColorBuffer.
     */
    public FloatBuffer lineVertexBuffer;
    public FloatBuffer lineColorBuffer;
    /**
     * Filled by initCircleBuffers with one point every 10 degrees on a circle of radius 1000. The
     * vertex buffer holds x, y, 0 per point and the outline buffer holds x, y only.
     */
    public FloatBuffer circleVertexBuffer;
    public FloatBuffer circleOutlineBuffer;

    /**
     * Created lazily on the main looper by postRenderDelayed or cancelRenderCallbacks. It only
     * ever carries renderTimeoutTask, so clearing all of its messages cancels nothing else.
     */
    protected Handler mainHandler;
    /**
     * Created lazily on the main looper by the overlay post and cancel methods. It carries
     * overlayTimeoutTask.
     */
    protected Handler overlayHandler;

    /** Elevation surface used for terrain shading and path projections. */
    protected ElevationSurface surfaceCache;
    public double elevationScale;

    /** Course layers. */
    protected Projection perimeterLayer;
    protected Projection fairwayLayer;
    protected Projection roughLayer;
    protected Projection bunkerLayer;
    protected Projection waterLayer;
    protected Projection teeLayer;
    protected Projection pathLayer;
    protected Projection creekLayer;
    protected Projection lakeLayer;
    protected Projection oceanLayer;
    protected Projection treeLayer;
    protected Projection sandLayer;

    /** Corner points whose screen positions are reported to the green position listener. */
    protected Vector cornerA;
    protected Vector cornerB;
    protected Vector cornerC;
    protected Vector cornerD;
    protected Vector cornerE;
    protected Vector cornerF;
    protected Vector cornerG;
    protected Vector cornerH;

    /**
     * Used by projectToScreen as the GL viewport and to flip window y so that it counts from the
     * top.
     */
    public int viewWidth;
    public int viewHeight;
    protected RouteLine routeLine;
    protected HoleData holeData;
    /**
     * Extreme points over every shape passed to extendBounds. They stay null until the first shape
     * arrives and are set back to null by clearBounds.
     */
    protected Vector boundsMinX;
    protected Vector boundsMaxX;
    protected Vector boundsMaxY;
    protected Vector boundsMinY;

    /** Location data. */
    protected Location currentLocation;
    /**
     * Same point as currentLocation, passed through Projection: x goes into longitude and y into
     * latitude, the layout the pan and target math here expects.
     */
    protected Location currentLocationUnits;
    /**
     * Set by computeStartLocation, either to the raw GPS target or to the first point of the hole
     * route data.
     */
    protected Location fallbackLocation;
    /**
     * Projected start point of the hole. Computed lazily by several methods the first time they
     * find it null.
     */
    protected Location startLocation;

    protected Model3D markerModel;
    /**
     * Direct buffer of 24 bytes, or six floats, written by updateLocation. It holds the projected
     * current location then the start location, each as x, y, 0.
     */
    protected FloatBuffer locationBuffer;
    protected NavigationMode navigationMode;
    /**
     * setPendingNavigationMode stores the request here and raises pendingModeSet. While that flag
     * is set, isOverallMode judges the pending mode instead of navigationMode.
     */
    protected NavigationMode pendingNavigationMode;
    protected NavigationMode lastNavigationMode;
    protected CameraSettings cameraSettings;
    /**
     * Supplies getOverallOffset, getDistanceLimit and getGreenViewOffset to the elevation branches
     * of the camera methods, so it must be set before those branches run.
     */
    protected CameraLimits cameraLimits;

    /** Listeners. */
    protected Viewer.GreenPositionChangeListener greenPositionListener;
    protected Viewer.NavigationModeChangedListener navigationModeListener;
    protected Viewer.CurrentHoleChangedListener currentHoleListener;
    protected Viewer.FlyoverFinishListener flyoverFinishListener;
    protected Viewer.CurrentCourseChangedListener currentCourseListener;
    protected Viewer.HoleLoadingStateChangedListener holeLoadingListener;

    protected ElevationMesh[] elevationMeshes;
    protected TexturedRing ringPrimary;
    protected TexturedRing ringSecondary;
    protected Map<String, String> courseParams;
    /**
     * Its first path's start point is the extra point findFittingDistance keeps visible for hole
     * type 3.
     */
    protected PathCollection holeGeometry;
    /**
     * getCurrentHoleLocation reads the first point of the path at holeIndex.
     */
    protected PathCollection teeBoxes;
    protected Marker frontMarker;
    protected CourseTheme courseTheme;
    protected ArrayList<MarkerLayer> markerLayers;
    protected Model3D flagModel;
    protected Context context;
    protected Course3DViewer viewer;
    public ArrayList<RenderOptions> renderOptions;
    protected Projection holeLayer;
    protected PathCollection greenGeometry;
    /**
     * Read through its first path by the heading, target and fit methods, so those methods need at
     * least one path.
     */
    protected PathCollection holeRoute;
    protected PathCollection fairwayGeometry;
    protected PathCollection teeGeometry;
    protected MapMarker[] mapMarkers;
    protected PathCollection courseRoutes;
    /**
     * findMinCameraDistance stops at the first distance where this shape is visible. Its extreme
     * points also give the green centroid in the marker-based placements.
     */
    protected Projection currentBounds;
    protected HoleSelection holeSelection;
    protected int currentIndex;
    /**
     * Removed by overlayTimeoutTask after the delay set in postOverlayDelayed.
     */
    protected Marker flagMarker;
    protected Model3D pinModel;
    /**
     * When markers are missing, the first point of its first path is where the camera starts, and
     * it is the fallback start in computeStartLocation.
     */
    protected PathCollection holeCenterLine;
    protected MarkerLayer markerLayer;
    protected Callouts callouts;
    protected Vector referencePoint;
    protected Viewer.FrameRenderListener frameRenderListener;
    protected CourseResponse courseResponse;
    protected Marker backMarker;
    protected Marker[] customMarkers;
    /**
     * setCustomPoints appends the replaced markers here, so the list grows across calls.
     */
    protected List<Marker> previousCustomMarkers;
    protected boolean surfaceCreated;
    protected boolean surfaceChanged;

    /** Hole types per course id, indexed by hole number - 1. */
    protected Map<String, Integer[]> holeTypes;
    /**
     * updateCameraForHole scans every vertex for the nearest and the farthest from the start
     * location.
     */
    protected PathCollection routeGeometry;
    protected Location lastLocation;
    protected boolean dragging;
    /**
     * Passed as the first coordinates of every ScreenRay, so it must be set before screenToMap or
     * screenToMapPoint is called.
     */
    protected Point touchPoint;
    protected AreaShape areaShape;
    /**
     * Parsed from the GPS_DETAILS parameter in loadCourse and searched by hole number in
     * selectHole.
     */
    private CourseGpsDetailsResponse gpsDetailsResponse;
    /**
     * Counts floats in circleVertexList, three per point, not points.
     */
    private int circleVertexCount;
    /**
     * Reused by updateDrag to hold the drag vector after it is rotated by cameraRotation.
     */
    private Vector scratchPoint;
    /**
     * Ground point under the eye, recomputed on each 3D drag before the height lookup.
     */
    private Vector cameraOffsetPoint;
    protected int textureWidth;
    protected int textureHeight;
    public int programHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int colorHandle;
    public int mvpMatrixHandle;
    public int textureHandle;
    public int samplerHandle;
    /**
     * Stored only when callouts exist. setCalloutsDrawMode drops the mode otherwise.
     */
    protected Callouts.CalloutsDrawMode drawMode;
    protected boolean visible = true;
    /**
     * Asset path turned into the typeface field by loadCourse. boldFontPath below goes to the
     * MarkerLayer instead.
     */
    private String greenFontPath = "fonts/BebasNeue.ttf";
    private String boldFontPath = "fonts/arial_narrow_bold.ttf";
    /**
     * Empty until loadCourse finds a COURSE_ID parameter. selectHole copies it into each
     * HoleSelection.
     */
    private String courseId = "";
    /**
     * Sliding window of the last five values for smoothValue. It is shared by all callers and
     * emptied when a navigation mode is queued.
     */
    private ArrayList<Double> smoothedDistances = new ArrayList<Double>();
    /**
     * Corners (-1,1), (-1,-1), (1,-1) and (1,1) at z 0, in the order gridIndexData and
     * gridTexCoordData expect.
     */
    private float[] gridVertexData = { -1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f };
    public final short[] gridIndexData = { 0, 1, 2, 0, 2, 3 };
    /**
     * One u, v pair per corner of gridVertexData: (0,0), (0,1), (1,1) and (1,0) until
     * initQuadBuffers overwrites the middle entries.
     */
    public final float[] gridTexCoordData = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f };
    /**
     * Thirty-six floats, or twelve xyz vertices, packed by initLineBuffers.
     */
    private float[] lineVertexData = { -1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f,
            -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f };
    /**
     * Twenty-four floats copied into lineColorBuffer by initLineBuffers.
     */
    public final float[] lineColorData = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f };
    /**
     * Scratch lists that initCircleBuffers clears and refills before it copies them into the
     * circle buffers.
     */
    List<Float> circleVertexList = new ArrayList<Float>();
    List<Float> circleOutlineList = new ArrayList<Float>();
    protected boolean renderPaused = false;
    protected boolean drawBackground = true;
    protected boolean elevationLoaded = false;
    protected boolean drawLabels = true;
    protected boolean debugDraw = false;
    protected CourseStyle courseStyle = CourseStyle.DEFAULT;
    /**
     * Front, back and custom points of the hole last passed to selectHole. They are reset to null
     * on each selection and stay null when the GPS details hold no entry for that hole.
     */
    Location frontLocation = null;
    Location backLocation = null;
    List<Location> customPoints = null;

    /** Fits the camera to the callouts once the user has been idle. */
    protected Runnable renderTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Passing false makes the fit use the callouts' start and end points rather than the
            // hole route.
            fitCameraToBounds(false);
            requestRenderIfNeeded();
        }
    };

    /** Removes the flag marker once the overlay timeout expires. */
    protected Runnable overlayTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The marker is disposed and cleared only when still present, so a late or repeated
            // expiry leaves nothing to do.
            if (flagMarker != null) {
                flagMarker.dispose();
                flagMarker = null;
            }
            requestRenderIfNeeded();
        }
    };

    /**
     * Set by releaseResources.
     */
    protected boolean released = false;
    protected int[] viewportSize = new int[2];
    /**
     * Read by projectToScreen, ScreenRay and ScreenProjector. It is only read here, so it must
     * already hold the projection before any of those calls.
     */
    public float[] projectionMatrix = new float[16];
    public float[] tempMatrix = new float[16];

    /** Camera and view transforms. */
    public float cameraDistance = -4f;
    /**
     * Set after each camera placement so that GreenView drags never bring the camera closer than
     * this value.
     */
    public float lastCameraDistance = -2.5f;
    /**
     * Multiplier folded into cameraDistance by resetZoom and zoomAt, after which it returns to 1.
     */
    public float cameraZoom = 1f;
    /**
     * Degrees of rotation about z in every view matrix built here. It also sets the sideways
     * direction, heading + 90 degrees, used by the elevation offsets.
     */
    public float cameraHeading = 0f;
    public float cameraPitch = DEFAULT_PITCH;
    public float cameraBaseHeading = 0f;
    /**
     * Used as the heading by fitCameraToBounds and to rotate the drag vector in updateDrag.
     */
    public float cameraRotation = 0f;
    public float cameraRoll = 0f;
    /**
     * Negated map x of the view center: panCameraTo(x, y) stores -x and -y, and the view matrix
     * translates by these values.
     */
    public float cameraPanX = 0f;
    protected float offsetX = 0f;
    protected float offsetY = 0f;
    protected float offsetZ = 0f;
    /**
     * Drag offset applied on top of cameraPanX until endDrag adds it in and zeroes it.
     */
    public float panDeltaX = 0f;
    public float cameraPanY = 0f;
    public float panDeltaY = 0f;
    public float panVelocityX = 0f;
    public float panVelocityY = 0f;
    public float cameraMaxDistance = 0f;
    /**
     * Final, so it can only be set in the constructor, where it becomes 1.
     */
    public final float defaultZoom;
    public Point dragStart;
    public Point dragEnd;
    /**
     * getZoomLevel reads its level.
     */
    protected ZoomState zoomState;
    protected boolean animateHoleChange;
    public List<RouteLine> routeLines;
    protected Typeface typeface;

    /** Runtime flags. */
    protected boolean metric;
    /**
     * Raised by every applySelection call. courseChanged is raised only when no hole was selected
     * or the course id differs.
     */
    protected boolean holeChanged;
    protected boolean courseChanged;
    /**
     * Raised by setPendingNavigationMode. While it is set, findTargetPoint skips its elevation
     * shift and returns the FreeCam nearest vertex as found.
     */
    protected boolean pendingModeSet;
    protected boolean paramsLoaded;
    protected boolean courseLoaded;
    /**
     * Raised by the marker, location, metric and custom point setters.
     */
    protected boolean locationChanged;
    protected boolean customPointsChanged;
    protected boolean texturesLoaded;
    protected boolean shadersLoaded;
    protected boolean buffersLoaded;
    protected boolean courseDrawn;
    protected boolean holeDrawn;
    /**
     * Set by loadCourse from the result of parsing and gridding the elevation data. The camera
     * methods use the elevation branches only when it is true and data exists.
     */
    public boolean elevationEnabled;

    /** Camera matrices. */
    public float[] viewMatrix;
    /**
     * screenToMap maps ray hits back through this matrix, so it has to be the inverse of
     * viewMatrix when a touch is converted.
     */
    protected float[] inverseViewMatrix;

    protected List<Location> courseLocations;
    /**
     * Keyed by course id. findCurrentHoleTarget searches the list for the selected course.
     */
    protected Map<String, List<GpsEntry>> gpsEntries;
    /**
     * True when computeStartLocation found a GPS target for the hole.
     */
    protected boolean startFromGps;
    protected long lastFrameTime;
    /**
     * Wall-clock milliseconds of the last fitCameraToBounds call.
     */
    protected long lastCameraUpdate;
    protected boolean cameraAnimating;
    protected boolean holeChangedFlag;
    protected ScreenProjector screenProjector;
    /**
     * Selects the tee path in getCurrentHoleLocation. It is set by setHoleIndex and by
     * applySelection.
     */
    protected int holeIndex;
    protected boolean autoFit;
    public double elevationOffset;
    /**
     * Distance taken from the camera bounds before any elevation adjustment. The hole-type-3
     * placement and the OverallHole3 drag case subtract the ground clearance from it.
     */
    private float baseCameraDistance;
    /**
     * Last OutlineShape built by createOutline.
     */
    protected OutlineShape outline;

    static {
        // Keys are the hole types stored in holeTypes, and 0 is the fallback for unknown types.
        // The negative distances put the camera back along -z.
        flyoverDistancesDefault.put(0, -12.5f);
        // Values are negative because the eye sits back along -z, so -20 is farther out than -6.
        flyoverDistancesDefault.put(3, -6.0f);
        flyoverDistancesDefault.put(4, -12.5f);
        flyoverDistancesDefault.put(5, -16.0f);
        flyoverDistancesDefault.put(6, -20.0f);
        flyoverDistancesTropical = new HashMap<Integer, Float>();
        flyoverDistancesTropical.put(0, -18.0f);
        flyoverDistancesTropical.put(3, -9.0f);
        flyoverDistancesTropical.put(4, -18.0f);
        flyoverDistancesTropical.put(5, -21.0f);
        flyoverDistancesTropical.put(6, -25.0f);
        cameraBoundsDefault = new HashMap<Integer, CameraBounds>();
        // Arguments follow the CameraBounds constructor: distance, backOffset, fallbackDistance,
        // fallbackPosition. Hole type 3 and holes without route vertices read only the last two.
        cameraBoundsDefault.put(0, new CameraBounds(-5.0f, 2.2f, -5.0f, 2.2f));
        cameraBoundsDefault.put(3, new CameraBounds(-3.0f, 0.0f, -4.0f, 0.2f));
        cameraBoundsDefault.put(4, new CameraBounds(-6.0f, 2.7f, -5.0f, 2.2f));
        cameraBoundsDefault.put(5, new CameraBounds(-7.5f, 3.3f, -7.0f, 2.2f));
        cameraBoundsDefault.put(6, new CameraBounds(-7.0f, 3.3f, -7.0f, 2.2f));
        elevationOffsets = new HashMap<Integer, Float>();
        // Same keys as the other tables. Key 0 gives no offset.
        elevationOffsets.put(0, 0.0f);
        elevationOffsets.put(3, 0.27f);
        elevationOffsets.put(4, 0.12f);
        elevationOffsets.put(5, 0.1f);
        elevationOffsets.put(6, 0.1f);
        cameraBoundsFar = new HashMap<Integer, CameraBounds>();
        // Far bounds, in the same argument order as the default bounds.
        cameraBoundsFar.put(0, new CameraBounds(-12.0f, 3.0f, -12.0f, 0.5f));
        cameraBoundsFar.put(3, new CameraBounds(-9.5f, 0.5f, -9.5f, 0.5f));
        cameraBoundsFar.put(4, new CameraBounds(-13.5f, 6.5f, -13.5f, 0.5f));
        cameraBoundsFar.put(5, new CameraBounds(-17.0f, 11.0f, -17.0f, 0.5f));
        cameraBoundsFar.put(6, new CameraBounds(-7.0f, 3.3f, -7.0f, 2.2f));
    }

    /**
     * Base constructor; sets defaults.
     */
    public Course3DRendererBase() {
        // Assigned here because the field is final.
        defaultZoom = 1.0f;
        dragStart = new Point(0, 0);
        dragEnd = new Point(0, 0);
        // Starting view state. The camera itself keeps the field defaults until a placement method
        // runs.
        zoomState = new ZoomState();
        animateHoleChange = true;
        routeLines = new ArrayList<RouteLine>();
        typeface = Typeface.DEFAULT;

        metric = false;
        holeChanged = false;
        courseChanged = false;
        pendingModeSet = false;
        paramsLoaded = false;
        courseLoaded = false;
        locationChanged = false;
        customPointsChanged = false;
        texturesLoaded = false;
        shadersLoaded = false;
        buffersLoaded = false;
        courseDrawn = false;
        holeDrawn = false;
        elevationEnabled = false;

        viewMatrix = new float[16];
        inverseViewMatrix = new float[16];

        courseLocations = new ArrayList<Location>();
        gpsEntries = new HashMap<String, List<GpsEntry>>();
        startFromGps = false;
        lastFrameTime = 0L;
        lastCameraUpdate = 0L;
        cameraAnimating = false;
        holeChangedFlag = false;

        screenProjector = new ScreenProjector();
        holeIndex = 0;
        // No method in this class reads it. setAutoFit changes it.
        autoFit = true;

        elevationOffset = 0.0;
        // Placeholder until updateCameraForHole stores the bounds distance here.
        baseCameraDistance = -5f;
        outline = null;
    }

    /**
     * Search, moving the camera back in small steps, for the first distance at which the given points
     * (and for holes of type 3 the hole start) are all visible.
     */
    private double findFittingDistance(Vector startVector, Vector endVector, float panX, float panY,
            float heading, float pitch, double distance, int holeType) {
        // For hole type 3 the hole start has to be visible as well. It is lifted to the terrain
        // height, and it is only used when holeGeometry has a first path with points and a start.
        boolean hasHoleStart;
        Vector holeStart;
        if (holeType == 3 && holeGeometry != null && holeGeometry.getFirst() != null
                && holeGeometry.getFirst().getPoints().length > 0 && holeGeometry.getFirst().getStart() != null) {
            hasHoleStart = true;
            holeStart = holeGeometry.getFirst().getStart();
            holeStart.z = ElevationHelper.getInstance().heightAt(holeStart, (RenderContext) this);
        } else {
            holeStart = null;
            hasHoleStart = false;
        }
        // The caller's vectors get their z replaced by the terrain height, so callers see the
        // change on their own objects.
        if (startVector != null) {
            startVector.z = ElevationHelper.getInstance().heightAt(startVector, (RenderContext) this);
        }
        if (endVector != null) {
            endVector.z = ElevationHelper.getInstance().heightAt(endVector, (RenderContext) this);
        }
        // Includes any drag offset still pending on top of the stored pan.
        float offsetPanX = cameraPanX + panDeltaX;
        float offsetPanY = cameraPanY + panDeltaY;
        // Steps from 0 toward -200 in 0.1 units, rebuilds the view and frustum, and returns the
        // first step at which every required point is visible. eyeDistance scales the step by
        // cameraZoom, but the unscaled step is returned. After 2000 failed steps the caller's
        // distance comes back, and viewMatrix is left at the last step tried.
        for (float step = 0f; step > -200f; step -= 0.1f) {
            float eyeDistance = cameraZoom * step;
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0f, 0f, eyeDistance);
            Matrix.rotateM(viewMatrix, 0, -pitch, 1.0f, 0f, 0f);
            Matrix.rotateM(viewMatrix, 0, heading, 0f, 0f, 1.0f);
            Matrix.translateM(viewMatrix, 0, offsetPanX, offsetPanY, 0f);
            TileValidator.updateFrustum((RenderContext) this);
            // Each branch tests only the points present: a null start or end is skipped, never
            // counted as visible or hidden.
            if (holeType == 3 && hasHoleStart) {
                if (startVector != null && endVector != null) {
                    if (!TileValidator.isPointVisible(startVector) || !TileValidator.isPointVisible(endVector)
                            || !TileValidator.isPointVisible(holeStart)) {
                        continue;
                    }
                } else if (startVector == null && endVector == null) {
                    if (!TileValidator.isPointVisible(holeStart)) {
                        continue;
                    }
                } else if (startVector == null) {
                    if (!TileValidator.isPointVisible(endVector) || !TileValidator.isPointVisible(holeStart)) {
                        continue;
                    }
                } else {
                    if (!TileValidator.isPointVisible(startVector) || !TileValidator.isPointVisible(holeStart)) {
                        continue;
                    }
                }
            } else if (startVector != null && endVector != null) {
                if (!TileValidator.isPointVisible(startVector) || !TileValidator.isPointVisible(endVector)) {
                    continue;
                }
            } else {
                // With no points to fit, and no hole start needed, the caller's distance is
                // returned at once without searching.
                if (startVector == null && endVector == null) {
                    return distance;
                }
                if (startVector == null) {
                    if (!TileValidator.isPointVisible(endVector)) {
                        continue;
                    }
                } else {
                    if (!TileValidator.isPointVisible(startVector)) {
                        continue;
                    }
                }
            }
            // Example: if the points first all show at step -7.3, that value is returned even when
            // cameraZoom is 2 and the eye was at -14.6.
            return step;
        }
        return distance;
    }

    /**
     * Convert an angle from top-down space (0 = horizon) into OpenGL space (0 = overhead).
     */
    protected static float invertAngle(float angle) {
        // Example: 30 gives 60 and 90 gives 0.
        return 90f - angle;
    }

    /**
     * Allocate the line buffers.
     */
    private void initLineBuffers() {
        // Four bytes per float. Native byte order is required because OpenGL reads direct buffers
        // as they lie in memory.
        ByteBuffer bb = ByteBuffer.allocateDirect(lineVertexData.length
                * 4);
        // After put, position(0) rewinds each buffer so that GL reads from the first value.
        bb.order(ByteOrder.nativeOrder());
        lineVertexBuffer = bb.asFloatBuffer();
        lineVertexBuffer.put(lineVertexData);
        ((Buffer) lineVertexBuffer).position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(lineColorData.length
                * 4);
        cbb.order(ByteOrder.nativeOrder());
        lineColorBuffer = cbb.asFloatBuffer();
        lineColorBuffer.put(lineColorData);
        ((Buffer) lineColorBuffer).position(0);
    }

    /**
     * Register the logger used for error reporting.
     */
    public static void setLogger(ErrorLogger errorLogger) {
        logger = errorLogger;
    }

    /**
     * Notify the green position listener of the screen rectangle enclosing the given points.
     *
     * @param vectors corner vectors describing the bounds of some feature
     */
    private void notifyPositionChanged(Vector... vectors) {
        // The first vector seeds the bounds, so at least one must be passed. Coordinates are
        // truncated to int before comparison.
        int minX = (int) vectors[0].x;
        int maxX = (int) vectors[0].x;
        int minY = (int) vectors[0].y;
        int maxY = (int) vectors[0].y;

        for (int i = 0; i < vectors.length; i++) {
            minX = Math.min(minX, (int) vectors[i].x);
            maxX = Math.max(maxX, (int) vectors[i].x);
            minY = Math.min(minY, (int) vectors[i].y);
            maxY = Math.max(maxY, (int) vectors[i].y);
        }

        // Example: screen points (10,40), (80,20) and (60,90) give Rect(10, 20, 80, 90). Nothing
        // happens without a listener.
        if (greenPositionListener != null) {
            greenPositionListener.onPositionChanged(new Rect(minX, minY,
                    maxX, maxY));
        }
    }

    /**
     * Project a world point to screen coordinates (y measured from the top).
     */
    private Vector projectToScreen(Vector vector) {
        // GLU.gluProject counts window y from the bottom, so subtracting from viewHeight gives y
        // from the top; with viewHeight 800, window y 200 becomes 600. z keeps the depth value.
        int[] viewport = new int[] { 0, 0, viewWidth, viewHeight };
        float[] win = new float[4];
        GLU.gluProject((float) vector.x, (float) vector.y, (float) vector.z,
                viewMatrix, 0, projectionMatrix, 0, viewport, 0, win, 0);
        return new Vector(win[0], viewHeight - win[1], win[2]);
    }

    /**
     * Release the shapes and textures accumulated for the current course.
     */
    private void clearDrawables() {
        // Every RenderOptions is released before the list is emptied. The mesh array is kept, with
        // releaseBatches called on each mesh.
        if (renderOptions != null) {
            for (RenderOptions options : renderOptions) {
                options.release();
            }
            renderOptions.clear();
        }
        if (elevationMeshes != null) {
            for (ElevationMesh mesh : elevationMeshes) {
                mesh.releaseBatches();
            }
        }
        if (areaShape != null) {
            areaShape.release();
        }
        // Drops the parsed course so the next course can only start from fresh data.
        courseResponse = null;
        if (routeLines != null) {
            for (RouteLine line : routeLines) {
                line.release();
            }
            routeLines.clear();
        }
        // TextureLoader is called statically, so every cached texture goes, not only this course's.
        TextureLoader.deleteAllTextures();
    }

    /**
     * Find the camera distance at which the current bounds become visible.
     */
    private double findMinCameraDistance() {
        // Builds the view from cameraPitch, cameraHeading and the stored pan, without drag offsets
        // or zoom, and leaves viewMatrix at the step where the loop stops.
        double result = 0.0;

        for (float distance = 0f; distance > -200f; distance -= 0.1f) {
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0f, 0.0f, distance);

            Matrix.rotateM(viewMatrix, 0, -cameraPitch, 1.0f, 0, 0);
            Matrix.rotateM(viewMatrix, 0, cameraHeading, 0f, 0f, 1f);
            Matrix.translateM(viewMatrix, 0, cameraPanX, cameraPanY, 0f);
            RenderContext renderContext = (RenderContext) this;
            TileValidator.updateFrustum(renderContext);

            if (!TileValidator.isShapeVisible(currentBounds, renderContext)) {
                continue;
            }

            result = distance;
            break;
        }

        // One more unit back: a fit at -6.2 gives -7.2. When nothing fits, result stays 0 and -1
        // is returned.
        return result - 1;
    }

    /**
     * Allocate the quad buffers, using the given value for the texture coordinate extent.
     */
    private void initQuadBuffers(float extent) {
        // Overwrites texture coordinates 3 to 6: the v of vertex 1, both of vertex 2 and the u of
        // vertex 3. extent is the far texture coordinate, e.g. 2 gives (0,0), (0,2), (2,2), (2,0).
        // The array is final, but its contents change and the change stays for later calls.
        gridTexCoordData[6] = extent;
        gridTexCoordData[5] = extent;
        gridTexCoordData[4] = extent;
        gridTexCoordData[3] = extent;

        // New direct buffers are allocated on every call and replace the fields.
        ByteBuffer vbb = ByteBuffer.allocateDirect(gridVertexData.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        gridVertexBuffer = vbb.asFloatBuffer();
        gridVertexBuffer.put(gridVertexData);
        ((Buffer) gridVertexBuffer).position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(gridIndexData.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        gridIndexBuffer = ibb.asShortBuffer();
        gridIndexBuffer.put(gridIndexData);
        ((Buffer) gridIndexBuffer).position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(gridTexCoordData.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        gridTexCoordBuffer = tbb.asFloatBuffer();
        gridTexCoordBuffer.put(gridTexCoordData);
        ((Buffer) gridTexCoordBuffer).position(0);

        // The line buffers are rebuilt with the quad.
        initLineBuffers();
    }

    /**
     * Compute the heading from the hole route point nearest to the given location towards the end of the hole route.
     */
    private Float computeHoleHeading(Location location) {
        // Returns a heading in degrees toward the route end. holeRoute and its
        // first path must exist.
        Float holeHeading = 0f;
        // Each branch aims at the end of the first route path.
        Vector destVector = holeRoute.getFirst().getEnd();
        // Without a location, the heading runs from the route start to the route end.
        if (location == null) {
            holeHeading = computeHeadingBetween(
                    holeRoute.getFirst().getStart(), destVector);
        } else {
            Vector localVector = new Vector(location);
            Vector originVector = null;

            Vector projectedVector = null;
            if (holeRoute != null) {
                // Finds the route vertex nearest to the location over all paths. On a tie, the
                // earlier vertex is kept.
                for (PathPoints pathPoints : holeRoute.getPaths()) {
                    for (Vector v : pathPoints.getPoints()) {
                        if (projectedVector == null) {
                            projectedVector = v;
                        } else {
                            if (localVector.distanceTo(v) < localVector
                                    .distanceTo(projectedVector)) {
                                projectedVector = v;
                            }
                        }
                    }
                }
            }
            // When the nearest vertex is the destination itself, a heading from that point to
            // itself has no direction, so the first path's second-to-last vertex becomes the
            // origin.
            if (projectedVector != null && projectedVector.isSameXY(destVector)
                    && holeRoute.getFirst().getPoints().length > 1) {
                originVector = new Vector(holeRoute.getFirst().getPoints()[holeRoute
                        .getFirst().getPoints().length - 2]);
            } else if (projectedVector == null
                    || !projectedVector.isSameXY(destVector)) {
                originVector = projectedVector;
            }
            // The origin is still null when there are no route vertices, or when the nearest
            // vertex is the destination and the first path has a single point. The hole center is
            // tried next, and on any exception the route start.
            if (originVector == null) {
                try {
                    originVector = new Vector(getHoleCenterLocation());
                } catch (Exception ex) {
                    originVector = holeRoute.getFirst().getStart();
                }
            }
            holeHeading = computeHeadingBetween(originVector, destVector);
        }
        return holeHeading;
    }

    /**
     * @return the logger used for error reporting
     */
    public static ErrorLogger getLogger() {
        return logger;
    }

    /**
     * Reset the camera immediately to the default target for the active hole.
     */
    public void resetCameraToHole() {
        // Clears holeChangedFlag and runs a full location update from the tee with heading and
        // camera both updated, without animation.
        holeChangedFlag = false;
        updateLocation(this.getCurrentHoleLocation(), true, true, false);
    }

    /**
     * Convert the current hole location into projection space.
     */
    public Location getHoleCenterLocation() {
        // Latitude goes through latitudeToY and longitude through longitudeToX. The result holds x
        // in longitude and y in latitude, like the other projected locations here.
        Location holeLocation = getCurrentHoleLocation();
        Location projected = new Location("");
        projected
                .setLatitude(Projection.latitudeToY(holeLocation.getLatitude()));
        projected.setLongitude(Projection.longitudeToX(holeLocation.getLongitude()));
        return projected;
    }

    /**
     * First point of the tee path selected by the hole index.
     */
    public Location getCurrentHoleLocation() {
        // Throws when teeBoxes is not loaded or holeIndex is outside its paths. x goes into
        // longitude and y into latitude.
        Location location = new Location("");
        location.setLongitude(teeBoxes.getPaths().get(holeIndex).getPoints()[0].x);
        location.setLatitude(teeBoxes.getPaths().get(holeIndex).getPoints()[0].y);
        return location;
    }

    /**
     * Resolve the compressed or raw OpenGL background for the current theme.
     */
    public int getBackgroundResource() {
        int resourceId = 0;

        // The theme's images are used only when both its raw and compressed ids are set; otherwise
        // the built-in ids apply. ETC1 support then chooses the compressed resource over the raw
        // one.
        if (courseTheme == null
                || courseTheme.getBackgroundRaw() == null
                        || courseTheme.getBackgroundCompressed() == null) {
            // use v3d assets
            if (!ETC1Util.isETC1Supported()) {
                // return the large, raw png file
                resourceId = ResourceIds.Drawables.v3d_gpsmap_background;
            } else {
                // return the compressed resource
                resourceId = ResourceIds.RawResources.v3d_gpsmap_background;
            }
        } else {
            // use the theme's assets
            if (!ETC1Util.isETC1Supported()) {
                // return the large, raw png file
                resourceId = courseTheme.getBackgroundRaw();
            } else {
                // return the compressed resource
                resourceId = courseTheme.getBackgroundCompressed();
            }
        }
        return resourceId;
    }

    /**
     * Resolve the compressed or raw flat map background for 2D clients.
     */
    public int getBackgroundResource2D() {
        int resourceId = 0;

        // Same rule as the 3D background, using the theme's 2D ids and the built-in 2D ids.
        if (courseTheme == null
                || courseTheme.get2dBackgroundRaw() == null
                        || courseTheme.get2dBackgroundCompressed() == null) {
            if (!ETC1Util.isETC1Supported()) {
                resourceId = ResourceIds.Drawables.v2d_background;
            } else {
                resourceId = ResourceIds.RawResources.v2d_background;
            }
        } else {
            if (!ETC1Util.isETC1Supported()) {
                resourceId = courseTheme.get2dBackgroundRaw();
            } else {
                resourceId = courseTheme.get2dBackgroundCompressed();
            }
        }
        return resourceId;
    }

    /**
     * Alternative background for the current theme.
     */
    public int getBackgroundResourceAlt() {
        int resourceId = 0;

        // Same rule as the main background, with the theme's alternate ids. The built-in fallback
        // is the same as for the main background.
        if (courseTheme == null
                || courseTheme.getAltBackgroundRaw() == null
                        || courseTheme.getAltBackgroundCompressed() == null) {
            // use v3d assets
            if (!ETC1Util.isETC1Supported()) {
                // return the large, raw png file
                resourceId = ResourceIds.Drawables.v3d_gpsmap_background;
            } else {
                // return the compressed resource
                resourceId = ResourceIds.RawResources.v3d_gpsmap_background;
            }
        } else {
            // use the theme's assets
            if (!ETC1Util.isETC1Supported()) {
                // return the large, raw png file
                resourceId = courseTheme.getAltBackgroundRaw();
            } else {
                // return the compressed resource
                resourceId = courseTheme.getAltBackgroundCompressed();
            }
        }
        return resourceId;
    }

    /**
     * Look up the configured start location for the selected hole in the GPS entries.
     */
    public Location findCurrentHoleTarget() {
        Location target = null;
        // holeSelection must be set. Without entries for its course id, the result is null.
        List<GpsEntry> entries = gpsEntries
                .get(holeSelection.getCourseId());
        if (entries == null) {
            return null;
        }
        for (GpsEntry gpsEntry : entries) {
            // Only entries whose time equals the instant at millisecond 0 qualify, with
            // DateTime.equals also comparing the chronology. When several match, the last one in
            // the list wins.
            DateTime epoch = new DateTime().withMillis(0);
            if ((gpsEntry.getHoleNumber() == holeSelection.getHoleNumber())
                    && (epoch.equals(gpsEntry.getDateTime()))) {
                target = gpsEntry.getLocation();
            }
        }
        return target;
    }

    /**
     * Place the camera between the front marker and the green center, or at the hole start when markers are absent.
     */
    protected void updateCameraForMarkers() {
        Vector position = null;

        // Both markers need locations. They pass through Projection into the same space as
        // currentBounds.
        if ((frontMarker != null) && (frontMarker.getLocation() != null)
                && (backMarker != null) && (backMarker.getLocation() != null)) {
            Vector teeVector = new Vector();
            teeVector.y = Projection.latitudeToY(backMarker.getLocation()
                    .getLatitude());
            teeVector.x = Projection.longitudeToX(backMarker.getLocation()
                    .getLongitude());

            Vector greenVector = new Vector();
            greenVector.y = Projection.latitudeToY(frontMarker.getLocation()
                    .getLatitude());
            greenVector.x = Projection.longitudeToX(frontMarker.getLocation()
                    .getLongitude());

            Vector centerOfGreen = Geometry.centroid(
                    currentBounds.getMinXPoint(), currentBounds.getMaxYPoint(),
                    currentBounds.getMaxXPoint(), currentBounds.getMinYPoint());

            // The point 70% of the way from the front marker to the green centroid. With the front
            // marker at (0,0) and the centroid at (10,0), the position is (7,0).
            position = centerOfGreen.subtract(greenVector).scale(0.7).add(greenVector);
        } else {
            // Without both markers, the camera starts 2.5 units back over the first point of the
            // hole center line.
            cameraDistance = -2.5f;
            position = holeCenterLine.getFirst().getStart();
        }
        lastCameraDistance = cameraDistance;
        cameraPitch = HOLE_PITCH;
        // With elevation, the pan is shifted sideways by height × tan(pitch) along heading + 90
        // degrees. Example: height 2 and pitch 60 give an offset of 3.46; at heading 0, cos 90 is
        // 0 and sin 90 is 1, so panX is -x and panY is -y - 3.46.
        if (elevationEnabled && ElevationHelper.getInstance().hasData()) {
            double offset = ElevationHelper.getInstance().heightAt(position.x,
                    position.y, (RenderContext) this);
            cameraPitch = FLYOVER_PITCH;

            offset *= Math.tan(Geometry.toRadians(cameraPitch));

            offset = Math.abs(offset);

            panDeltaX = 0f;
            panDeltaY = 0f;

            cameraPanX = (float) ((position.x * -1) + Math.cos(Geometry
                    .toRadians(cameraHeading + 90f)) * offset);
            cameraPanY = (float) ((position.y * -1) - Math.sin(Geometry
                    .toRadians(cameraHeading + 90f)) * offset);
            // The stepped search replaces the -2.5 starting distance, using the pan just set.
            cameraDistance = (float) findMinCameraDistance();

            lastCameraDistance = cameraDistance;
            elevationOffset = computeElevationOffset();

        } else {
            panTo(position);
            cameraDistance = (float) findMinCameraDistance();
        }
        lastCameraDistance = cameraDistance;
        // The listener is told the current mode even when it has not changed.
        if (navigationModeListener != null) {
            navigationModeListener.onNavigationModeChanged(navigationMode);
        }
    }

    /**
     * Movement multiplier per navigation mode.
     */
    protected float getCameraSpeedFactor() {
        // Overall mode is checked first and counts a pending OverallHole3. Otherwise FreeCam gives
        // 0.7, GreenView 0.65 and any other mode 0.5.
        return isOverallMode() ? 1.4f : navigationMode == NavigationMode.FreeCam ? 0.7f
                : navigationMode == NavigationMode.GreenView ? 0.65f : 0.5f;
    }

    public synchronized void onResume() {

    }

    /**
     * Apply the pending zoom factor to the camera distance and reset it to 1.0x.
     */
    public synchronized void resetZoom() {
        // Example: distance -10 with zoom 1.5 becomes -15. Only the 2D mode then clamps the
        // distance to the range -50 to -5.
        cameraDistance *= cameraZoom;
        cameraZoom = 1f;
        if (navigationMode == NavigationMode.NavigationMode2D) {
            cameraDistance = Math.min(-5, cameraDistance);
            cameraDistance = Math.max(-50, cameraDistance);
        }
    }

    /**
     * Update the distances shown by the front, back, custom and flag markers.
     */
    public synchronized void updateMarkerPositions() {
        // Without a current location, every marker keeps its last distance.
        if (currentLocation == null) {
            return;
        }
        // Each marker present gets the capped display distance from distanceBetween, then
        // refreshes.
        if ((frontMarker != null) && (frontMarker.getLocation() != null)) {
            float distanceBetween = distanceBetween(currentLocation,
                    frontMarker.getLocation());
            frontMarker.setDistance(distanceBetween);
            frontMarker.refresh();
        }

        if ((backMarker != null) && (backMarker.getLocation() != null)) {
            float distanceBetween = distanceBetween(currentLocation,
                    backMarker.getLocation());
            backMarker.setDistance(distanceBetween);
            backMarker.refresh();
        }

        if (customMarkers != null) {
            for (Marker marker : customMarkers) {
                if (marker.getLocation() != null) {
                    float distanceBetween = distanceBetween(currentLocation,
                            marker.getLocation());
                    marker.setDistance(distanceBetween);
                    marker.refresh();
                }
            }
        }

        if ((flagMarker != null) && (flagMarker.getLocation() != null)) {
            float distanceBetween = distanceBetween(currentLocation,
                    flagMarker.getLocation());
            flagMarker.setDistance(distanceBetween);
            flagMarker.refresh();
        }
    }

    /**
     * Position the camera for the overview of the current hole.
     */
    public void updateCameraForHole() {
        // The start location is computed lazily and is then reused for later holes until something
        // sets it again.
        if (startLocation == null) {
            this.startLocation = computeStartLocation();
        }

        Vector originVector = new Vector(startLocation);
        Vector minOriginVector = null;
        Vector maxOriginVector = null;

        // Scans every route vertex for the nearest to and the farthest from the start. Ties keep
        // the first found, and both stay null without route geometry.
        if (routeGeometry != null) {
            double minOriginDistance = 0.0;
            double maxOriginDistance = 0.0;
            for (PathPoints pathPoints : routeGeometry.getPaths()) {
                for (Vector v : pathPoints.getPoints()) {
                    double distanceTo = v.distanceTo(originVector);
                    if (maxOriginVector == null) {
                        maxOriginVector = v;
                        minOriginVector = v;
                        maxOriginDistance = distanceTo;
                        minOriginDistance = distanceTo;
                    } else {
                        if (distanceTo > maxOriginDistance) {
                            maxOriginVector = v;
                            maxOriginDistance = distanceTo;
                        }
                        if (distanceTo < minOriginDistance) {
                            minOriginVector = v;
                            minOriginDistance = distanceTo;
                        }
                    }
                }
            }
        }

        Vector startVector;
        // Indexed with holeNumber - 1 for the selected course.
        Integer holeType = this.holeTypes
                .get(holeSelection.getCourseId())[holeSelection.getHoleNumber() - 1];
        // Key 0 is the fallback when the hole type has no entry.
        CameraBounds bounds = cameraBoundsDefault.get(0);

        if (holeTypes != null && cameraBoundsDefault.containsKey(holeType)) {
            bounds = cameraBoundsDefault.get(holeType);
        }
        // Hole type 3, and any hole without route vertices, takes the Interpolator's point for
        // fallbackPosition between the hole start and the start location and uses
        // fallbackDistance.
        if (holeType.intValue() == 3) {
            Interpolator interpolator = new Interpolator(
                    new Vector[] { holeGeometry.getFirst().getStart(), new Vector(startLocation) });
            startVector = interpolator.pointAt(bounds.fallbackPosition);
            cameraDistance = bounds.fallbackDistance;
        } else if (maxOriginVector != null || minOriginVector != null) {
            // Otherwise the camera point lies backOffset units from the farthest vertex toward the
            // nearest one. With backOffset 2.7 it sits 2.7 units in from the far end.
            Vector distanceVector = minOriginVector.subtract(maxOriginVector);
            distanceVector = distanceVector.normalize();
            distanceVector = distanceVector.scale(bounds.backOffset);
            startVector = distanceVector.add(maxOriginVector);
            cameraDistance = bounds.distance;
        } else {
            Interpolator interpolator = new Interpolator(
                    new Vector[] { holeGeometry.getFirst().getStart(), new Vector(startLocation) });
            startVector = interpolator.pointAt(bounds.fallbackPosition);
            cameraDistance = bounds.fallbackDistance;
        }

        // Kept so that the ground clearance can later be subtracted from the bounds distance
        // rather than from an adjusted one.
        baseCameraDistance = cameraDistance;

        if (elevationEnabled && ElevationHelper.getInstance().hasData()) {
            // computeHeadingBetween returns an angle in degrees, so this is the heading from
            // route start to route end.
            cameraHeading = computeHeadingBetween(
                    holeRoute.getFirst().getStart(), holeRoute.getFirst().getEnd());
            // The pitch is FLYOVER_PITCH before the offset is computed, so tan uses 60 degrees.
            cameraPitch = FLYOVER_PITCH;
            double offset = ElevationHelper.getInstance().heightAt(startVector.x,
                    startVector.y, (RenderContext) this);
            offset *= Math.tan(Geometry.toRadians(cameraPitch));
            // The one extra unit makes the sideways shift larger than the height × tan(pitch) used
            // by the other placements: height 2 gives 4.46 instead of 3.46.
            offset = Math.abs(offset) + 1;

            panDeltaX = 0f;
            panDeltaY = 0f;

            cameraPanX = (float) ((startVector.x * -1) + Math.cos(Geometry
                    .toRadians(cameraHeading + 90f)) * offset);
            cameraPanY = (float) ((startVector.y * -1) - Math.sin(Geometry
                    .toRadians(cameraHeading + 90f)) * offset);
            cameraDistance -= cameraLimits.getOverallOffset();
            elevationOffset = computeElevationOffset();
            cameraPitch = FLYOVER_PITCH;
            // Searches for the first distance at which the far and near route vertices, and for
            // type 3 the hole start, are visible. The vertices get their z set to the terrain
            // height.
            double fittedDistance = findFittingDistance(maxOriginVector, minOriginVector,
                    cameraPanX, cameraPanY, cameraHeading, cameraPitch,
                    cameraDistance, holeType.intValue());
            double dist;
            // For type 3, the eye point comes from cameraDistance as it was before the fit. The
            // clearance is max(ground / cos(pitch), distance limit). Example: base -4, ground 1.5
            // and pitch 60 give -4 - 3 = -7 before smoothing, and that value replaces a fit of -6
            // because it lies farther out.
            if (holeType.intValue() == 3) {
                Vector cameraPoint = getCameraEyePoint();
                double groundHeight = ElevationHelper.getInstance()
                        .heightAt(cameraPoint, (RenderContext) this);
                double value = baseCameraDistance;
                double cosPitch = Math.cos(Geometry
                        .toRadians(cameraPitch));

                groundHeight = Math.max(groundHeight / cosPitch, cameraLimits.getDistanceLimit());
                value = (float) smoothValue(value - groundHeight);
                if (value < fittedDistance) {
                    fittedDistance = value;
                }
                dist = 0.8;
            } else {
                dist = 0.5;
            }

            // A final step back of 0.8 for type 3 and 0.5 otherwise: a fit of -7 becomes -7.8 or
            // -7.5.
            cameraDistance = (float) (fittedDistance - dist);

        } else {
            // Without elevation, the camera pans straight to the point and faces the hole center
            // through computeBearing.
            panTo(startVector);
            cameraPitch = FLYOVER_PITCH;
            cameraHeading = computeBearing(getHoleCenterLocation());
        }
    }

    /**
     * Activate the custom markers.
     */
    protected void updateCourseMarkers() {
        // Markers are activated in array order. customPointsChanged is raised even when there are
        // none.
        if (this.customMarkers != null) {
            for (Marker marker : customMarkers) {
                marker.activate();
            }
        }
        customPointsChanged = true;
    }

    /**
     * Horizontal camera offset caused by the elevation at the start of the hole center line.
     */
    protected double computeElevationOffset() {
        // Returns early only when elevation is disabled and there is also no data; either one
        // alone lets the computation continue.
        if (!elevationEnabled && !ElevationHelper.getInstance().hasData()) {
            return 0d;
        }
        double offset = 0;
        if (holeCenterLine != null && holeCenterLine.getFirst() != null
                && holeCenterLine.getFirst().getStart() != null) {
            offset = ElevationHelper.getInstance().heightAt(
                    holeCenterLine.getFirst().getStart(), (RenderContext) this);
        } else {
            return 0;
        }
        // Example: a start height of 3 at pitch 45 gives 3. The absolute value keeps the offset
        // non-negative for ground below zero.
        offset *= Math.tan(Geometry.toRadians(cameraPitch));
        offset = Math.abs(offset);
        return offset;
    }

    /**
     * Ground point below the camera for the current distance, pitch, heading and pan.
     */
    public Vector getCameraEyePoint() {
        // cos(90 - pitch) equals sin(pitch), so value is the distance's horizontal share. Example:
        // distance -4, pitch 60, heading 0 and center (0,10), so panY is -10: value is -3.46,
        // panYAll is -6.54, and the returned map y is 6.54.
        double value = cameraDistance;
        double sinPitch = Math.cos(Geometry.toRadians(90f - cameraPitch));
        value *= sinPitch;
        double panXAll = (cameraPanX + panDeltaX)
                + (Math.cos(Geometry.toRadians(cameraHeading + 90f)) * value);
        double panYAll = (cameraPanY + panDeltaY)
                - (Math.sin(Geometry.toRadians(cameraHeading + 90f)) * value);
        // Negated back from pan space into map space.
        return new Vector(panXAll * -1, panYAll * -1);
    }

    /**
     * Offset derived from the elevation range of the course and the camera pitch.
     */
    protected double computeSlopeOffset() {
        // A twentieth of the course elevation range, scaled by tan(pitch). Example: a range of 40
        // at pitch 45 gives 2.
        double slopeOffset = Math.abs((ElevationHelper.getInstance().maxElevation
                .floatValue() - ElevationHelper.getInstance().minElevation
                .floatValue()) / 20f);
        slopeOffset *= Math.tan(Geometry.toRadians(cameraPitch));
        return slopeOffset;
    }

    /**
     * Pick the course theme from the style of the course data when no theme has been set.
     */
    protected void initCourseTheme() {
        // Runs only without a theme. Style id 1 on the first track shape gives the default theme,
        // any other id the tropical theme, and missing data the default.
        if (courseTheme == null) {

            try {
                CourseStyle style;
                if (courseResponse != null && courseResponse.getData() != null
                        && courseResponse.getData().getTrack() != null
                        && courseResponse.getData().getTrack().getShapes() != null
                        && courseResponse.getData().getTrack().getShapes().getItems() != null
                        && courseResponse.getData().getTrack().getShapes().getItems().size() > 0
                        && courseResponse.getData().getTrack().getShapes()
                        .getItems().get(0).getStyle() != null
                        && courseResponse.getData().getTrack().getShapes()
                        .getItems().get(0).getStyle().getId() != null) {
                    if (courseResponse.getData().getTrack().getShapes()
                            .getItems().get(0).getStyle().getId()
                            .intValue() == 1) {
                        courseTheme = new DefaultTheme();
                        style = CourseStyle.DEFAULT;
                    } else {
                        courseTheme = new TropicalTheme();
                        style = CourseStyle.TROPICAL;
                    }
                } else {
                    courseTheme = new DefaultTheme();
                    style = CourseStyle.DEFAULT;
                }
                courseStyle = style;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Project the corner points to the screen and report their bounds.
     */
    protected void updateCornerPoints() {
        // Only cornerA to cornerD are read, and all four must be set. Each is lifted to the
        // terrain height when elevation is enabled and data exists, otherwise placed at z 0.
        Vector groundA;
        groundA = new Vector(cornerA.x, cornerA.y, elevationEnabled
                && ElevationHelper.getInstance().hasData() ? ElevationHelper
                        .getInstance().heightAt(cornerA, (RenderContext) this) : 0.0);

        Vector groundB;
        groundB = new Vector(cornerB.x, cornerB.y, elevationEnabled
                && ElevationHelper.getInstance().hasData() ? ElevationHelper
                        .getInstance().heightAt(cornerB, (RenderContext) this) : 0.0);
        Vector groundC;
        groundC = new Vector(cornerC.x, cornerC.y, elevationEnabled
                && ElevationHelper.getInstance().hasData() ? ElevationHelper
                        .getInstance().heightAt(cornerC, (RenderContext) this) : 0.0);

        Vector groundD;
        groundD = new Vector(cornerD.x, cornerD.y, elevationEnabled
                && ElevationHelper.getInstance().hasData() ? ElevationHelper
                        .getInstance().heightAt(cornerD, (RenderContext) this) : 0.0);

        // The four screen points are reduced to one bounding rectangle for the green position
        // listener.
        notifyPositionChanged(new Vector[] { projectToScreen(groundA), projectToScreen(groundB),
                projectToScreen(groundC), projectToScreen(groundD) });
    }

    /**
     * Compute the player start point in projection space, from the GPS entries when present.
     */
    protected Location computeStartLocation() {
        Location startLocation = new Location("");
        try {
            // A GPS target takes priority. It is converted through Projection, while
            // fallbackLocation keeps the raw target.
            Location holeTarget = this.findCurrentHoleTarget();
            if (holeTarget == null) {
                startFromGps = false;
                // Without a target, the first center-line point is used as already projected, and
                // the fallback is the first point of the hole's route data.
                float x = (float) holeCenterLine.getPaths().get(0).getPoints()[0].x;
                float y = (float) holeCenterLine.getPaths().get(0).getPoints()[0].y;
                startLocation = new Location("");
                startLocation.setLongitude(x);
                startLocation.setLatitude(y);

                final PathCollection selectedPathCollection = new PathCollection(
                        holeData.getRoute(), false);
                float fallbackX = (float) selectedPathCollection.getPaths().get(0)
                        .getPoints()[0].x;
                float fallbackY = (float) selectedPathCollection.getPaths().get(0)
                        .getPoints()[0].y;
                fallbackLocation = new Location("");
                fallbackLocation.setLongitude(fallbackX);
                fallbackLocation.setLatitude(fallbackY);
            } else {
                startFromGps = true;
                float y = (float) Projection.latitudeToY(holeTarget
                        .getLatitude());
                float x = (float) Projection.longitudeToX(holeTarget
                        .getLongitude());
                startLocation = new Location("");
                startLocation.setLongitude(x);
                startLocation.setLatitude(y);
                fallbackLocation = holeTarget;
            }
        } catch (Exception ex) {
            // incomplete geometry leaves the start location empty
        }
        return startLocation;
    }

    /**
     * Moving average over the last five values.
     */
    public double smoothValue(double distance) {
        // Keeps the last five inputs and returns their mean: -4, -5 and -6 give -5. The division
        // never sees an empty list, because a value is added first.
        smoothedDistances.add(distance);
        while (smoothedDistances.size() > 5) {
            smoothedDistances.remove(0);
        }
        double average = 0;
        for (Double dist : smoothedDistances) {
            average += dist;
        }
        average /= smoothedDistances.size();
        return average;
    }

    /**
     * Like computeElevationOffset, but the point and pitch come from the caller. The hole center
     * line only has to exist; its start height is not used.
     */
    protected double computeSlopeOffsetAt(double lng, double lat, double pitch) {
        if (!elevationEnabled && !ElevationHelper.getInstance().hasData()) {
            return 0;
        }
        double offset = 0;
        if (holeCenterLine != null && holeCenterLine.getFirst() != null
                && holeCenterLine.getFirst().getStart() != null) {
            offset = ElevationHelper.getInstance().heightAt(lng, lat, (RenderContext) this);
        } else {
            return 0;
        }
        offset *= Math.tan(Geometry.toRadians(pitch));
        offset = Math.abs(offset);
        return offset;
    }

    /**
     * Distance in meters, or yards when not metric, rounded and capped at 999.
     */
    public float distanceBetween(Location location1, Location location2) {
        // Location.distanceTo gives meters and × 1.0936 turns them into yards. Example: 150 m
        // gives 164.04, rounded to 164. Any distance over 999 shows as 999.
        float distance = location1.distanceTo(location2);
        if (!metric) {
            distance = (float) (distance * 1.0936);
        }
        return Math.min(999.0f, Math.round(distance));
    }

    /**
     * Heading in degrees from the first point to the second, measured from the y axis.
     */
    public float computeHeadingBetween(Vector location1, Vector location2) {
        // Geometry.angleAt is measured at location1 from a point one unit along +y, converted to
        // degrees and negated when location2 has a smaller x.
        float heading = 0.0f;
        Vector startVector = new Vector(location1);
        Vector referenceVector = new Vector(startVector.x, startVector.y + 1.0);

        Vector endVector = new Vector(location2);

        double degrees = Geometry.toDegrees(Geometry.angleAt(referenceVector,
                startVector, endVector));
        heading = (float) degrees;

        // The sign comes only from this x test. Example: from (0,0), a target at (1,1) gives 45
        // and a target at (-1,1) gives -45.
        if (endVector.x < startVector.x) {
            heading *= -1d;
        }
        return heading;
    }

    /**
     * Project a world point to normalized device coordinates for the given camera.
     */
    protected Vector project(float positionX, float positionY,
            float eyeDistance, float heading, float pitch, float worldX,
            float worldY) {
        // Delegates to the shared ScreenProjector, which overwrites viewMatrix.
        return screenProjector.project(positionX, positionY, eyeDistance,
                heading, pitch, worldX, worldY);
    }

    /**
     * The absolute values fold all four quadrants together, so a point at (-0.6, 0.4) becomes
     * (0.6, 0.4) and can be tested against a box that starts at 0.
     */
    protected Vector projectCorner(float positionX, float positionY,
            float eyeDistance, float heading, float pitch, Vector vector) {
        Vector cornerPoint = project(positionX, positionY, eyeDistance, heading,
                pitch, (float) vector.x, (float) vector.y);
        cornerPoint.x = Math.abs(cornerPoint.x);
        cornerPoint.y = Math.abs(cornerPoint.y);
        return cornerPoint;
    }

    /**
     * Convert a screen touch to a {@link Vector} on the ground plane, or null when the ray misses it.
     */
    public synchronized Vector screenToMap(float x, float y,
            boolean useNewPosition) {
        // ScreenRay receives the stored touchPoint with the new coordinates and the current
        // matrices. useNewPosition plays no part in the result.
        ScreenRay ray = new ScreenRay(touchPoint.x, touchPoint.y, x, y,
                viewMatrix, projectionMatrix);

        // Two triangles cover a 10000 × 10000 square on the z = 0 ground plane.
        float[][] rawTriangles = new float[][] { { -5000f, 5000f, 0f }, { -5000f, -5000f, 0f },
                { 5000f, -5000f, 0f }, { -5000f, 5000f, 0f }, { 5000f, -5000f, 0f }, { 5000f, 5000f, 0f } };

        float[] p = new float[4];
        float[] cornerData = new float[4];
        // Each corner is moved into view space by viewMatrix and divided by w.
        for (int col = 0; col < rawTriangles.length; col++) {
            cornerData[0] = rawTriangles[col][0];
            cornerData[1] = rawTriangles[col][1];
            cornerData[2] = rawTriangles[col][2];
            cornerData[3] = 1f;
            Matrix.multiplyMV(p, 0, this.viewMatrix, 0, cornerData, 0);
            rawTriangles[col][0] = p[0] / p[3];
            rawTriangles[col][1] = p[1] / p[3];
            rawTriangles[col][2] = p[2] / p[3];
        }

        Triangle[] collisionTriangles = new Triangle[] {
                new Triangle(rawTriangles[0], rawTriangles[1], rawTriangles[2]),
                new Triangle(rawTriangles[3], rawTriangles[4], rawTriangles[5]) };

        // iterate over the triangles and find we have a collision

        final float[] collisionPoint = new float[] { 0f, 0f, 0f, 1f };
        // The first triangle hit wins. The hit is mapped back through inverseViewMatrix, and only
        // its x and y are kept.
        for (int col = 0; col < collisionTriangles.length; col++) {
            if (Triangle.intersect(ray, collisionTriangles[col], collisionPoint) == 1) {
                float[] objPoint = new float[4];
                Matrix.multiplyMV(objPoint, 0, this.inverseViewMatrix, 0,
                        collisionPoint, 0);
                return new Vector(objPoint[0], objPoint[1]);
            }
        }
        return null;
    }

    /**
     * Returns null for null data without touching renderOptions.
     */
    protected Projection addProjection(
            PathCollectionData pathCollection,
            String uniqueName, int color, float alpha, Projection.SmoothingMode smoothing,
            boolean animate) {
        if (pathCollection == null) {
            return null;
        }

        Projection projection = createProjection(pathCollection, uniqueName, color,
                alpha, smoothing, animate);

        // Compared after lower-casing and trimming, so " Bunker" matches. The label is the
        // lower-cased name without the trim.
        if ((uniqueName.toLowerCase().trim().equals("perimeter"))
                || (uniqueName.toLowerCase().trim().equals("bunker"))) {
            projection.setLabel(uniqueName.toLowerCase());

        }
        renderOptions.add(projection);
        return projection;
    }

    /**
     * Overload that defaults alpha to 0.
     */
    protected Projection addProjection(PathCollectionData pathCollection,
            String uniqueName, int color, Projection.SmoothingMode smoothingMode,
            boolean animate) {

        if (pathCollection == null) {
            return null;
        }

        return addProjection(pathCollection, uniqueName, color, 0f,
                smoothingMode, animate);
    }

    /**
     * Overload that defaults alpha to 0 and smoothing to Interpolate.
     */
    protected Projection addProjection(PathCollectionData pathCollection,
            String uniqueName, int color, boolean animate) {
        if (pathCollection == null) {
            return null;
        }

        return addProjection(pathCollection, uniqueName, color, 0f,
                Projection.SmoothingMode.Interpolate, animate);
    }

    /**
     * Apply a zoom multiplier, clamped to the distance range, centering on the touched point.
     */
    public synchronized void zoomAt(float zoom, float x, float y) {
        // The exact comparison with -5 means that any other distance re-centers on the touched
        // point.
        boolean cameraCentered = (cameraDistance == -5.0f);
        // Example: -10 × 6 = -60 is past -50, so zoom becomes 5 and the distance -50.
        if ((cameraDistance * zoom) < -50f) {
            zoom = -50f / cameraDistance;
        }
        // A result above -5, or between -5 and -7, snaps to -5. Example: -10 × 0.65 = -6.5 lies
        // within 2 of -5, so zoom becomes 0.5 and the distance -5.
        if ((cameraDistance * zoom) > -5f
                || (-5f - (cameraDistance * zoom)) < 2f) {
            zoom = -5f / cameraDistance;
        }
        // Computed before the distance changes, from the current matrices.
        Vector touched = screenToMapPoint(x, y);

        if (!cameraCentered && touched != null) {
            cameraPanX = (float) (-1 * touched.x);
            cameraPanY = (float) (-1 * touched.y);
        }

        cameraZoom = zoom;
        cameraDistance *= cameraZoom;
        cameraZoom = 1;

        // Restarts the 15-second idle timer that refits the camera to the callouts.
        cancelRenderCallbacks();
        postRenderDelayed();
    }

    /**
     * Update the pan deltas for a drag and keep the camera above the terrain.
     */
    public void updateDrag(float dragStartX, float dragStartY,
            float dragEndX, float dragEndY) {
        synchronized (this) {
            dragStart.x = (int) dragStartX;
            dragStart.y = (int) dragStartY;
            dragEnd.x = (int) dragEndX;
            dragEnd.y = (int) dragEndY;
            boolean pan = true;
            // In 2D, a drag that moves the callouts' midpoint does not pan.
            if (this.navigationMode == NavigationMode.NavigationMode2D) {
                Vector touched = screenToMap(dragEndX, dragEndY, true);
                pan = !callouts.moveMidpoint(touched);
            }

            if (pan) {
                if (scratchPoint == null) {
                    scratchPoint = new Vector();
                }
                // The drag vector is the start arguments rotated by cameraRotation. The end
                // arguments serve only the midpoint test.
                scratchPoint.x = Geometry.rotate(new Vector(dragStartX, dragStartY),
                        Geometry.toRadians(cameraRotation)).x;
                scratchPoint.y = Geometry.rotate(new Vector(dragStartX, dragStartY),
                        Geometry.toRadians(cameraRotation)).y;
                // The pan scales with the distance relative to -4, with pixels divided by 400 in
                // 2D and by 300 otherwise. Example: x 300 at distance -8 in 3D gives panDeltaX -2.
                double ratio = cameraDistance / -4f;
                double deltaX = -scratchPoint.x;

                double divisor = (navigationMode == NavigationMode.NavigationMode2D ? 400 : 300);
                panDeltaX = (float) ((deltaX / divisor) * ratio);

                double deltaY = scratchPoint.y;
                divisor = (navigationMode == NavigationMode.NavigationMode2D ? 400 : 300);
                panDeltaY = (float) ((deltaY / divisor) * ratio);
            }

            // In 3D with elevation data, the distance is recomputed from the ground height under
            // the eye, which each case divides by cos(pitch).
            if (this.navigationMode != NavigationMode.NavigationMode2D
                    && ElevationHelper.getInstance().hasData()) {
                cameraOffsetPoint = getCameraEyePoint();
                double groundHeight = ElevationHelper.getInstance().heightAt(
                        cameraOffsetPoint, (RenderContext) this);
                switch (navigationMode) {
                // The farther of 3 units beyond the clearance and the distance limit, without
                // smoothing. Example: ground 1 at pitch 60 gives -5.
                case Flyover: {
                    double cosPitch = Math.cos(Geometry.toRadians(cameraPitch));
                    cameraDistance = (float) Math.min(-3d - groundHeight / cosPitch,
                            cameraLimits.getDistanceLimit());
                    break;
                }
                // The bounds distance minus the larger of the clearance and the limit, smoothed.
                case OverallHole3: {
                    double startValue = baseCameraDistance;
                    double cosPitch = Math.cos(Geometry.toRadians(cameraPitch));
                    double limit = Math.max(groundHeight / cosPitch, cameraLimits.getDistanceLimit());
                    cameraDistance = (float) smoothValue(startValue - limit);
                    break;
                }
                // Same value as Flyover, but smoothed.
                case FlyoverPause: {
                    double cosPitch = Math.cos(Geometry.toRadians(cameraPitch));
                    cameraDistance = (float) smoothValue(Math.min(-3d - groundHeight / cosPitch,
                            cameraLimits.getDistanceLimit()));
                    break;
                }
                // The farther of the last placement distance and 2.5 units beyond the clearance,
                // smoothed.
                case GreenView: {
                    double cosPitch = Math.cos(Geometry.toRadians(cameraPitch));
                    cameraDistance = (float) smoothValue(Math.min(lastCameraDistance,
                            -(groundHeight / cosPitch) - 2.5d));
                    break;
                }
                // Like Flyover with 4 units instead of 3, smoothed.
                case FreeCam: {
                    double cosPitch = Math.cos(Geometry.toRadians(cameraPitch));
                    cameraDistance = (float) smoothValue(Math.min(-4d - groundHeight / cosPitch,
                            cameraLimits.getDistanceLimit()));
                    break;
                }
                // The other modes keep their distance.
                default:
                    break;
                }
            }
        }
    }

    /**
     * Switch to a different hole index on the active course.
     */
    public synchronized void setHoleIndex(int holeIndex) {
        // Moves the player location to the new tee without rotating or moving the camera.
        this.holeIndex = holeIndex;
        updateLocation(getCurrentHoleLocation(), false, false, false);
    }

    /**
     * Select a hole including navigation mode, front/back markers and custom points; optionally with a start index.
     */
    public void selectHole(int hole, NavigationMode mode, boolean animate,
            Integer startIndex) {
        final int holeNumber = hole;
        final HoleSelection selection = new HoleSelection();
        selection.setCourseId(courseId);
        selection.setHoleNumber(holeNumber);

        CourseGpsDetailsData currentCourseInfo = null;
        if (gpsDetailsResponse != null) {
            // Takes the first GPS detail whose hole number equals hole.
            currentCourseInfo = (CourseGpsDetailsData) CollectionUtils.find(
                    gpsDetailsResponse.getGPSList(),
                    new Predicate() {

                        @Override
                        public boolean evaluate(Object object) {
                            CourseGpsDetailsData courseInfo = (CourseGpsDetailsData) object;
                            return courseInfo.getHoleNumber().equals(holeNumber);
                        }
                    });
        }
        frontLocation = null;
        backLocation = null;
        customPoints = null;
        if (currentCourseInfo != null) {
            frontLocation = currentCourseInfo.getFrontLocation();
            backLocation = currentCourseInfo.getBackLocation();
            customPoints = currentCourseInfo.getCustomPoints();

        }
        // A null mode keeps the current one; only when no mode is set yet is the default queued.
        if (mode == null && getNavigationMode() == null) {
            setPendingNavigationMode(DEFAULT_NAVIGATION_MODE);
        } else if (mode != null) {
            setPendingNavigationMode(mode);
        }
        // Marker locations are replaced only when the data has them, so a hole without them keeps
        // the markers already set.
        if (frontLocation != null) {
            setFrontMarkerLocation(frontLocation);
        }
        if (backLocation != null) {
            setBackMarkerLocation(backLocation);
        }
        if (customPoints != null) {
            setCustomPoints(customPoints);
        }

        // startIndex becomes holeIndex. Without one, index 0 is used.
        if (startIndex == null) {
            applySelection(selection, animate);
        } else {
            applySelection(selection, animate, startIndex.intValue());
        }
        requestRenderIfNeeded();
    }

    /**
     * Set the location of the front marker.
     */
    public synchronized void setFrontMarkerLocation(Location location) {
        // Created on first use, then reused.
        if (frontMarker == null) {
            frontMarker = new Marker();
        }
        frontMarker.setLocation(location);
        locationChanged = true;
    }

    /**
     * Process a new player location update.
     *
     * @param location new best estimate
     * @param updateHeading whether to rotate the camera towards the target
     * @param updateCamera whether to move the camera to the new position
     * @param animate passed on to {@link #findTargetPoint(boolean)}
     */
    public synchronized void updateLocation(Location location,
            boolean updateHeading, boolean updateCamera, boolean animate) {
        // Allocated once and then rewritten in place.
        if (locationBuffer == null) {
            ByteBuffer locByteBuffer = ByteBuffer.allocateDirect(24);
            locByteBuffer.order(ByteOrder.nativeOrder());
            locationBuffer = locByteBuffer.asFloatBuffer();
        }
        // Copied so that later changes to the caller's object do not reach the renderer.
        currentLocation = new Location(location);
        currentLocationUnits = new Location("");
        currentLocationUnits.setLatitude(Projection
                .latitudeToY(currentLocation.getLatitude()));
        currentLocationUnits.setLongitude(Projection
                .longitudeToX(currentLocation.getLongitude()));
        ((Buffer) locationBuffer).position(0);

        float lng = (float) currentLocationUnits.getLongitude();
        float lat = (float) currentLocationUnits.getLatitude();
        locationBuffer.put(lng);
        locationBuffer.put(lat);
        locationBuffer.put(0f);

        // The start location is computed lazily and fills the second half of the buffer.
        if (startLocation == null) {
            this.startLocation = computeStartLocation();
        }
        float slng = (float) (startLocation.getLongitude());
        float slat = (float) (startLocation.getLatitude());
        locationBuffer.put(slng);
        locationBuffer.put(slat);
        locationBuffer.put(0f);

        ((Buffer) locationBuffer).position(0);

        // FreeCam faces along the route from the nearest vertex. Other modes face from the
        // location toward the start location.
        if (updateHeading) {
            cameraHeading = (navigationMode != NavigationMode.FreeCam ? computeBearing(currentLocationUnits)
                    : computeHoleHeading(currentLocationUnits).floatValue());
        }
        // FreeCam and OverallHole3 pan to the route target, or to the location when no target is
        // found. Other modes pan to the location.
        if (updateCamera) {
            if ((navigationMode == NavigationMode.FreeCam)
                    || (navigationMode == NavigationMode.OverallHole3)) {
                Vector targetVector = this.findTargetPoint(animate);
                if (targetVector != null) {
                    this.panTo(targetVector);
                } else {
                    this.panCameraTo(lng, lat);
                }
            } else {
                this.panCameraTo(lng, lat);
            }
        }

        locationChanged = true;
        requestRenderIfNeeded();
    }

    /**
     * Queue a navigation mode change and reset the distance smoothing.
     */
    public synchronized void setPendingNavigationMode(
            NavigationMode navigationMode) {
        // Clearing the window makes the next smoothed distance start fresh instead of averaging
        // values from the previous mode.
        if (smoothedDistances == null) {
            smoothedDistances = new ArrayList<Double>();
        }
        smoothedDistances.clear();
        pendingNavigationMode = navigationMode;
        pendingModeSet = true;
    }

    public synchronized void panTo(Vector vector) {
        panCameraTo((float) vector.x, (float) vector.y);
    }

    /**
     * Set the course theme and derive the course style from it.
     */
    public synchronized void setCourseTheme(CourseTheme courseTheme) {
        // Tropical takes precedence over custom. A null theme clears the theme but keeps the
        // previous style.
        if (courseTheme != null) {
            this.courseStyle = courseTheme instanceof TropicalTheme ? CourseStyle.TROPICAL
                    : courseTheme.isCustom() ? CourseStyle.CUSTOM
                            : CourseStyle.DEFAULT;
        }
        this.courseTheme = courseTheme;
    }

    /**
     * @param currentCoursechangedListener
     *            the currentCoursechangedListener to set
     */
    public synchronized void setCurrentCourseListener(
            Viewer.CurrentCourseChangedListener currentCoursechangedListener) {
        this.currentCourseListener = currentCoursechangedListener;
    }

    /**
     * @param currentHoleChangedListener
     *            the currentHoleChangedListener to set
     */
    public synchronized void setCurrentHoleListener(
            Viewer.CurrentHoleChangedListener currentHoleChangedListener) {
        this.currentHoleListener = currentHoleChangedListener;
    }

    /**
     * @param flyoverFinishListener
     *            the flyoverFinishListener to set
     */
    public synchronized void setFlyoverFinishListener(
            Viewer.FlyoverFinishListener flyoverFinishListener) {
        this.flyoverFinishListener = flyoverFinishListener;
    }

    /**
     * @param frameRenderListener
     *            the frameRenderListener to set
     */
    public synchronized void setFrameRenderListener(
            Viewer.FrameRenderListener frameRenderListener) {
        this.frameRenderListener = frameRenderListener;
    }

    /**
     * @param greenPositionChangeListener
     *            the greenPositionChangeListener to set
     */
    public synchronized void setGreenPositionListener(
            Viewer.GreenPositionChangeListener greenPositionChangeListener) {
        this.greenPositionListener = greenPositionChangeListener;
    }

    /**
     * @param holeLoadingStateChangedListener
     *            the holeLoadingStateChangedListener to set
     */
    public synchronized void setHoleLoadingListener(
            Viewer.HoleLoadingStateChangedListener holeLoadingStateChangedListener) {
        this.holeLoadingListener = holeLoadingStateChangedListener;
    }

    /**
     * @param navigationModeListener
     *            the navigationModeChangedListener to set
     */
    public synchronized void setNavigationModeListener(
            Viewer.NavigationModeChangedListener navigationModeListener) {
        this.navigationModeListener = navigationModeListener;
    }

    /**
     * Set the draw mode of the callouts.
     */
    public synchronized void setCalloutsDrawMode(
            Callouts.CalloutsDrawMode mode) {
        // Without callouts the mode is dropped, not kept for later.
        if (callouts != null) {
            this.drawMode = mode;
            this.callouts.setDrawMode(this.drawMode);
        }
    }

    /**
     * Expand the course bounds to contain the given shape.
     */
    protected void extendBounds(AreaShape s) {
        // The first shape seeds all four extremes. Later shapes replace an extreme only when they
        // lie strictly beyond it, so ties keep the earlier point.
        if (boundsMinX == null) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX == null) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY == null) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY == null) {
            boundsMinY = s.getMinYPoint();
        }
        if (boundsMinX.x > s.getMinXPoint().x) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX.x < s.getMaxXPoint().x) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY.y < s.getMaxYPoint().y) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY.y > s.getMinYPoint().y) {
            boundsMinY = s.getMinYPoint();
        }
    }

    /**
     * Same rule for route lines.
     */
    protected void extendBounds(RouteLine s) {
        if (boundsMinX == null) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX == null) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY == null) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY == null) {
            boundsMinY = s.getMinYPoint();
        }
        if (boundsMinX.x > s.getMinXPoint().x) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX.x < s.getMaxXPoint().x) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY.y < s.getMaxYPoint().y) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY.y > s.getMinYPoint().y) {
            boundsMinY = s.getMinYPoint();
        }
    }

    /**
     * Same rule for textured route lines.
     */
    protected void extendBounds(TexturedRouteLine s) {
        if (boundsMinX == null) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX == null) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY == null) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY == null) {
            boundsMinY = s.getMinYPoint();
        }
        if (boundsMinX.x > s.getMinXPoint().x) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX.x < s.getMaxXPoint().x) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY.y < s.getMaxYPoint().y) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY.y > s.getMinYPoint().y) {
            boundsMinY = s.getMinYPoint();
        }
    }

    /**
     * Same rule for projections.
     */
    protected void extendBounds(Projection s) {
        if (boundsMinX == null) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX == null) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY == null) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY == null) {
            boundsMinY = s.getMinYPoint();
        }
        if (boundsMinX.x > s.getMinXPoint().x) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX.x < s.getMaxXPoint().x) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY.y < s.getMaxYPoint().y) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY.y > s.getMinYPoint().y) {
            boundsMinY = s.getMinYPoint();
        }
    }

    /**
     * Same rule for outlines.
     */
    protected void extendBounds(OutlineShape s) {
        if (boundsMinX == null) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX == null) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY == null) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY == null) {
            boundsMinY = s.getMinYPoint();
        }
        if (boundsMinX.x > s.getMinXPoint().x) {
            boundsMinX = s.getMinXPoint();
        }
        if (boundsMaxX.x < s.getMaxXPoint().x) {
            boundsMaxX = s.getMaxXPoint();
        }
        if (boundsMaxY.y < s.getMaxYPoint().y) {
            boundsMaxY = s.getMaxYPoint();
        }
        if (boundsMinY.y > s.getMinYPoint().y) {
            boundsMinY = s.getMinYPoint();
        }
    }

    /**
     * Copy the offsets of the given elevation surface.
     */
    public void setSurfaceOffsets(ElevationSurface surface) {
        // Copies the surface offsets into offsetX, offsetY and offsetZ.
        offsetX = surface.getOffsetX();
        offsetY = surface.getOffsetY();
        offsetZ = surface.getOffsetZ();
    }

    /**
     * Select a hole using index 0.
     */
    public synchronized void applySelection(HoleSelection selection,
            boolean animateChange) {
        applySelection(selection, animateChange, 0);
    }

    /**
     * Commit a hole/course change, setting status flags and notifying listeners.
     */
    public synchronized void applySelection(HoleSelection selection,
            boolean animateChange, int holeIndex) {

        // Set first, even when the selection matches the current one.
        this.holeIndex = holeIndex;
        if (holeLoadingListener != null) {
            holeLoadingListener.onStartLoading();
        }
        // A missing selection also counts as a course change.
        if ((holeSelection == null)
                || !holeSelection.getCourseId().equals(selection.getCourseId())) {
            courseChanged = true;
        }
        holeSelection = selection;
        animateHoleChange = animateChange;
        holeChanged = true;
        if (currentHoleListener != null) {
            currentHoleListener.onHoleChanged(holeSelection);
        }

    }

    /**
     * Toggle callouts visibility.
     */
    public void setVisible(Boolean visible) {
        // Without callouts the value is dropped.
        if (callouts != null) {
            this.visible = visible;
            callouts.setVisible(this.visible);
        }
    }

    /**
     * Removes the marker with the given id from the marker layer.
     */
    public void removeMarker(Integer markerLayerId) {
        if (markerLayer != null) {
            markerLayer.removeMarker(markerLayerId);
        }
    }

    /**
     * Adds a marker with the given identifier, label and location to the marker layer.
     */
    public void putMarker(Integer markerKey, String label, Location location) {
        if (markerLayer != null) {
            markerLayer.putMarker(markerKey, label, location);
        }
    }

    /**
     * Replaces the list of marker layers.
     */
    public synchronized void setMarkerLayers(ArrayList<MarkerLayer> layers) {
        markerLayers = layers;
    }

    /**
     * Replaces the custom points; the previous custom markers are kept in a separate list.
     */
    public synchronized void setCustomPoints(List<Location> locations) {

        // Replaced markers are appended, so previousCustomMarkers grows across calls.
        if (customMarkers != null) {
            if (previousCustomMarkers == null) {
                previousCustomMarkers = new ArrayList<Marker>();
            }
            previousCustomMarkers.addAll(Arrays.asList(customMarkers));

        }

        List<Marker> customMarkerList = new ArrayList<Marker>();
        // locations must be non-null. Each point gets a fresh marker.
        for (Location loc : locations) {
            Marker customMarker = new Marker();
            customMarker.setLocation(loc);
            customMarkerList.add(customMarker);
        }
        customMarkers = customMarkerList
                .toArray(new Marker[customMarkerList.size()]);
        customPointsChanged = true;
        locationChanged = true;

    }

    /**
     * Load the lookup table that maps course ids to hole types.
     */
    public synchronized void setHoleTypes(Map<String, Integer[]> types) {
        holeTypes = types;
    }

    /**
     * Load the course from the given set of course parameters.
     */
    public synchronized void loadCourse(Map<String, String> params,
            boolean resetHoles) {
        // context is dereferenced here, so it must be set; the null check on the next line only
        // affects the green typeface.
        markerLayer = new MarkerLayer(context,
                Typeface.createFromAsset(context.getAssets(), boldFontPath));
        typeface = (context != null ? Typeface.createFromAsset(
                context.getAssets(), greenFontPath) : Typeface.DEFAULT);
        // A bad GPS_DETAILS string is printed, and the previous details are kept.
        try {
            if (params.get("COURSE_ID") != null) {
                courseId = params.get("COURSE_ID");
            }
            if (params.get("GPS_DETAILS") != null) {
                gpsDetailsResponse = new Gson().fromJson(
                        params.get("GPS_DETAILS"),
                        CourseGpsDetailsResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        courseParams = params;
        // A reset drops the selection, the drawables, every cached texture and the elevation
        // state.
        if (resetHoles) {
            holeSelection = null;
            clearDrawables();
            elevationEnabled = false;
            elevationLoaded = false;
            ElevationHelper.getInstance().reset();
            IndexBuffers.getInstance().release();

        }
        // When elevation is not ready, the course state is cleared again and ELEVATION is parsed.
        // On success the key is removed from params, the caller's own map, and elevation stays
        // enabled only if buildGrid succeeds.
        if (!ElevationHelper.getInstance().isReady()) {
            elevationLoaded = false;
            holeSelection = null;
            clearDrawables();
            elevationEnabled = false;
            ElevationHelper.getInstance().reset();
            IndexBuffers.getInstance().release();

            Projection.reset();
            elevationEnabled = ElevationHelper.getInstance().parseElevationData(
                    params.get("ELEVATION"), null);
            if (elevationEnabled) {
                params.remove("ELEVATION");
                elevationEnabled = ElevationHelper.getInstance().buildGrid();
            }

        } else {
            // Already-ready elevation is reused, and enabled only when it holds data.
            elevationEnabled = ElevationHelper.getInstance().hasData();
        }
        paramsLoaded = true;
        courseLoaded = true;

    }

    /**
     * Distances are shown in meters when enabled, otherwise in yards.
     */
    public synchronized void setMetric(boolean enabled) {
        metric = enabled;
        locationChanged = true;
    }

    /**
     * Resolve ids from a given xml array resource id.
     */
    public int[] obtainResourceIds(int arrayResourceId, Context context) {

        // Entries without a resource come back as 0. recycle is called after the last read.
        TypedArray ta = context.getResources().obtainTypedArray(
                arrayResourceId);

        int[] resourceIds = new int[ta.length()];

        for (int i = 0; i < ta.length(); i++) {
            resourceIds[i] = ta.getResourceId(i, 0);
        }

        ta.recycle();

        return resourceIds;

    }

    /**
     * Compute the camera target for the current location along the hole route.
     */
    public Vector findTargetPoint(boolean navigating) {
        if (this.startLocation == null) {
            this.startLocation = computeStartLocation();
        }
        Vector targetVector = null;
        Vector originVector = null;

        // Takes the first segment, in path order, for which Geometry.projectPoint returns a point,
        // then moves that point 1.5 units toward the start location.
        for (PathPoints pathPoints : holeRoute.getPaths()) {
            Vector[] points = pathPoints.getPoints();
            for (int i = 0; i < points.length - 1; i++) {
                originVector = new Vector(currentLocationUnits);
                targetVector = Geometry.projectPoint(originVector,
                        points[i], points[i + 1]);
                if (targetVector != null) {
                    Vector distanceVector = new Vector(this.startLocation).subtract(targetVector);
                    distanceVector = distanceVector.normalize();
                    distanceVector = distanceVector.scale(1.5d);
                    targetVector = distanceVector.add(targetVector);
                    break;
                }
            }
            if (targetVector != null) {
                break;
            }
        }
        // FreeCam falls back to the nearest route vertex. The vertex is returned as is while a
        // mode change is pending or when navigating.
        if (navigationMode == NavigationMode.FreeCam && targetVector == null) {
            originVector = new Vector(currentLocationUnits);
            Vector closest = null;
            for (PathPoints pathPoints : holeRoute.getPaths()) {
                for (Vector v : pathPoints.getPoints()) {
                    if (closest == null) {
                        closest = v;
                    } else {
                        if (originVector.distanceTo(v) < originVector
                                .distanceTo(closest)) {

                            closest = v;
                        }
                    }
                }
            }
            if (closest != null) {
                if (pendingModeSet || (navigating)) {
                    return closest;
                }
                targetVector = new Vector(closest);
            }
        }
        // Last fallback: whichever end of the first path is nearer, with the end winning a tie.
        if (targetVector == null) {
            originVector = new Vector(currentLocationUnits);
            Vector vstart = holeRoute.getFirst().getStart();
            Vector vend = holeRoute.getFirst().getEnd();
            double startDistance = originVector.distanceTo(vstart);
            double endDistance = originVector.distanceTo(vend);

            if (startDistance < endDistance) {
                targetVector = new Vector(vstart);
            } else {
                targetVector = new Vector(vend);
            }
        }

        // The elevation shift negates into pan space, adds the sideways offset as the camera
        // placements do, then negates back, so x drops by cos(heading + 90) × offset and y rises
        // by sin(heading + 90) × offset. At heading 0 only y rises.
        if (!pendingModeSet && !navigating) {
            // shift the target by the elevation offset
            try {
                // Without elevation, the target is returned unshifted.
                if (!elevationEnabled || !ElevationHelper.getInstance().hasData()) {
                    return targetVector;
                }
                double offset = ElevationHelper.getInstance().heightAt(
                        targetVector, (RenderContext) this);
                offset *= Math.tan(Geometry.toRadians(cameraPitch));
                offset = Math.abs(offset);
                targetVector.x = (float) ((targetVector.x * -1) + Math
                        .cos(Geometry.toRadians(cameraHeading + 90f))
                        * offset);
                targetVector.y = (float) ((targetVector.y * -1) - Math
                        .sin(Geometry.toRadians(cameraHeading + 90f))
                        * offset);

                targetVector.x *= -1;
                targetVector.y *= -1;
            } catch (Exception ex) {

            }
        }
        return targetVector;
    }

    /**
     * Keeps the shape in the areaShape field, replacing the earlier reference. Unlike
     * addProjection, it does not add the shape to renderOptions.
     */
    protected AreaShape createAreaShape(
            PathCollectionData pathCollection,
            String uniqueName, int color, float alpha, Projection.SmoothingMode smoothing,
            boolean animate) {
        if (pathCollection == null) {
            return null;
        }

        areaShape = createArea(pathCollection, uniqueName, color, alpha, smoothing,
                animate);

        if (uniqueName.toLowerCase().trim().equals("perimeter")) {
            areaShape.setLabel(uniqueName.toLowerCase());

        }

        return areaShape;
    }

    /**
     * Overload that defaults alpha to 0 and smoothing to Interpolate.
     */
    protected AreaShape createAreaShape(PathCollectionData pathCollection,
            String uniqueName, int color, boolean animate) {
        if (pathCollection == null) {
            return null;
        }

        return createAreaShape(pathCollection, uniqueName, color, 0f,
                Projection.SmoothingMode.Interpolate, animate);
    }

    /**
     * Set the zoom factor when it keeps the camera distance within range.
     */
    public synchronized void setZoom(float zoom) {
        // Out-of-range values are rejected rather than clamped: at distance -10, zoom 6 (-60) and
        // zoom 0.4 (-4) are both ignored.
        if ((cameraDistance * zoom) < -50f) {
            return;
        }
        if ((cameraDistance * zoom) > -5f) {
            return;
        }
        cameraZoom = zoom;
    }

    /**
     * Instantaneously translate the view to the given map coordinates.
     */
    public synchronized void panCameraTo(float x, float y) {
        // Drag offsets still apply on top of the new pan.
        cameraPanX = (x * -1f);
        cameraPanY = (y * -1f);
    }

    /**
     * Conclude a drag, collapsing deltas into the absolute position.
     */
    public void endDrag(float dragStartX, float dragStartY, float dragEndX,
            float dragEndY) {
        // In 2D, a drag that ended on the callouts' midpoint leaves the pan deltas neither applied
        // nor cleared.
        boolean pan = true;
        if (this.navigationMode == NavigationMode.NavigationMode2D) {
            Vector mapP = screenToMapPoint(dragEndX, dragEndY);
            pan = !callouts.tryMoveMidpoint(mapP);
        }
        if (pan) {
            cameraPanX += panDeltaX;
            panDeltaX = 0f;
            cameraPanY += panDeltaY;
            panDeltaY = 0f;
        }
        // Fresh points replace the drag markers.
        dragStart = new Point(0, 0);
        dragEnd = new Point(0, 0);
    }

    /**
     * Set the location of the back marker.
     */
    public synchronized void setBackMarkerLocation(Location location) {
        // Created on first use, then reused.
        if (backMarker == null) {
            backMarker = new Marker();
        }
        backMarker.setLocation(location);
        locationChanged = true;
    }

    /**
     * Replace the list of course locations.
     */
    public synchronized void setCourseLocations(List<Location> latLngs) {
        // The list is copied, so later changes to the caller's list are not seen here.
        this.courseLocations = new ArrayList<Location>(latLngs);
    }

    /**
     * Replace the GPS entries when a map is given.
     */
    public synchronized void setGpsDetails(Map<String, List<GpsEntry>> gpsEntries) {
        // A null map keeps the current entries.
        if (gpsEntries != null) {
            this.gpsEntries = gpsEntries;
        }
    }

    /**
     * Only OverallHole3 counts.
     */
    public synchronized boolean isOverallModeFor(NavigationMode mode) {
        return (mode == NavigationMode.OverallHole3);
    }

    /**
     * Heading in degrees from the given location towards the start location.
     */
    public float computeBearing(Location currentLocation) {
        if (startLocation == null) {
            startLocation = computeStartLocation();
        }
        float startX = (float) startLocation.getLongitude();
        float startY = (float) startLocation.getLatitude();
        float x = (float) currentLocation.getLongitude();
        float y = (float) currentLocation.getLatitude();

        // Same convention as computeHeadingBetween, taken from the given point toward
        // startLocation. Both points hold projected x in longitude and y in latitude.
        Vector v = new Vector(x, 1.0f + y);
        Vector mid = new Vector(x, y);
        Vector corner = new Vector(startX, startY);

        float answer = (float) Geometry.toDegrees((float) Geometry.angleAt(v, mid, corner));
        // Negated when the start lies at a smaller x. Example: from (0,0) to a start at (-1,1)
        // gives -45.
        if (startX < x) {
            answer *= -1f;
        }
        return answer;
    }

    /**
     * On failure the error is logged and null comes back. Bounds grow only for shapes that were
     * built.
     */
    protected AreaShape createArea(PathCollectionData pathCollection,
            String uniqueName, int color, float alpha, Projection.SmoothingMode smoothing,
            boolean animate) {
        if (pathCollection == null) {
            return null;
        }

        AreaShape a = null;

        try {
            a = new AreaShape(uniqueName, pathCollection, context, color,
                    alpha, smoothing, animate, (RenderContext) this);
            extendBounds(a);
        } catch (Exception ex) {
            RenderContext.getLogger().logException(ex);
            ex.printStackTrace();
        }
        return a;
    }

    /**
     * Place the camera using the markers when a hole type is known, otherwise by fitting the green outline.
     */
    protected void updateCamera(float heading, float pitch) {
        // holeType stays -1 when its lookup fails for any reason: no table, no selection or a
        // hole out of range. The camera then fits the green outline instead of using the markers.
        Integer holeType = -1;
        // Indexed with holeNumber - 1 for the selected course.
        try {
            holeType = this.holeTypes
                    .get(holeSelection.getCourseId())[holeSelection.getHoleNumber() - 1];
        } catch (Exception ex) {
        }
        if (holeType.intValue() != -1) {
            updateCameraForMarkers();
        } else {
            updateCameraForPoints(heading, pitch);
        }
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * Failures are logged through RenderContext's logger, and null is returned without any change
     * to the bounds.
     */
    protected Projection createProjection(
            PathCollectionData pathCollection,
            String uniqueName, int color, float alpha, Projection.SmoothingMode smoothing,
            boolean animate) {
        if (pathCollection == null) {
            return null;
        }

        Projection p = null;

        try {
            p = new Projection(uniqueName, pathCollection, context, color,
                    alpha, smoothing, animate);
            extendBounds(p);
        } catch (Exception ex) {
            RenderContext.getLogger().logException(ex);
        }
        return p;
    }

    /**
     * Find the camera distance at which the green outline and both markers fit on screen.
     */
    protected void updateCameraForPoints(float heading, float pitch) {
        Vector p = null;
        if ((frontMarker != null) && (frontMarker.getLocation() != null)
                && (backMarker != null) && (backMarker.getLocation() != null)) {
            Vector teeVector = new Vector();
            teeVector.y = Projection.latitudeToY(backMarker.getLocation()
                    .getLatitude());
            teeVector.x = Projection.longitudeToX(backMarker.getLocation()
                    .getLongitude());

            Vector greenVector = new Vector();
            greenVector.y = Projection.latitudeToY(frontMarker.getLocation()
                    .getLatitude());
            greenVector.x = Projection.longitudeToX(frontMarker.getLocation()
                    .getLongitude());

            Vector centerOfGreen = Geometry.centroid(
                    currentBounds.getMinXPoint(), currentBounds.getMaxYPoint(),
                    currentBounds.getMaxXPoint(), currentBounds.getMinYPoint());

            // The same 70% point between the front marker and the green centroid as in
            // updateCameraForMarkers.
            p = centerOfGreen.subtract(greenVector).scale(0.7).add(greenVector);

            // Pan values for that point.
            float left = -(float) p.x;
            float top = -(float) p.y;

            // The projected corners are tested against these boxes after taking absolute values:
            // 0.7 for the green extremes and 0.5 for both marker points.
            RectF holeRect = new RectF(0, 0, 0.7f, 0.7f);
            RectF greenRect = new RectF(0, 0, 0.5f, 0.5f);

            // indices of the extreme points of the green outline
            Integer minXIndex = null;
            Integer maxYIndex = null;
            Integer maxXIndex = null;
            Integer minYIndex = null;
            List<Vector> entries = new ArrayList<Vector>();
            List<Vector> originalVectors = new ArrayList<Vector>();
            try {
                // Green points are read from comma-separated "lng lat" pairs, as the splits show,
                // and projected at a fixed distance of -20 to find the extreme vertices on screen.
                PathCollectionData pathData = courseResponse.getData().getHoles()
                        .getItems().get(holeSelection.getHoleNumber() - 1).getGreen();
                int count = pathData.getShapeCount();
                for (int i = 0; i < count; i++) {
                    String[] pairs = pathData.getShapes().getItems().get(i)
                            .getPoints().split(",");
                    for (int j = 0; j < pairs.length; j++) {
                        String[] values = pairs[j].split(" ");
                        float y = (float) Projection.parseLatitudeToY(values[1]);
                        float x = (float) Projection.parseLongitudeToX(values[0]);
                        Vector screen = this.project(left, top, -20f, heading, pitch,
                                x, y);
                        if (minXIndex == null) {
                            minXIndex = entries.size();
                            maxYIndex = entries.size();
                            maxXIndex = entries.size();
                            minYIndex = entries.size();
                        } else {
                            if (screen.x < entries.get(minXIndex).x) {
                                minXIndex = entries.size();
                            }
                            if (screen.x > entries.get(maxXIndex).x) {
                                maxXIndex = entries.size();
                            }
                            if (screen.y < entries.get(minYIndex).y) {
                                minYIndex = entries.size();
                            }
                            if (screen.y > entries.get(maxYIndex).y) {
                                maxYIndex = entries.size();
                            }
                        }
                        entries.add(screen);
                        originalVectors.add(new Vector(x, y));
                    }
                }
            } catch (Exception ex) {
                // A parse error is logged, and the points read so far are kept.
                getLogger().logException(ex);
            }
            float distance;
            // Steps from 0 toward -20 by 0.1. When nothing fits, distance ends just past -20.
            for (distance = 0f; distance > -20f; distance -= 0.1f) {
                Vector minX = this.projectCorner(left, top, distance, heading, pitch,
                        originalVectors.get(minXIndex.intValue()));
                Vector maxY = this.projectCorner(left, top, distance, heading, pitch,
                        originalVectors.get(maxYIndex.intValue()));
                Vector maxX = this.projectCorner(left, top, distance, heading, pitch,
                        originalVectors.get(maxXIndex.intValue()));
                Vector minY = this.projectCorner(left, top, distance, heading, pitch,
                        originalVectors.get(minYIndex.intValue()));
                Vector teeCenter = this.projectCorner(left, top, distance, heading,
                        pitch, teeVector);
                Vector greenCenter = this.projectCorner(left, top, distance, heading,
                        pitch, greenVector);
                if ((minX.isWithin(holeRect)) && (maxY.isWithin(holeRect))
                        && (maxX.isWithin(holeRect)) && (minY.isWithin(holeRect))
                        && (teeCenter.isWithin(greenRect))
                        && (greenCenter.isWithin(greenRect))) {
                    break;
                }
            }
            cameraDistance = distance;

        } else {
            // Without both markers, the camera starts 2.5 units back over the first point of the
            // hole center line.
            cameraDistance = -2.5f;
            p = holeCenterLine.getFirst().getStart();
        }
        lastCameraDistance = cameraDistance;
        cameraPitch = HOLE_PITCH;
        if (elevationEnabled && ElevationHelper.getInstance().hasData()) {
            double offset = ElevationHelper.getInstance().heightAt(p.x, p.y,
                    (RenderContext) this);
            cameraPitch = FLYOVER_PITCH;

            offset *= Math.tan(Geometry.toRadians(cameraPitch));

            offset = Math.abs(offset);

            panDeltaX = 0f;
            panDeltaY = 0f;

            cameraPanX = (float) ((p.x * -1) + Math.cos(Geometry
                    .toRadians(cameraHeading + 90f)) * offset);
            cameraPanY = (float) ((p.y * -1) - Math.sin(Geometry
                    .toRadians(cameraHeading + 90f)) * offset);

            // The green view offset pushes the distance farther back, and lastCameraDistance
            // follows it.
            cameraDistance -= cameraLimits.getGreenViewOffset();
            lastCameraDistance = cameraDistance;

            elevationOffset = computeElevationOffset();

        } else {
            panTo(p);
        }
        if (navigationModeListener != null) {
            navigationModeListener.onNavigationModeChanged(navigationMode);
        }
    }

    /**
     * Fit the 2D camera to the hole route or to the callout points.
     */
    public void fitCameraToBounds(boolean useRouteGeometry) {
        // start point and end point of the bounded area
        Vector startPoint;
        // With the route, the hole route's first path supplies both points; otherwise the callouts
        // do.
        if (useRouteGeometry) {
            startPoint = this.holeRoute.getFirst().getStart();
        } else {
            startPoint = callouts.getStartPoint();
        }
        Vector endPoint = useRouteGeometry ? this.holeRoute.getFirst().getEnd()
                : callouts.getEndPoint();

        // align the bounded area with the screen
        this.cameraRotation = computeHeadingBetween(startPoint, endPoint);

        Vector cameraTarget;
        // For the route, the center is the mean of the segment midpoint and the green centroid.
        // Example: start (0,0), end (0,10) and green (0,12) give (0,8.5). For callouts it is the
        // plain midpoint.
        if (useRouteGeometry) {
            Vector greenCenter = Geometry.centroid(this.greenGeometry.getFirst().getPoints());
            cameraTarget = Geometry.add(Geometry.scale(Geometry
                    .add(startPoint, endPoint), 0.5d), greenCenter);
        } else {
            cameraTarget = Geometry.add(startPoint, endPoint);
        }

        Vector center = Geometry.scale(cameraTarget, 0.5d);

        this.cameraPanX = -(float) center.x;
        this.cameraPanY = -(float) center.y;

        // find a distance at which both points fit on screen
        float distance;
        // Whole-unit steps from -5 to -49 until both projected endpoints have |y| below 0.9.
        // projectCorner receives cameraRoll in the pitch position.
        for (distance = -5; distance > -50; distance--) {
            cameraDistance = distance;
            Vector result = this.projectCorner(this.cameraPanX, this.cameraPanY,
                    this.cameraDistance, this.cameraRotation, this.cameraRoll,
                    endPoint);
            double yUp = Math.abs(this.projectCorner(this.cameraPanX, this.cameraPanY,
                    this.cameraDistance, this.cameraRotation, this.cameraRoll,
                    startPoint).y);
            if (yUp < 0.9f && Math.abs(result.y) < 0.9f) {
                break;
            }
        }
        // Reached only when no step fit. cameraDistance stays at -49, the last value tried.
        if (distance <= -50) {
            // move the center towards the start point until the start point fits
            int shift;
            // Slides the center toward the start one unit per step, up to 99 units, until the
            // start fits. If it never fits, the view centers on the start itself.
            for (shift = 0; shift < 100; shift++) {
                Vector adjustedTarget = Geometry.add(Geometry.scale(Geometry
                        .normalized(Geometry.subtract(startPoint, center)), shift),
                        center);
                this.cameraPanX = -(float) adjustedTarget.x;
                this.cameraPanY = -(float) adjustedTarget.y;
                double yUp = Math.abs(this.projectCorner(this.cameraPanX,
                        this.cameraPanY, this.cameraDistance,
                        this.cameraRotation, this.cameraRoll, startPoint).y);
                if (yUp < 0.9f) {
                    break;
                }
            }
            if (shift == 100) {
                this.cameraPanX = -(float) startPoint.x;
                this.cameraPanY = -(float) startPoint.y;
            }
        }

        // Pending idle-fit callbacks are dropped, so the timer does not repeat this fit, and the
        // callouts' midpoint is reset.
        this.lastCameraUpdate = System.currentTimeMillis();
        cancelRenderCallbacks();
        callouts.resetMidpoint();
    }

    /**
     * Labels the shape as the name plus " outline" and adds it to renderOptions. On failure the
     * error is logged and the unchanged outline field is returned.
     */
    protected OutlineShape createOutline(PathCollectionData pathCollection,
            String uniqueName, int color, float alpha, Projection.SmoothingMode smoothing,
            boolean animate) {
        if (pathCollection == null) {
            return null;
        }
        try {
            outline = new OutlineShape(uniqueName, pathCollection, context,
                    color, alpha, smoothing, animate);
            outline.setLabel(uniqueName + " outline");

            extendBounds(outline);

            renderOptions.add(outline);

        } catch (Exception ex) {
            getLogger().logException(ex);
        }

        return outline;
    }

    /**
     * Start of a touch; in 2D mode the callouts check whether the midpoint was touched.
     */
    public void onTouchStart(float firstX, float firstY) {
        if (callouts == null) {
            return;
        }
        // The dragging flag is reset on every touch, and in 2D a new midpoint test follows.
        callouts.setMidpointDragging(false);
        if (this.navigationMode == NavigationMode.NavigationMode2D) {
            Vector mapP = screenToMapPoint(firstX, firstY);
            callouts.checkMidpointProximity(this, mapP);
        }

    }

    /**
     * Convert a screen point to a {@link Vector} on the ground plane, or null when the ray misses it.
     */
    public synchronized Vector screenToMapPoint(float x, float y) {

        // Same computation as screenToMap.
        ScreenRay ray = new ScreenRay(touchPoint.x, touchPoint.y, x, y,
                viewMatrix, projectionMatrix);

        float[][] rawTriangles = new float[][] { { -5000f, 5000f, 0f }, { -5000f, -5000f, 0f },
                { 5000f, -5000f, 0f }, { -5000f, 5000f, 0f }, { 5000f, -5000f, 0f }, { 5000f, 5000f, 0f } };

        float[] p = new float[4];
        float[] cornerData = new float[4];
        for (int col = 0; col < rawTriangles.length; col++) {
            cornerData[0] = rawTriangles[col][0];
            cornerData[1] = rawTriangles[col][1];
            cornerData[2] = rawTriangles[col][2];
            cornerData[3] = 1f;
            Matrix.multiplyMV(p, 0, this.viewMatrix, 0, cornerData, 0);
            rawTriangles[col][0] = p[0] / p[3];
            rawTriangles[col][1] = p[1] / p[3];
            rawTriangles[col][2] = p[2] / p[3];
        }

        Triangle[] collisionTriangles = new Triangle[] {
                new Triangle(rawTriangles[0], rawTriangles[1], rawTriangles[2]),
                new Triangle(rawTriangles[3], rawTriangles[4], rawTriangles[5]) };

        // iterate over the triangles and find we have a collision

        final float[] collisionPoint = new float[] { 0f, 0f, 0f, 1f };
        for (int col = 0; col < collisionTriangles.length; col++) {
            if (Triangle.intersect(ray, collisionTriangles[col], collisionPoint) == 1) {

                float[] objPoint = new float[4];
                Matrix.multiplyMV(objPoint, 0, this.inverseViewMatrix, 0,
                        collisionPoint, 0);

                return new Vector(objPoint[0], objPoint[1]);
            }
        }

        return null;
    }

    /**
     * The lists are cleared first, so repeated calls do not add the points twice.
     */
    protected void initCircleBuffers() {

        circleVertexList.clear();
        circleOutlineList.clear();

        // A point every 10 degrees on a radius of 1000. Three floats go into the vertex list and
        // two into the outline list.
        for (double v = 0; v < Math.PI * 2; v += Geometry
                .toRadians(10.0)) {
            float step_x = (float) (Math.cos(v) * 1000d);
            float step_y = (float) (Math.sin(v) * 1000d);
            circleVertexList.add(step_x);
            circleVertexList.add(step_y);
            circleVertexList.add(0f);

            circleOutlineList.add(step_x);
            circleOutlineList.add(step_y);
        }
        circleVertexCount = circleVertexList.size();
        ByteBuffer circleByteBuffer = ByteBuffer
                .allocateDirect(circleVertexCount * 4);
        circleByteBuffer.order(ByteOrder.nativeOrder());
        circleVertexBuffer = circleByteBuffer.asFloatBuffer();
        for (Float f : circleVertexList) {
            circleVertexBuffer.put(f);
        }
        ((Buffer) circleVertexBuffer).position(0);

        ByteBuffer outlineByteBuffer = ByteBuffer
                .allocateDirect(circleOutlineList.size() * 4);
        outlineByteBuffer.order(ByteOrder.nativeOrder());
        circleOutlineBuffer = outlineByteBuffer.asFloatBuffer();
        for (Float f : circleOutlineList) {
            circleOutlineBuffer.put(f);
        }
        ((Buffer) circleOutlineBuffer).position(0);

    }

    public int getCircleVertexCount() {
        return circleVertexCount;
    }

    /**
     * Allocate the quad buffers with full texture coordinates.
     */
    protected void initDefaultQuadBuffers() {
        // An extent of 1 gives texture coordinates (0,0), (0,1), (1,1) and (1,0).
        initQuadBuffers(1.0f);
    }

    /**
     * Schedule the task that fits the camera to the callouts fifteen seconds after the last interaction.
     */
    protected void postRenderDelayed() {
        // Both handlers run their tasks on the main looper, whatever thread calls these methods.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // removeCallbacksAndMessages(null) already clears everything queued on this handler, the
        // timeout task included.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(renderTimeoutTask);
        // Fifteen seconds, as 15000 ms.
        long delay = 1000l * 15;
        mainHandler.postDelayed(renderTimeoutTask, delay);
    }

    /**
     * Cancel any pending fit task.
     */
    protected void cancelRenderCallbacks() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(renderTimeoutTask);
    }

    /**
     * Schedule the removal of the flag marker after seven seconds.
     */
    protected void postOverlayDelayed() {
        if (overlayHandler == null) {
            overlayHandler = new Handler(Looper.getMainLooper());
        }
        overlayHandler.removeCallbacksAndMessages(null);
        overlayHandler.removeCallbacks(overlayTimeoutTask);
        // Seven seconds, as 7000 ms.
        long delay = 1000l * 7l;
        overlayHandler.postDelayed(overlayTimeoutTask, delay);
    }

    /**
     * Cancel any pending overlay timeout.
     */
    protected void cancelOverlayCallbacks() {
        if (overlayHandler == null) {
            overlayHandler = new Handler(Looper.getMainLooper());
        }
        overlayHandler.removeCallbacksAndMessages(null);
        overlayHandler.removeCallbacks(overlayTimeoutTask);
    }

    /**
     * Release buffers, shapes, labels and course parameters.
     */
    public void releaseResources() {
        // The markers are cleared and the layer dropped, so putMarker and removeMarker do nothing
        // until loadCourse builds a new layer.
        if (markerLayer != null) {
            markerLayer.markers.clear();
        }
        markerLayer = null;
        released = true;
        if (gridVertexBuffer != null) {
            ((Buffer) gridVertexBuffer).clear();
        }
        if (gridIndexBuffer != null) {
            ((Buffer) gridIndexBuffer).clear();
        }
        if (gridTexCoordBuffer != null) {
            ((Buffer) gridTexCoordBuffer).clear();
        }
        if (lineVertexBuffer != null) {
            ((Buffer) lineVertexBuffer).clear();
        }
        if (circleVertexBuffer != null) {
            ((Buffer) circleVertexBuffer).clear();
        }
        if (circleOutlineList != null) {
            circleOutlineList.clear();
        }
        // callouts must be set here. The rest mirrors clearDrawables, without deleting textures.
        callouts.releaseLabels();
        if (renderOptions != null) {
            for (RenderOptions options : renderOptions) {
                options.release();
            }
            renderOptions.clear();
        }
        if (elevationMeshes != null) {
            for (ElevationMesh mesh : elevationMeshes) {
                mesh.releaseBatches();
            }
        }
        if (areaShape != null) {
            areaShape.release();
        }
        courseResponse = null;
        if (routeLines != null) {
            for (RouteLine line : routeLines) {
                line.release();
            }
            routeLines.clear();
        }
        // Clears the map given to loadCourse, which is the caller's own map.
        if (courseParams != null) {
            courseParams.clear();
        }
    }

    /**
     * Reset the course bounds.
     */
    protected void clearBounds() {
        // The next extendBounds call then seeds all four extremes again.
        boundsMinX = null;
        boundsMaxX = null;
        boundsMaxY = null;
        boundsMinY = null;
    }

    /**
     * Ask the viewer for a new frame when it renders on demand.
     */
    public synchronized void requestRenderIfNeeded() {
        // In continuous mode frames come anyway, so a render is requested only in
        // RENDERMODE_WHEN_DIRTY.
        if ((viewer != null)
                && (viewer.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY)) {
            viewer.requestRender();
        }

    }

    /**
     * @return the zoomLevel
     */
    public synchronized int getZoomLevel() {
        return zoomState.getLevel();
    }

    public synchronized HoleSelection getCurrentHole() {
        return holeSelection;
    }

    /**
     * @return the selected hole number, or -1 when none is selected
     */
    public int getHoleNumber() {
        int holeNumber;
        // With no hole selected, the null dereference is caught and printed, and -1 is returned.
        try {
            holeNumber = holeSelection.getHoleNumber();
        } catch (Exception ex) {
            ex.printStackTrace();
            holeNumber = -1;
        }
        return holeNumber;
    }

    /**
     * @return the navigationMode
     */
    public synchronized NavigationMode getNavigationMode() {
        return navigationMode;
    }

    /**
     * @return the pendingMode
     */
    public synchronized NavigationMode getPendingNavigationMode() {
        return pendingNavigationMode;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * @return the currentIndex
     */
    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized boolean isOverallMode() {
        boolean overall = false;
        // A pending mode takes precedence over the current one.
        if (pendingModeSet) {
            overall = isOverallModeFor(pendingNavigationMode);
        } else {
            overall = isOverallModeFor(navigationMode);
        }
        return overall;
    }

    /**
     * True for GreenView, Flyover, FreeCam and FlyoverPause, and for OverallHole3 as judged by
     * isOverallMode, which looks at the pending mode first.
     */
    public synchronized boolean isFlyoverActive() {
        return (navigationMode == NavigationMode.GreenView)
                || (navigationMode == NavigationMode.Flyover)
                || (isOverallMode())
                || (navigationMode == NavigationMode.FreeCam)
                || (navigationMode == NavigationMode.FlyoverPause);

    }

    /**
     * Camera placement values for one hole type.
     */
    protected static class CameraBounds {
        /**
         * distance and backOffset serve holes with route vertices; fallbackDistance and
         * fallbackPosition serve hole type 3 and holes without route vertices, as
         * updateCameraForHole reads them.
         */
        protected float distance;
        protected float backOffset;
        protected float fallbackDistance;
        protected float fallbackPosition;

        public CameraBounds(float distance, float backOffset, float fallbackDistance, float fallbackPosition) {
            super();
            this.distance = distance;
            this.backOffset = backOffset;
            this.fallbackDistance = fallbackDistance;
            this.fallbackPosition = fallbackPosition;
        }

    }

    /**
     * One instance is created per renderer in the constructor, and it reuses its arrays across
     * calls.
     */
    public class ScreenProjector {
        public final float[] matrix = new float[16];
        /**
         * The origin in homogeneous form; with the world point folded into the translation,
         * transforming it yields that world point.
         */
        float point3D[] = new float[] { 0f, 0f, 0f, 1f };
        float projectedPoint[] = new float[4];
        Vector v = new Vector();

        /**
         * Overwrites the renderer's shared viewMatrix on every call, so the view has to be rebuilt
         * before anything else uses it. The world point goes into the translation and the fixed
         * origin point3D is transformed, so the result is that point in normalized device x and y.
         * Each call returns a copy of v, so a result stays valid while others are projected.
         */
        public Vector project(float cameraX, float cameraY, float eyeDistance,
                float heading, float pitch, float worldX, float worldY) {

            // The view is built from scratch on each call: eye distance, then pitch about x,
            // heading about z, and pan plus world point.
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0f, 0f, eyeDistance);

            Matrix.rotateM(viewMatrix, 0, -pitch, 1, 0f, 0f);
            Matrix.rotateM(viewMatrix, 0, heading, 0f, 0f, 1f);

            Matrix.translateM(viewMatrix, 0, cameraX + worldX, cameraY + worldY,
                    0f);
            Matrix.multiplyMM(matrix, 0, projectionMatrix, 0, viewMatrix, 0);
            Matrix.multiplyMV(projectedPoint, 0, matrix, 0, point3D, 0);
            v.x = projectedPoint[0] / projectedPoint[3];
            v.y = projectedPoint[1] / projectedPoint[3];
            return new Vector(v);
        }
    }

    /**
     * How the current map style is drawn on screen.
     */
    protected enum CourseStyle {
        /**
         * Chosen by initCourseTheme from the course data or by setCourseTheme from the theme's
         * type.
         */
        DEFAULT, TROPICAL, CUSTOM
    }

    @Keep
    public enum NavigationMode {
        FreeCam, Flyover, FlyoverPause, GreenView, OverallHole3, Cart2dView, NavigationMode2D
    }

}
