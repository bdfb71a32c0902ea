/*
 * main hands the class to JUnitCore so the Robolectric runner and native graphics apply, then
 * exits with the result. start() uses the two follow methods to chase activity launches, withText
 * to find the log-in control by its label, and printTexts to walk the view tree. The server lives
 * only inside start() and is stopped in its finally block, even when a step throws.
 */
package com.elritor.yamatrackmarshal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elritor.stubs.TrackingServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start command (README): runs the stand-in tracking server, then the app in Robolectric from the
 * manifest's launcher activity, follows it to the screen it settles on (logging in when
 * -Dstart.login=user:password is given), prints that screen's texts and saves it as a PNG.
 * Not a test: surefire does not pick up this class name; it runs through main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when start() passed, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TrackingServer server = new TrackingServer().start(0, 0);
        server.pointAppHere();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = follow(launch);
            String login = System.getProperty("start.login", "");
            // The value is split at the first colon, so the password may itself contain colons.
            // Without a colon no login is tried.
            if (login.contains(":")) {
                ((EditText) activity.findViewById(R.id.usernameEditText)).setText(login.substring(0, login.indexOf(':')));
                ((EditText) activity.findViewById(R.id.passEditText)).setText(login.substring(login.indexOf(':') + 1));
                // The control is found by its visible label. If no view shows that text, withText
                // returns null and this call throws.
                withText(activity.getWindow().getDecorView(), activity.getString(R.string.log_in)).performClick();
                Activity next = follow(activity);
                // If the click starts nothing, the login screen remains the one reported.
                activity = next != null ? next : activity;
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            // Bitmap.createBitmap throws when the decor view has zero width or height, so the
            // screen must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if the
            // target directory does not exist.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Starts the intent's activity and follows the activities it starts until none follows for 5 s. */
    private static Activity follow(Intent intent) throws Exception {
        // The activity class comes from the intent's component name, so the intent must name its
        // component explicitly.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Activity next = follow(activity);
        // The recursion returns the last activity in the chain, or this one when it starts
        // nothing.
        return next != null ? next : activity;
    }

    private static Activity follow(Activity activity) throws Exception {
        // 250 rounds of 20 ms real sleep make the 5 s, and each round first runs 20 ms of looper
        // time.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                // Recursing starts a fresh 5 s wait for the new activity.
                return follow(started);
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static View withText(View view, String text) {
        // contentEquals compares characters, so styled or non-String text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
