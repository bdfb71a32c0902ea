/*
 * Exercises the side menu shared by BaseActivity screens, after logging in through the real
 * screens with AppTestSupport's logInToCartList. click opens the menu from the toolbar, taps the
 * row whose text matches a string resource and returns the Intent the screen started, or null.
 * fromMenu then checks the target class and builds that screen from the same Intent, so its extras
 * arrive. The course summary test posts pace notifications to the server and waits for the screen
 * to redraw, because updates arrive asynchronously over the notification socket. Log-out tests
 * check both the stored session and the server's count of connected clients.
 */
package com.elritor.yamatrackmarshal.presentation.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.StandInServerTest;
import com.elritor.yamatrackmarshal.presentation.platform.views.CircleProgressBar;
import com.elritor.yamatrackmarshal.presentation.screens.about.AboutActivity;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.coursesummary.CourseSummaryActivity;
import com.elritor.yamatrackmarshal.presentation.screens.login.LogInActivity;
import com.elritor.yamatrackmarshal.presentation.screens.privacy.PrivacyActivity;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import static com.elritor.yamatrackmarshal.AppTestSupport.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the side menu and the screens it opens (course summary, about, privacy) and log out,
 * after logging in through the real screens against the stand-in tracking server.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends StandInServerTest {

    @Test
    public void courseSummaryShowsTheChosenCourseAndFollowsNotifications() {
        Activity summary = fromMenu(logInToCartList(), R.string.course_summary, CourseSummaryActivity.class);
        // North Course starts with 2 of its 5 carts in use, and a behind pace is coloured with
        // pace_behind_color.
        assertSummary(summary, "North Course", "5 MINS BEHIND", R.color.pace_behind_color, 2, 5);
        server.postNotification(pace(101, 1, 1140));
        waitFor(() -> text(summary, R.id.paceTV).equals("15 MINS BEHIND"));
        View bar = summary.findViewById(R.id.avgBarIV);
        // The bar turns one degree per minute, negative when behind: 15 mins behind gives -15.
        assertEquals(-15f, bar.getRotation(), 0f);
        // the bar turns 67 degrees at most, either way
        server.postNotification(pace(101, 1, 9000));
        waitFor(() -> bar.getRotation() == -67f);
        server.postNotification(pace(101, 1, -9000));
        server.postNotification(pace(102, 1, -9000));
        // With both of the course's in-use carts posted far ahead, the bar swings to the opposite
        // limit, +67.
        waitFor(() -> bar.getRotation() == 67f);
        summary.findViewById(R.id.headerButton).performClick();
        // The course list is a RecyclerView whose rows exist only after the main looper runs its
        // pending layout.
        shadowOf(getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        summary.findViewById(R.id.menu).findViewsWithText(rows, "South Course", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        // Picking South Course reloads the summary for that course: 1 of 5 carts in use, on pace.
        assertSummary(summary, "South Course", "ON PACE", R.color.pace_ahead_color, 1, 5);
    }

    @Test
    public void aboutShowsTheVersionAndMailsSupport() {
        Activity about = fromMenu(logInToCartList(), R.string.about, AboutActivity.class);
        assertEquals("v1.0.2", text(about, R.id.versionTV));
        // The support address opens a chooser wrapping the mail intent, so the address is read
        // from the chooser's EXTRA_INTENT.
        about.findViewById(R.id.igolfEmailTV).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{about.getString(R.string.support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyLoadsThePolicyAndHidesTheProgressWhenLoaded() {
        Activity privacy = fromMenu(logInToCartList(), R.string.privacy_policy, PrivacyActivity.class);
        WebView web = privacy.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        // Loading starts when the screen is created, and the progress bar is shown meanwhile.
        assertEquals("https://vendor.example/app-privacy-policy", shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.progressBar).getVisibility());
        // Robolectric does not load pages, so the test calls the screen's own
        // WebViewClient.onPageFinished to end the load.
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        // When loading finishes, the progress bar becomes INVISIBLE rather than GONE, and the web
        // view is shown.
        assertEquals(View.INVISIBLE, privacy.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLoginAlone() {
        DataListActivity list = logInToCartList();
        // Waiting for rows lets the list screen finish loading before the server's client count is
        // taken as the baseline.
        waitFor(() -> list.adapter.getItemCount() > 0);
        int connected = server.connectedClients();
        Intent login = click(list, R.string.log_out);
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so the login screen replaces the whole task and
        // Back cannot return to the logged-out screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(list.isFinishing());
        assertNull(prefs().getPassword());
        assertNull(prefs().getSecret());
        // Log out also closes this screen's connection to the server, so the count drops by
        // exactly one.
        waitFor(() -> server.connectedClients() == connected - 1);
    }

    @Test
    public void logOutFromAboutAndPrivacyClearsTheSessionToo() {
        Activity about = fromMenu(logInToCartList(), R.string.about, AboutActivity.class);
        // The password is still stored after opening About, so the null check after log out shows
        // that log out cleared it.
        assertEquals("secret", prefs().getPassword());
        assertEquals(LogInActivity.class.getName(), click(about, R.string.log_out).getComponent().getClassName());
        assertNull(prefs().getPassword());
        // Logging in again restores the session before the same check is made from Privacy.
        Activity privacy = fromMenu(logInToCartList(), R.string.privacy_policy, PrivacyActivity.class);
        assertEquals(LogInActivity.class.getName(), click(privacy, R.string.log_out).getComponent().getClassName());
        assertNull(prefs().getPassword());
    }

    @Test
    public void screensOpenedWithoutCompanyDataGoToSplash() {
        // Built without logging in, these screens have no company data and start SplashActivity
        // instead of showing their content.
        next(Robolectric.buildActivity(CourseSummaryActivity.class).create().get(), SplashActivity.class);
        next(Robolectric.buildActivity(PrivacyActivity.class).create().get(), SplashActivity.class);
    }

    @Test
    public void theRowOfTheScreenShownDoesNothing() {
        DataListActivity list = logInToCartList();
        // click returns null because tapping the current screen's own row starts no activity, and
        // the screen stays open.
        assertNull(click(list, R.string.carts_list));
        assertFalse(list.isFinishing());
        Activity summary = fromMenu(list, R.string.course_summary, CourseSummaryActivity.class);
        assertNull(click(summary, R.string.course_summary));
        assertFalse(summary.isFinishing());
    }

    /** Opens the side menu with the toolbar's menu button and taps the row with that text; returns what it started. */
    private static Intent click(Activity activity, int row) {
        // The menu belongs to BaseActivity, so only its subclasses can be passed in.
        BaseActivity screen = (BaseActivity) activity;
        activity.findViewById(R.id.menuButton).performClick();
        // isShown requires the menu and all of its ancestors to be visible, so this proves the
        // toolbar button opened it.
        assertTrue(screen.getMenu().isShown());
        ArrayList<View> found = new ArrayList<>();
        screen.getMenu().findViewsWithText(found, activity.getString(row), View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text containing the given string, ignoring case, and the
        // first match is the one tapped.
        found.get(0).performClick();
        // getNextStartedActivity returns null when the tap started nothing, and it consumes the
        // Intent, so a later call sees only later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity fromMenu(Activity activity, int row, Class<? extends Activity> expected) {
        Intent started = click(activity, row);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume with the started Intent, as the system would for
        // that screen.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static void assertSummary(Activity summary, String course, String pace, int colour, int inUse, int total) {
        // The in-use count is awaited first because course data arrives asynchronously; the other
        // fields are then checked at once.
        waitFor(() -> text(summary, R.id.isUseCartCountTV).equals(String.valueOf(inUse)));
        assertEquals(course, text(summary, R.id.headerTV));
        assertEquals(pace, text(summary, R.id.paceTV));
        assertEquals(summary.getColor(colour), ((TextView) summary.findViewById(R.id.paceTV)).getCurrentTextColor());
        assertEquals(String.valueOf(total), text(summary, R.id.totalCartCountTV));
        CircleProgressBar ring = summary.findViewById(R.id.circleProgressBar);
        // The ring's progress is the in-use count and its maximum is the total, for example 2 of 5
        // on North Course.
        assertEquals(inUse, ring.getProgress(), 0f);
        assertEquals(total, ring.getMax());
    }

}
