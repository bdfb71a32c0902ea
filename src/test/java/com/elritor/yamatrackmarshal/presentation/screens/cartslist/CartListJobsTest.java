/*
 * Runs the cart list screen, DataListActivity, against the server from StandInServerTest: logging
 * in, receiving notification batches over the socket, and acting on carts. Each test opens the
 * list with openList, posts single notifications with post and waits until the screen redraws.
 * Rows are read as text: rowTexts walks the visible TextViews of each shown row and joins them
 * with |, rows then replaces clock times with T, and names keeps only the first field. The opened
 * field links the screen to the @After method, which resets its CompanyData so that its socket
 * does not outlive the test.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.StandInServerTest;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.cartview.CartViewActivity;
import com.elritor.yamatrackmarshal.presentation.screens.mapview.OsmMapActivity;
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.MessageListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static com.elritor.yamatrackmarshal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the cart list's jobs through the real screen, CompanyData, the notification socket and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CartListJobsTest extends StandInServerTest {
    private DataListActivity opened;

    /** Closes the test's notification socket, so later tests' notifications reach only their own screen. */
    @After
    public void closeSocket() {
        // It is still null only when logging in failed before any screen was opened.
        if (opened != null) {
            opened.marshalMessageDialogManager.getCompanyData().reset();
        }
    }

    @Test
    public void fleetShowsTheCourseCartsAndFollowsNotifications() {
        DataListActivity list = openList();
        // This is the default fleet order on North Course. Each row reads name|hole|start
        // time|pace, cart 4 shows -- for no hole, and cart 5, not in use, comes last with only its
        // status.
        assertEquals(Arrays.asList("2|3|T|11 mins behind", "4|--|T|on pace", "1|1|T|1 min ahead", "5|Cart not in use"), rows(list));
        post("{\"A\":101,\"C\":1,\"Cr\":\"C1\",\"H\":5,\"CP\":700,\"HP\":700,\"TH\":4,\"TP\":700,\"RS\":\"170000\"}");
        // rowTexts keeps the real clock time, so here the posted round's start time is checked
        // exactly.
        waitFor(() -> rowTexts(list).contains("1|5|10:00 AM|12 mins behind"));
        assertEquals(ContextCompat.getColor(list, R.color.pace_behind_color), ((TextView) row(list, "1").findViewById(R.id.cartPaceTV)).getCurrentTextColor());
        post("{\"A\":101,\"C\":7,\"Cr\":\"C1\",\"S\":1}");
        // A C of 7 with S of 1 puts Clubhouse in the hole column, while the time and pace stay.
        waitFor(() -> rowTexts(list).contains("1|Clubhouse|10:00 AM|12 mins behind"));
        // cart 4 has no course, so no hole count: redrawn, its row does not keep an old hole
        post("{\"A\":104,\"C\":7,\"Cr\":\"\",\"S\":1}");
        // The rows are not checked until the fleet button redraws the list, so the wait is on the
        // adapter's data instead.
        waitFor(() -> list.adapter.getFleetArray().stream().anyMatch(cart -> cart.getIdCart() == 104 && cart.getReturnAreaStatus() == 1));
        list.findViewById(R.id.fleetButton).performClick();
        assertTrue(rows(list).contains("4|Clubhouse|T|on pace"));
        post("{\"A\":101,\"C\":1,\"Cr\":\"C1\",\"H\":5,\"CP\":700,\"HP\":700,\"TH\":15,\"TP\":700,\"RS\":\"170000\"}");
        // Posting cart 1 again with TH raised to 15 ends its round, and its row shrinks to the
        // name and Round ended.
        waitFor(() -> rowTexts(list).contains("1|Round ended"));
        // a cart coming from the other course joins the list, one ending its trip stays as not in use
        post("{\"A\":103,\"C\":1,\"Cr\":\"C1\",\"H\":2,\"CP\":0,\"HP\":0,\"TH\":1,\"TP\":0,\"RS\":\"170000\"}");
        // Cart 103 was not listed before, so this adds a row rather than updating one.
        waitFor(() -> rowTexts(list).contains("3|2|10:00 AM|on pace"));
        post("{\"A\":102,\"C\":5,\"Cr\":\"C1\"}");
        waitFor(() -> rowTexts(list).contains("2|Cart not in use"));
        // The four original rows plus cart 103 make five; cart 2 kept its row when its trip ended.
        assertEquals(5, rows(list).size());
    }

    @Test
    public void toolbarSwitchesBetweenFleetHolesAndAlerts() {
        DataListActivity list = openList();
        list.findViewById(R.id.holeButton).performClick();
        // Hole mode lists one row per hole, each with that hole's pace.
        assertEquals(Arrays.asList("1|1 min behind pace", "2|on pace", "3|4 mins behind pace"), rows(list));
        list.findViewById(R.id.alertButton).performClick();
        // Alert mode hides the sort labels.
        assertEquals(View.GONE, list.findViewById(R.id.sortView).getVisibility());
        // At first only cart 2's pace alert exists. Its cart name is the third field, which is why
        // row() looks there for Pace alert rows.
        assertEquals(Arrays.asList("Pace alert|T|2|HOLE 3|11 mins behind"), rows(list));
        post("{\"A\":101,\"C\":4,\"Cr\":\"C1\",\"L\":15,\"Th\":20}");
        // Each alert notification adds one row.
        waitFor(() -> rows(list).size() == 2);
        post("{\"A\":101,\"C\":2,\"Cr\":\"C1\",\"F\":7}");
        waitFor(() -> rows(list).size() == 3);
        // Newer alerts are listed first: the geofence alert, posted last, sits above the battery
        // alert.
        assertEquals(Arrays.asList("Geofence alert: Pond on hole 4|T|1|HOLE 1", "Battery alert|T|1|HOLE 1",
                "Pace alert|T|2|HOLE 3|11 mins behind"), rows(list));
        list.findViewById(R.id.fleetButton).performClick();
        // Back in fleet mode the four carts show again; the alerts posted for cart 101 added no
        // fleet rows.
        assertEquals(4, rows(list).size());
    }

    @Test
    public void eachSortLabelSortsAndASecondTapReverses() {
        DataListActivity list = openList();
        // The first tap on a label sorts ascending by that column and a second tap on the same
        // label reverses it. Cart 5, not in use, stays last in every order.
        assertEquals(Arrays.asList("1", "2", "4", "5"), namesAfterTapping(list, R.id.cartTV));
        assertEquals(Arrays.asList("5", "4", "2", "1"), namesAfterTapping(list, R.id.cartTV));
        assertEquals(Arrays.asList("2", "1", "4", "5"), namesAfterTapping(list, R.id.startTimeTV));
        assertEquals(Arrays.asList("4", "1", "2", "5"), namesAfterTapping(list, R.id.startTimeTV));
        // Pace sorts the most behind first: cart 2 at 11 mins behind, then cart 4 on pace, then
        // cart 1 at 1 min ahead.
        assertEquals(Arrays.asList("2", "4", "1", "5"), namesAfterTapping(list, R.id.paceOfPlayTV));
        assertEquals(Arrays.asList("1", "4", "2", "5"), namesAfterTapping(list, R.id.paceOfPlayTV));
        // holes order carts past 65 % of their round, the others go by name
        post("{\"A\":101,\"C\":1,\"Cr\":\"C1\",\"H\":14,\"CP\":-60,\"HP\":-60,\"TH\":13,\"TP\":-60,\"RS\":\"120000\"}");
        post("{\"A\":102,\"C\":1,\"Cr\":\"C1\",\"H\":16,\"CP\":660,\"HP\":660,\"TH\":15,\"TP\":660,\"RS\":\"120000\"}");
        waitFor(() -> rows(list).containsAll(Arrays.asList("1|14|T|1 min ahead", "2|16|T|11 mins behind")));
        // Only carts 1 and 2, on holes 14 and 16, are ordered by hole, so the second tap flips
        // just that pair while 4 and 5 keep their places.
        assertEquals(Arrays.asList("1", "2", "4", "5"), namesAfterTapping(list, R.id.holeTV));
        assertEquals(Arrays.asList("2", "1", "4", "5"), namesAfterTapping(list, R.id.holeTV));
        list.findViewById(R.id.holeButton).performClick();
        // Hole mode has its own two sort labels, which follow the same tap-again-to-reverse rule.
        assertEquals(Arrays.asList("2", "1", "3"), namesAfterTapping(list, R.id.sortByPaceOfPlayTV));
        assertEquals(Arrays.asList("3", "1", "2"), namesAfterTapping(list, R.id.sortByPaceOfPlayTV));
        assertEquals(Arrays.asList("1", "2", "3"), namesAfterTapping(list, R.id.sortByHoleTV));
        assertEquals(Arrays.asList("3", "2", "1"), namesAfterTapping(list, R.id.sortByHoleTV));
    }

    @Test
    public void searchFiltersCartsByNameAndBackClosesIt() {
        DataListActivity list = openList();
        list.findViewById(R.id.searchLay).performClick();
        TextView search = list.findViewById(R.id.searchEditText);
        // The filter applies as the text changes, matching cart names against what was typed.
        search.setText("2");
        assertEquals(Arrays.asList("2|3|T|11 mins behind"), rows(list));
        search.setText("9");
        // With no match, a single placeholder row is shown instead of an empty list.
        assertEquals(Arrays.asList("No carts found"), rows(list));
        // a matching cart joining while the holes are shown is listed on the way back to the fleet
        search.setText("3");
        // The search text stays set while hole mode is shown.
        list.findViewById(R.id.holeButton).performClick();
        post("{\"A\":103,\"C\":1,\"Cr\":\"C1\",\"H\":2,\"CP\":0,\"HP\":0,\"TH\":1,\"TP\":0,\"RS\":\"170000\"}");
        waitFor(() -> list.adapter.getFleetArray().stream().anyMatch(cart -> "3".equals(cart.getCartName())));
        list.findViewById(R.id.fleetButton).performClick();
        // Back in fleet mode only cart 3 matches 3, so the filter also covered the cart that
        // joined meanwhile.
        assertEquals(Arrays.asList("3|2|T|on pace"), rows(list));
        list.findViewById(R.id.toolbarBackButton).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.searchEditTextLay).getVisibility());
        // Closing the search hides its field and drops the filter, leaving the four original carts
        // plus cart 3.
        assertEquals(5, rows(list).size());
    }

    @Test
    public void headerCourseListPicksAnotherCourse() {
        DataListActivity list = openList();
        list.findViewById(R.id.headerButton).performClick();
        RecyclerView menu = list.findViewById(R.id.menu);
        // The course menu's rows are laid out only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        // Every row is checked, and only the one named South Course is tapped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if ("South Course".contentEquals(((TextView) item.findViewById(R.id.courseName)).getText())) {
                item.performClick();
            }
        }
        assertEquals("South Course", text(list, R.id.headerTV));
        // South Course lists carts 3, 4 and 5.
        assertEquals(Arrays.asList("3", "4", "5"), names(list));
        list.findViewById(R.id.holeButton).performClick();
        row(list, "1").performClick();
        // A hole row passes the chosen course's id, C2, to the screen it starts.
        assertEquals("C2", shadowOf(list).getNextStartedActivity().getStringExtra("idCourse"));
        list.findViewById(R.id.alertButton).performClick();
        // South Course has no alerts, so a single placeholder row is shown.
        assertEquals(Arrays.asList("No alerts"), rows(list));
    }

    @Test
    public void flaggedCartShowsItsFlagForThirtyMinutes() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now runs on clock, so advanceTimeBy moves through the
        // flag's thirty minutes without real waiting.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            DataListActivity list = openList();
            tap(row(list, "1"), R.id.flagCart);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("FLAG CART 1", ((TextView) dialog.findViewById(R.id.headerTV)).getText().toString());
            dialog.findViewById(R.id.onSubmit).performClick();
            waitFor(() -> row(list, "1").findViewById(R.id.flagBackground).getVisibility() == View.VISIBLE);
            // While it is flagged, cart 1 moves to the top of the default order 2, 4, 1, 5.
            assertEquals(Arrays.asList("1", "2", "4", "5"), names(list));
            clock.advanceTimeBy(29, TimeUnit.MINUTES);
            // Advancing the TestScheduler runs the due work, but its effects on the UI still need
            // the main looper to run.
            shadowOf(getMainLooper()).idle();
            assertEquals(View.VISIBLE, row(list, "1").findViewById(R.id.flagBackground).getVisibility());
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            waitFor(() -> row(list, "1").findViewById(R.id.flagBackground).getVisibility() == View.GONE);
            // At 30 minutes the flag clears, and cart 1 returns to its place in the default order.
            assertEquals(Arrays.asList("2", "4", "1", "5"), names(list));
        } finally {
            // This restores the default schedulers even when an assertion fails, so later tests
            // are unaffected.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void alertRowShutsTheCartDownAndRestoresIt() {
        DataListActivity list = openList();
        list.findViewById(R.id.alertButton).performClick();
        submit(list, R.id.shutdownCart, "SHUT DOWN CART 2");
        // The server records the shutdown as assetControlOverride 1, and the row then swaps its
        // shutdown action for restore.
        waitFor(() -> server.cart(102).get("assetControlOverride").getAsInt() == 1);
        waitFor(() -> row(list, "2").findViewById(R.id.restoreCart).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.fleetButton).performClick();
        // rowTexts is used here because the shutdown row has no clock time: its time column reads
        // Cart in shutdown mode.
        assertTrue(rowTexts(list).get(0).startsWith("2|3|Cart in shutdown mode|"));
        list.findViewById(R.id.alertButton).performClick();
        submit(list, R.id.restoreCart, "RESTORE CART 2");
        // Restoring sets the override back to 0, and the fleet row shows the normal time and pace
        // again.
        waitFor(() -> server.cart(102).get("assetControlOverride").getAsInt() == 0);
        waitFor(() -> row(list, "2").findViewById(R.id.shutdownCart).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.fleetButton).performClick();
        assertEquals("2|3|T|11 mins behind", rows(list).get(0));
    }

    @Test
    public void marshalMessagesShowOneAtATime() {
        DataListActivity list = openList();
        post("{\"A\":101,\"C\":6,\"Cr\":\"C1\",\"M\":\"EMERGENCY - Cart stuck\"}");
        // The category prefix becomes the dialog header, and the text is upper-cased under a line
        // naming the cart's hole and name.
        waitFor(() -> "EMERGENCY".equals(alertHeader()));
        assertEquals("HOLE 1 - CART 1\nCART STUCK", alertText());
        post("{\"A\":102,\"C\":6,\"Cr\":\"C1\",\"M\":\"GOLF CAR ISSUE - Flat tyre\"}");
        // While the first dialog is open, the second message waits in CompanyData's pending
        // messages instead of replacing it.
        waitFor(() -> list.marshalMessageDialogManager.getCompanyData().getPendingMessages().size() == 1);
        assertEquals("EMERGENCY", alertHeader());
        ShadowDialog.getLatestDialog().findViewById(R.id.onCancel).performClick();
        // Cancelling the shown dialog brings up the queued one.
        waitFor(() -> "GOLF CAR ISSUE".equals(alertHeader()));
        assertEquals("HOLE 3 - CART 2\nFLAT TYRE", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.onCancel).performClick();
        post("{\"A\":104,\"C\":6,\"Cr\":\"\",\"M\":\"Need water\"}");
        // Cart 4 has no course, so its message has no hole line, and text with no known category
        // gets a header naming the cart.
        waitFor(() -> "MESSAGE FROM CART 4".equals(alertHeader()));
        assertEquals("NEED WATER", alertText());
    }

    @Test
    public void twoMessagesArrivingTogetherBothShow() {
        openList();
        post("{\"A\":101,\"C\":6,\"Cr\":\"C1\",\"M\":\"one\"}");
        post("{\"A\":102,\"C\":6,\"Cr\":\"C1\",\"M\":\"two\"}");
        // The two messages arrive close together. alertText is read only when alertHeader found a
        // shown alert, so a missing dialog is never dereferenced.
        waitFor(() -> "ONE".equals(alertHeader() != null ? alertText() : null));
        ShadowDialog.getLatestDialog().findViewById(R.id.onCancel).performClick();
        // The second message appears only after the first is cancelled, so neither is lost.
        waitFor(() -> "TWO".equals(alertHeader() != null ? alertText() : null));
    }

    @Test
    public void rowActionsOpenTheCartViewTheMapAndTheMessages() {
        DataListActivity list = openList();
        tap(row(list, "1"), R.id.viewCart);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(CartViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(101, view.getIntExtra("idCart", -1));
        // A cart on a hole opens CartViewActivity in SINGLE mode, with that cart's id and hole.
        assertEquals(1, view.getIntExtra("cartHole", -1));
        assertEquals(BaseActivity.OperationMode.SINGLE, view.getSerializableExtra("cartViewType"));
        // Cart 4 has no hole, so its view action opens the map instead.
        tap(row(list, "4"), R.id.viewCart);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(OsmMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(104, map.getIntExtra("idCart", -1));
        tap(row(list, "1"), R.id.messageCart);
        Intent messages = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(101, messages.getIntExtra("idCart", -1));
        assertEquals("1", messages.getStringExtra("cartName"));
        list.findViewById(R.id.holeButton).performClick();
        // In hole mode, tapping a row opens CartViewActivity in MULTIPLY mode for that hole.
        row(list, "3").performClick();
        Intent hole = shadowOf(list).getNextStartedActivity();
        assertEquals(CartViewActivity.class.getName(), hole.getComponent().getClassName());
        assertEquals(3, hole.getIntExtra("cartHole", -1));
        assertEquals(BaseActivity.OperationMode.MULTIPLY, hole.getSerializableExtra("cartViewType"));
    }

    @Test
    public void expiredSignatureRestartsAtTheSplashWhichLogsInAgain() {
        DataListActivity list = openList();
        // Replacing the stored secret makes the shutdown request below fail on its signature.
        prefs().setSecretKey("expired");
        list.findViewById(R.id.alertButton).performClick();
        submit(list, R.id.shutdownCart, "SHUT DOWN CART 2");
        // The list restarts at SplashActivity, which logs in again and opens a new
        // DataListActivity.
        next(next(list, SplashActivity.class), DataListActivity.class);
        // The failed shutdown is not retried, so cart 2's override stays 0.
        assertEquals(0, server.cart(102).get("assetControlOverride").getAsInt());
    }

    @Test
    public void shutdownWithoutANetworkSaysSo() {
        DataListActivity list = openList();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the shutdown ends in an error dialog with the no-connection text,
        // and the server's override is never changed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.findViewById(R.id.alertButton).performClick();
        submit(list, R.id.shutdownCart, "SHUT DOWN CART 2");
        waitFor(() -> list.getString(R.string.no_internet_connection).contentEquals(message(ShadowDialog.getLatestDialog())));
        assertEquals(0, server.cart(102).get("assetControlOverride").getAsInt());
    }

    private static void post(String element) {
        // Gson turns the text into the JsonObject that postNotification takes.
        server.postNotification(new JsonParser().parse(element).getAsJsonObject());
    }

    private DataListActivity openList() {
        // opened is set before the wait, so the @After method still resets the socket if the wait
        // fails.
        DataListActivity list = opened = logInToCartList();
        // the socket's first batch brings the paces
        waitFor(() -> rows(list).contains("2|3|T|11 mins behind"));
        return list;
    }

    /** Taps the row's action (of cart 2's first row), checks the dialog's header and submits it. */
    private static void submit(DataListActivity list, int action, String header) {
        // This acts on cart 2's first row, which in alert mode is its pace alert row.
        tap(row(list, "2"), action);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(header, ((TextView) dialog.findViewById(R.id.headerTV)).getText().toString());
        dialog.findViewById(R.id.onSubmit).performClick();
    }

    /** Taps a row action, which must be offered (shown) on that row. */
    private static void tap(View row, int action) {
        // performClick fires even on hidden views, so only this visibility check proves that the
        // row offers the action.
        assertEquals(View.VISIBLE, row.findViewById(action).getVisibility());
        row.findViewById(action).performClick();
    }

    private static String alertHeader() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is shown or the shown one has no headerTV, so waitFor can
        // poll it before any alert appears.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.headerTV) != null
                ? ((TextView) dialog.findViewById(R.id.headerTV)).getText().toString() : null;
    }

    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTextView)).getText().toString();
    }

    private static List<String> namesAfterTapping(DataListActivity list, int label) {
        list.findViewById(label).performClick();
        return names(list);
    }

    private static List<String> names(DataListActivity list) {
        List<String> out = new ArrayList<>();
        for (String row : rowTexts(list)) {
            // Splitting on the escaped | keeps the first field: 2|3|T|11 mins behind gives 2.
            out.add(row.split("\\|")[0]);
        }
        return out;
    }

    /** The rows' texts with each clock time written as T. */
    private static List<String> rows(DataListActivity list) {
        List<String> out = new ArrayList<>();
        for (String row : rowTexts(list)) {
            // Clock times become T, so 1|5|10:00 AM|12 mins behind reads 1|5|T|12 mins behind and
            // expectations do not depend on the time of day.
            out.add(row.replaceAll("\\d{1,2}:\\d\\d [AP]M", "T"));
        }
        return out;
    }

    /** The first row whose first text is the given name (cart name or hole number). */
    private static View row(DataListActivity list, String name) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        List<String> texts = rowTexts(list);
        for (int i = 0; i < texts.size(); i++) {
            // Pace alert rows start with the alert's title, so their cart name is the third field;
            // all other rows are matched on their first field.
            if (texts.get(i).split("\\|")[texts.get(i).startsWith("Pace alert") ? 2 : 0].equals(name)) {
                // Row texts and RecyclerView children share one index, because rowTexts reads the
                // children in the same order.
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + texts);
    }

    /** The shown texts of each list row, top to bottom, joined by "|". */
    private static List<String> rowTexts(DataListActivity list) {
        // Pending main-looper work runs first, so redraws posted by notifications are included in
        // what is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView view = list.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            // When a row has rootViewLay, only that view is read, and texts elsewhere in the row
            // are left out.
            View surface = row.findViewById(R.id.rootViewLay);
            StringBuilder texts = new StringBuilder();
            collect(surface != null ? surface : row, texts);
            out.add(texts.toString());
        }
        return out;
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views are skipped together with their children, so only text that is shown gets
        // joined.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add neither a field nor a separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, so the fields follow the layout's depth-first order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
