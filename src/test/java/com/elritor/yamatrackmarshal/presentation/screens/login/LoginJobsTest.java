/*
 * Covers the marshal's sign-in paths through real activities against the test server: the first
 * start with a remembered username, a manual login, automatic login from stored credentials at the
 * splash, and password reset. Each refused case is identified by waiting for a dialog that has a
 * message and mapping that text back to one of a fixed set of string ids. Failures are forced by
 * using credentials the server rejects, a blank field, or no active network on the shadowed
 * ConnectivityManager. One test recreates the activity to check that a failure already shown is
 * not shown a second time.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.StandInServerTest;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.elritor.yamatrackmarshal.AppTestSupport.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: first start, log in, later starts and forgot password, through the real activities,
 * view models and component against the stand-in tracking server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends StandInServerTest {

    @Test
    public void firstStartShowsLoginWithTheLastUsername() {
        // Only the username is stored, so the splash cannot log in on its own and opens
        // LogInActivity. The name is prefilled and the password field is blank.
        prefs().setUserName("marshal");
        Activity login = next(Robolectric.setupActivity(SplashActivity.class), LogInActivity.class);
        assertEquals("marshal", text(login, R.id.usernameEditText));
        assertEquals("", text(login, R.id.passEditText));
    }

    @Test
    public void goodCredentialsOpenTheCartList() {
        next(logIn("marshal", "secret"), DataListActivity.class);
    }

    @Test
    public void missingFieldsShowTheirDialogs() {
        // Each blank-field case gets its own message, and two blank fields get the all-fields
        // message rather than either single one.
        assertEquals(R.string.username_is_required, dialogAfter(logIn("", "secret")));
        assertEquals(R.string.password_is_required, dialogAfter(logIn("marshal", "")));
        assertEquals(R.string.all_fields_required, dialogAfter(logIn("", "")));
    }

    @Test
    public void refusedLoginsShowTheirDialogs() {
        assertEquals(R.string.invalid_username_or_pass, dialogAfter(logIn("marshal", "wrong")));
        // Valid credentials for an account without marshal access get their own refusal, not the
        // invalid-credentials one.
        assertEquals(R.string.no_access_to_marshal, dialogAfter(logIn("starter", "secret")));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login stops at the connectivity check and shows the
        // no-internet dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(R.string.no_internet_connection, dialogAfter(logIn("marshal", "secret")));
    }

    @Test
    public void storedCredentialsLogInFromTheSplash() {
        prefs().setUserName("marshal");
        prefs().setUserPass("secret");
        // With both username and password stored, the splash logs in by itself and goes straight
        // to the cart list.
        next(Robolectric.setupActivity(SplashActivity.class), DataListActivity.class);
    }

    @Test
    public void failedAutoLoginClosesToTheLoginScreen() {
        prefs().setUserName("marshal");
        // The stored password no longer matches, so automatic login fails. Pressing OK on its
        // dialog leads to LogInActivity.
        prefs().setUserPass("changed");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(R.string.invalid_username_or_pass, dialogAfter(splash));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(splash, LogInActivity.class);
    }

    @Test
    public void aShownFailureIsNotShownAgainAfterRotation() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network, so the login attempt fails right away with a dialog that is known in
        // advance.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<LogInActivity> login = Robolectric.buildActivity(LogInActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.usernameEditText)).setText("marshal");
        ((TextView) login.get().findViewById(R.id.passEditText)).setText("secret");
        login.get().onLoginClick(login.get().findViewById(R.id.passEditText));
        assertEquals(R.string.no_internet_connection, dialogAfter(login.get()));
        // The dialog is dismissed only after the recreate check, so a second dialog would have
        // become the latest one and failed assertSame.
        assertNoNewDialogAfter(login);
        ShadowDialog.getLatestDialog().dismiss();
        prefs().setUserName("marshal");
        prefs().setUserPass("secret");
        // The same rule is checked for the splash's automatic login, which fails the same way
        // without a network.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(R.string.no_internet_connection, dialogAfter(splash.get()));
        assertNoNewDialogAfter(splash);
    }

    @Test
    public void forgotPasswordSendsTheUsername() {
        assertEquals(R.string.pass_reset_success, dialogAfter(forgotPassword("marshal")));
        // The server records each reset request, so exactly one reset for "marshal" means the name
        // was sent once.
        assertEquals(Collections.singletonList("marshal"), server.passwordResets());
    }

    @Test
    public void forgotPasswordRefusesEmptyAndUnknownNames() {
        assertEquals(R.string.username_is_required, dialogAfter(forgotPassword("")));
        assertEquals(R.string.forgot_pass_username_not_found, dialogAfter(forgotPassword("nobody")));
    }

    private static LogInActivity forgotPassword(String username) {
        LogInActivity login = Robolectric.setupActivity(LogInActivity.class);
        // Opens the reset form dialog, types the name into it, and submits with the dialog's own
        // button.
        login.onForgotPassClick(login.findViewById(R.id.usernameEditText));
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.restorePassEditText)).setText(username);
        form.findViewById(R.id.onSubmit).performClick();
        return login;
    }

    /** Rotates the screen; the failure it already showed opens no dialog on the new one. */
    private static void assertNoNewDialogAfter(ActivityController<?> screen) {
        Dialog shown = ShadowDialog.getLatestDialog();
        // recreate() simulates a rotation. Idling the main looper runs whatever the new activity
        // posts, and assertSame then requires that no dialog was opened after the one already
        // shown.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Waits (bounded) for a dialog with a message (not the loading dialog) and returns the message's id. */
    private static int dialogAfter(Activity activity) {
        // The loading dialog has an empty message, so waiting for a non-empty one skips past it to
        // the result.
        waitFor(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        CharSequence message = message(ShadowDialog.getLatestDialog());
        // Candidates are compared in order, and the first string whose text matches the message
        // gives the returned id.
        for (int id : new int[]{R.string.username_is_required, R.string.password_is_required, R.string.all_fields_required,
                R.string.invalid_username_or_pass, R.string.no_access_to_marshal, R.string.no_internet_connection,
                R.string.pass_reset_success, R.string.forgot_pass_username_not_found}) {
            if (activity.getString(id).contentEquals(message)) {
                return id;
            }
        }
        // A message that matches none of the candidates fails the test and quotes the dialog's
        // text.
        throw new AssertionError("dialog says " + message);
    }
}
