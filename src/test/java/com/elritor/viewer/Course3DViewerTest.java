/*
 * Robolectric tests of the course viewer's parts: the projection between degrees and map units,
 * choosing a hole and fitting the 2D camera, cart markers, failure reporting, zoom reset, angle
 * animation, elevation parsing and text textures. Course-based tests load the course file through
 * load(), which also attaches a listener that writes each hole change or failure into events. This
 * lets assertions check the exact order of callbacks. Several helpers keep static state (the
 * projection origin, the ElevationHelper singleton, the shadow's last bitmap), so a test that
 * relies on it must set or reset it itself.
 */
package com.elritor.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.opengl.GLUtils;

import com.elritor.viewer.common.Viewer;
import com.elritor.viewer.drawing.MarkerLayer;
import com.elritor.viewer.drawing.Projection;
import com.elritor.viewer.drawing.TextureLoader;
import com.elritor.viewer.elevation.ElevationHelper;
import com.elritor.viewer.geometry.AngleAnimator;
import com.elritor.viewer.geometry.TileValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Course3DViewerTest {

    /**
     * JUnit builds a new test instance for each test, so this list starts empty each time. Every
     * viewer loaded within one test writes into the same list.
     */
    private final List<String> events = new ArrayList<String>();

    // The viewer as CartViewActivity loads it, with the stand-in server's course data.
    private Course3DViewer load(String json) {
        Course3DViewer viewer = new Course3DViewer(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<String, String>();
        params.put("GPS_DETAILS", json);
        params.put("COURSE_ID", "1");
        viewer.loadCourse(params, false, true, null, null, false);
        viewer.setCurrentHoleChangedListener(new Viewer.CurrentHoleChangedListener() {
            @Override
            public void onHoleChanged(Hole hole) {
                events.add("hole " + hole.getHoleNumber());
            }

            @Override
            public void onHoleFailed() {
                events.add("failed");
            }
        });
        return viewer;
    }

    private Course3DViewer loadStandInCourse() throws Exception {
        // The path resolves against the working directory, so the test expects to run from a
        // module that sits beside stubs.
        return load(new String(Files.readAllBytes(Paths.get("../stubs/src/main/resources/course-gps-vector.json")), "UTF-8"));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void projectsLatitudeLongitudeToMapUnitsAndBack() {
        Projection.setOrigin(33.5, -111.9);
        // 1 unit = 20 m: 0.001 degrees of latitude are 111.32 m
        assertEquals(5.566, Projection.latitudeToY(33.501), 0.001);
        // 0.001 degrees of longitude at latitude 33.5 cover 111.32 m × cos 33.5° ≈ 92.83 m, and
        // 92.83 / 20 ≈ 4.641 units.
        assertEquals(4.641, Projection.longitudeToX(-111.899), 0.001);
        // The round trip goes through float, so degrees come back only to about 1e-6.
        assertEquals(33.501, Projection.toLatitude((float) Projection.latitudeToY(33.501)), 1e-6);
        assertEquals(-111.899, Projection.toLongitude((float) Projection.longitudeToX(-111.899)), 1e-6);
    }

    @Test
    public void selectsAHoleAndFitsTheCameraToItIn2D() throws Exception {
        Course3DViewer viewer = loadStandInCourse();
        RenderContext renderer = viewer.getRenderer();
        assertEquals(3, viewer.getNumHoles());
        assertEquals("1", renderer.getCourseId());
        // The surface callbacks are run by hand with null GL arguments. 720 by 1280 gives the
        // viewport its size before any hole is fitted.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        // Hole indices start at 0, so index 1 is reported as hole 2.
        viewer.moveToHole(1, Course3DRendererBase.NavigationMode.NavigationMode2D, true, 0);
        assertEquals("hole 2", events.get(0));
        assertEquals(Course3DRendererBase.NavigationMode.NavigationMode2D, renderer.getNavigationMode());

        renderer.onDrawFrame(null);
        // perimeter, fairway, water, bunker, teebox and green, and the cart path
        assertEquals(6, renderer.renderOptions.size());
        assertEquals(1, renderer.routeLines.size());
        // The fitted distance is negative: at least 5 units back, and strictly nearer than -50.
        assertTrue(renderer.cameraDistance <= -5 && renderer.cameraDistance > -50);
        // Both ends of the first route segment being visible means the fit covers the hole from
        // start to end.
        assertTrue(TileValidator.isPointVisible(renderer.holeRoute.getFirst().getStart()));
        assertTrue(TileValidator.isPointVisible(renderer.holeRoute.getFirst().getEnd()));
    }

    @Test
    public void putsMovesSelectsAndRemovesCartMarkers() throws Exception {
        Course3DViewer viewer = loadStandInCourse();
        MarkerLayer markers = viewer.getRenderer().getMarkerLayer();
        viewer.updateCart(7, "7", location(33.5025, -111.9252));
        // A second update for the same id moves the existing marker instead of adding another.
        viewer.updateCart(7, "7", location(33.5030, -111.9250));
        assertEquals(1, markers.markers.size());
        // The marker keeps map units, not degrees, in its Location's latitude and longitude
        // fields.
        assertEquals(Projection.latitudeToY(33.5030), markers.markers.get(7).location.getLatitude(), 1e-9);
        assertEquals(Projection.longitudeToX(-111.9250), markers.markers.get(7).location.getLongitude(), 1e-9);

        viewer.selectCart(7);
        assertEquals(Integer.valueOf(7), markers.selectedId);

        // A null location removes the marker for that id.
        viewer.updateCart(7, "7", null);
        assertFalse(markers.markers.containsKey(7));
    }

    @Test
    public void aHoleOutsideTheCourseOrBadDataEndsInOnHoleFailed() throws Exception {
        Course3DViewer viewer = loadStandInCourse();
        // With three holes, valid indices are 0 to 2, so 3 and -1 each fail and each adds one
        // "failed".
        viewer.moveToHole(3, Course3DRendererBase.NavigationMode.NavigationMode2D, true, 0);
        viewer.moveToHole(-1, Course3DRendererBase.NavigationMode.NavigationMode2D, true, 0);
        // No hole was ever selected, so the current hole stays null.
        assertNull(viewer.getRenderer().getCurrentHole());

        // Truncated JSON loads no holes. moveToHole(0) then fails, giving the third "failed" in
        // the shared list.
        Course3DViewer broken = load("{\"data\": [");
        assertEquals(0, broken.getNumHoles());
        broken.moveToHole(0, Course3DRendererBase.NavigationMode.NavigationMode2D, true, 0);
        assertEquals("[failed, failed, failed]", events.toString());
    }

    @Test
    public void resetZoomIn2DKeepsTheZoomedDistance() throws Exception {
        Course3DViewer viewer = loadStandInCourse();
        RenderContext renderer = viewer.getRenderer();
        viewer.moveToHole(1, Course3DRendererBase.NavigationMode.NavigationMode2D, true, 0);
        renderer.cameraDistance = -20f;
        renderer.cameraZoom = 1.5f;
        // The distance scales with the zoom: -20 at zoom 1.5 becomes -30.
        renderer.resetZoom();
        assertEquals(-30f, renderer.cameraDistance, 1e-4);
        renderer.cameraZoom = 3f;
        renderer.resetZoom();
        // Zoom 3 would take the distance beyond -50, whether it scales -20 or -30, so it is held
        // at -50.
        assertEquals(-50f, renderer.cameraDistance, 1e-4);
    }

    @Test
    public void anAngleTurningPastZeroSettlesOnItsTarget() {
        AngleAnimator animator = new AngleAnimator();
        animator.setSpeed(90);
        animator.setTarget(350);
        animator.setTarget(10);
        animator.advance(1000);
        // After advance(1000) the angle sits exactly on the later target. Another 16 of advance
        // leaves it there, so it neither overshoots nor keeps turning.
        assertEquals(10, animator.getAngle(), 1e-9);
        animator.advance(16);
        assertEquals(10, animator.getAngle(), 1e-9);
    }

    @Test
    public void elevationDataTakesItsHighestPointFromEveryRow() {
        try {
            // The maximum is taken over all rows: 300 from [100, 300] beats 120 and 140.
            assertTrue(ElevationHelper.getInstance().parseElevationData(
                    "{\"originLat\": 33.506, \"originLon\": -111.927, \"spacing\": 0.001, \"rows\": [[100, 300], [120, 140]]}", null));
            assertEquals(300f, ElevationHelper.getInstance().maxElevation, 1e-6);
        } finally {
            // The singleton outlives the test, so its parsed data is cleared even when an
            // assertion fails.
            ElevationHelper.getInstance().reset();
        }
    }

    // The GL upload is a no-op here; this keeps the bitmap a label texture uploads.
    @Implements(GLUtils.class)
    public static class UploadedBitmap {
        /**
         * Static, so it keeps only the most recent upload. The label test reads it right after its
         * own upload.
         */
        static Bitmap last;

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            last = bitmap;
        }
    }

    /**
     * Native graphics give real pixel data, which the red-pixel scan below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = UploadedBitmap.class)
    public void labelAndNumberTexturesDrawOnTheirOwnBitmaps() {
        new Course3DViewer(RuntimeEnvironment.getApplication());
        // a number texture may release its bitmap and is drawn again later
        TextureLoader.createNumberTexture(-6, 7, null, true, 33071f);
        TextureLoader.createNumberTexture(-6, 8, null, true, 33071f);

        // a decoded icon is immutable; a red label is drawn on a copy of it
        Bitmap icon = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        TextureLoader.createBitmapLabelTexture(-5, "88", icon, Color.RED, null, false, 33071f);
        Bitmap label = UploadedBitmap.last;
        assertTrue(label != icon);
        boolean red = false;
        // The scan stops at the first red pixel found anywhere in the 128 by 128 label.
        for (int x = 0; x < 128 && !red; x++) {
            for (int y = 0; y < 128 && !red; y++) {
                red = label.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }
}
