/*
 * Drives the course view end to end: it logs in to the cart list, fires a cart row's or hole row's
 * action through the adapter's platform callback, and reads the opened screen's header, pace text,
 * pace colour and the 3D renderer's hole and markers. Live changes come from the test server: a
 * posted pace notification moves a cart to another hole, and changed round details move a map
 * marker. The sequence is always login first, then the row action, then waiting on the renderer,
 * which fills its marker layer asynchronously.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartview;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;

import com.elritor.viewer.Course3DViewer;
import com.elritor.viewer.RenderContext;
import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.StandInServerTest;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.presentation.platform.MarkerType;
import com.elritor.yamatrackmarshal.presentation.platform.PlatformAction;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.OsmMapActivity;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;


import static com.elritor.yamatrackmarshal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 7: one cart or one hole's carts on the course view, live moves, and a cart on the map,
 * through the real screens, view models and component against the stand-in tracking server.
 */
@RunWith(RobolectricTestRunner.class)
public class CartViewJobsTest extends StandInServerTest {

    @Test
    public void aCartRowShowsTheCartOnItsHole() {
        // Logs in through the real screens, so the repository behind the list already holds the
        // server's carts and courses.
        DataListActivity list = logInToCartList();
        // Calls the same callback a cart row's View action uses, with cart 101 taken from the
        // list's own repository.
        list.adapter.getPlatformCallback().onUpdate(MarkerType.FLEET, PlatformAction.VIEW, companyData(list).findCart(101));
        CartViewActivity view = (CartViewActivity) next(list, CartViewActivity.class);
        RenderContext renderer = renderer(view);
        // The marker layer appears only after the course loads, so the test polls until cart 101's
        // marker exists before it reads the current hole.
        waitFor(() -> renderer.getMarkerLayer() != null && renderer.getMarkerLayer().markers.containsKey(101));
        assertEquals(1, renderer.getCurrentHole().getHoleNumber());
        assertEquals("CART 1", text(view, R.id.headerTV));
        assertEquals("HOLE 1", text(view, R.id.cartNumberTV));
        assertEquals("1 min ahead", text(view, R.id.paceLeft));
        assertEquals(view.getResources().getColor(R.color.pace_ahead_color), ((ColorDrawable) view.findViewById(R.id.paceView).getBackground()).getColor());

        view.onBackPressed();
        assertTrue(view.isFinishing());
        // Leaving the screen clears the renderer's marker layer, which the null check confirms.
        assertNull(renderer.getMarkerLayer());
    }

    @Test
    public void aShutDownCartShowsTheShutdownState() {
        // The override is set on the server before login, so the cart loads already in shutdown
        // mode and the pace area shows the shutdown text and colour instead of a pace.
        server.cart(102).addProperty("assetControlOverride", 1);
        DataListActivity list = logInToCartList();
        list.adapter.getPlatformCallback().onUpdate(MarkerType.FLEET, PlatformAction.VIEW, companyData(list).findCart(102));
        CartViewActivity view = (CartViewActivity) next(list, CartViewActivity.class);
        assertEquals("Cart in shutdown mode", text(view, R.id.paceLeft));
        assertEquals(view.getResources().getColor(R.color.shutdown_cart_bg_color), ((ColorDrawable) view.findViewById(R.id.paceView).getBackground()).getColor());
    }

    @Test
    public void aHoleRowShowsTheHolesCartsAndPace() {
        DataListActivity list = logInToCartList();
        // A hole row goes through onMessage with the hole-cart entry for hole 1 of course C1
        // rather than through onUpdate. It opens the same CartViewActivity in hole mode.
        list.adapter.getPlatformCallback().onMessage(companyData(list).findCourse("C1").getHoleCart(1));
        CartViewActivity view = (CartViewActivity) next(list, CartViewActivity.class);
        RenderContext renderer = renderer(view);
        waitFor(() -> renderer.getMarkerLayer() != null && renderer.getMarkerLayer().markers.containsKey(101));
        assertEquals(1, renderer.getCurrentHole().getHoleNumber());
        assertEquals("HOLE 1", text(view, R.id.headerTV));
        assertEquals("11 mins current pace", text(view, R.id.paceLeft));
        assertEquals("1 min behind", text(view, R.id.paceRight));
        assertEquals(view.getResources().getColor(R.color.pace_behind_color), ((ColorDrawable) view.findViewById(R.id.paceView).getBackground()).getColor());

        // a cart leaving the hole becomes the selected one
        JsonObject pace = pace(101, 2, 0);
        // The notification is posted again on every poll until the layer selects cart 101, so the
        // test does not depend on when the notification socket is ready.
        waitFor(() -> {
            server.postNotification(pace);
            return Integer.valueOf(101).equals(renderer.getMarkerLayer().selectedId);
        });
    }

