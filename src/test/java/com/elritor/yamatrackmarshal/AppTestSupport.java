/*
 * Static helpers shared by the app-level tests. prefs() opens a named private preferences file.
 * logIn and next drive screens as a user would, and next relies on waitFor, which alternates
 * running the main looper with real sleeps so background network work can finish. message and text
 * read what a dialog or view shows, and pace builds a notification body for posting to the server.
 */
package com.elritor.yamatrackmarshal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.login.LogInActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the app's stored session, bounded waits on the main looper, screens and dialogs. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static SharedPrefsSessionStore prefs() {
        // Each call wraps the file anew. Preferences are kept per name, so all the stores returned
        // here see the same data.
        return new SharedPrefsSessionStore(RuntimeEnvironment.getApplication().getSharedPreferences("com.elritor.yamatrackmarshall", Context.MODE_PRIVATE));
    }

    /** Fills in the login screen and taps login, as the marshal would. */
    public static LogInActivity logIn(String username, String password) {
        // setupActivity takes the screen through create, start and resume before the fields are
        // filled.
        LogInActivity login = Robolectric.setupActivity(LogInActivity.class);
        ((TextView) login.findViewById(R.id.usernameEditText)).setText(username);
        ((TextView) login.findViewById(R.id.passEditText)).setText(password);
        // The password field is passed as the clicked view.
        login.onLoginClick(login.findViewById(R.id.passEditText));
        return login;
    }

    /** Logs in as the marshal of the stand-in and waits for the cart list. */
    public static DataListActivity logInToCartList() {
        // The cast holds because next has already asserted the started class.
        return (DataListActivity) next(logIn("marshal", "secret"), DataListActivity.class);
    }

    public static CharSequence message(Dialog dialog) {
        TextView view = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        // Returns empty text, not null, when the dialog is absent, hidden or has no message view.
        return view != null ? view.getText() : "";
    }

    /** Waits (bounded) until the activity starts the expected one, and starts it. */
    public static Activity next(Activity activity, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Building from the started intent keeps its extras for the new screen.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) {
        boolean met = false;
        // The condition is checked before each round, so one that is already true costs no
        // waiting. Otherwise there are up to 500 rounds of 20 ms looper time plus 10 ms real
        // sleep, about 5 s of real time.
        for (int i = 0; i < 500 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives background threads time to run, since idling the looper
                // only advances virtual time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", met);
    }

    /** A PaceInfo notification (type 1) of course C1: the cart is on hole, its net pace in seconds, its round began 25 minutes ago. */
    public static JsonObject pace(int idCart, int hole, int netPace) {
        JsonObject pace = new JsonObject();
        pace.addProperty("A", idCart);
        pace.addProperty("C", 1);
        pace.addProperty("Cr", "C1");
        pace.addProperty("H", hole);
        pace.addProperty("CP", netPace);
        pace.addProperty("HP", netPace);
        pace.addProperty("TH", hole);
        pace.addProperty("TP", netPace);
        SimpleDateFormat time = new SimpleDateFormat("HHmmss");
        time.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 1,500,000 ms is 25 × 60,000 ms. Only the GMT time of day is sent, with no date.
        pace.addProperty("RS", time.format(new Date(System.currentTimeMillis() - 1_500_000)));
        return pace;
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is not found or the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