    @Test
    public void aNotificationMovesTheViewToTheCartsNewHoleAndPace() {
        DataListActivity list = logInToCartList();
        list.adapter.getPlatformCallback().onUpdate(MarkerType.FLEET, PlatformAction.VIEW, companyData(list).findCart(101));
        CartViewActivity view = (CartViewActivity) next(list, CartViewActivity.class);
        RenderContext renderer = renderer(view);
        waitFor(() -> renderer.getMarkerLayer() != null && renderer.getMarkerLayer().markers.containsKey(101));
        // A pace of 180 s on hole 2 should read 180 / 60 = 3, shown as "3 mins behind". A positive
        // pace means behind.
        JsonObject pace = pace(101, 2, 180);
        // As above, the notification is re-posted until the renderer has switched to hole 2, and
        // only then are the labels checked.
        waitFor(() -> {
            server.postNotification(pace);
            return renderer.getCurrentHole().getHoleNumber() == 2;
        });
        assertEquals("HOLE 2", text(view, R.id.cartNumberTV));
        assertEquals("3 mins behind", text(view, R.id.paceLeft));
    }

    @Test
    public void aCartOnNoHoleShowsOnTheMap() {
        DataListActivity list = logInToCartList();
        // Cart 104 has no hole, so its View action opens OsmMapActivity instead of the course
        // view.
        list.adapter.getPlatformCallback().onUpdate(MarkerType.FLEET, PlatformAction.VIEW, companyData(list).findCart(104));
        OsmMapActivity map = (OsmMapActivity) next(list, OsmMapActivity.class);
        // The map screen's MapView is the first child of the content view, and the cart marker is
        // its first overlay.
        MapView mapView = (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        Marker marker = (Marker) mapView.getOverlays().get(0);
        assertEquals("4", marker.getTitle());
        assertEquals(33.5010, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(-111.9262, marker.getPosition().getLongitude(), 1e-6);

        // round details (loaded on each notification-socket connect) move it
        server.cart(104).getAsJsonObject("round").addProperty("currPosLat", 33.5015);
        // The latitude is changed on the server and the round details are reloaded by hand. The
        // same Marker instance must then move to the new latitude.
        companyData(list).loadRoundDetails();
        waitFor(() -> Math.abs(marker.getPosition().getLatitude() - 33.5015) < 1e-6);
    }

    @Test
    public void aCourseThatFailsToLoadShowsItsDialogAndAnExpiredSignatureGoesToSplash() {
        logInToCartList();
        // Course C2 fails to load, so the internal system error dialog appears. Pressing its
        // positive button finishes the activity.
        CartViewActivity failed = holeView("C2");
        waitFor(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        assertEquals(failed.getString(R.string.internal_system_error), message(ShadowDialog.getLatestDialog()).toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(failed::isFinishing);

        // With the stored secret key replaced, the server refuses the request's signature, and the
        // hole view for C1 hands over to SplashActivity.
        prefs().setSecretKey("expired");
        next(holeView("C1"), SplashActivity.class);
    }

    // The extras DataListActivity puts for a hole row.
    private static CartViewActivity holeView(String idCourse) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartViewActivity.class)
                .putExtra("idCourse", idCourse).putExtra("cartHole", 1).putExtra("cartViewType", BaseActivity.OperationMode.MULTIPLY);
        // setup() takes the activity through create, start and resume, so loading begins before
        // the test starts waiting.
        return Robolectric.buildActivity(CartViewActivity.class, intent).setup().get();
    }

    private static CompanyData companyData(DataListActivity list) {
        // ViewModelProviders returns the activity's existing DataListViewModel, so this repository
        // is the one the screen uses and not a new copy.
        return ViewModelProviders.of(list, list.viewModelFactory).get(DataListViewModel.class).getRepository();
    }

    private static RenderContext renderer(Activity view) {
        // The renderer belongs to the Course3DViewer in the layout, so each test reads the one
        // bound to that activity.
        return ((Course3DViewer) view.findViewById(R.id.viewer)).getRenderer();
    }
}
