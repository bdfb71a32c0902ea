/*
 * Exercises sending messages to a cart: picking a canned message from the list, typing a custom
 * one, and the failures that can follow. Every screen is opened after a real login, and the
 * message list gets its course, cart id and name from intent extras, as the cart list's Message
 * action provides them. The test reads the request bodies the server recorded and the confirmation
 * or error dialogs. It also checks up-navigation, the expired-signature redirect, and the custom
 * text's input rules. Rows are only available after the canned messages load and the RecyclerView
 * has been laid out by hand.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.StandInServerTest;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;
import com.elritor.yamatrackmarshal.presentation.screens.messagecustom.CustomMessageActivity;
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.elritor.yamatrackmarshal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: message a cart, a canned message from the list or a typed one, through the real
 * activities, view models and component against the stand-in tracking server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends StandInServerTest {

    @Test
    public void pickedMessageIsSentToTheCart() {
        MessageListActivity list = openMessageList(101, "1");
        assertEquals("CART 1", text(list, R.id.cartNumberTV));
        // The row at position 2 is the canned "Return to the clubhouse" message, and its id 2
        // appears in the request body below.
        View row = row(list, 2);
        assertEquals("Return to the clubhouse", rowText(row, R.id.messageText));
        row.findViewById(R.id.rootViewLay).performClick();
        // Clicking a row selects it, which shows its highlight and the send button. Before that
        // the button is not expected to be visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.selectedBackground).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.sendMessageButton).getVisibility());
        list.findViewById(R.id.sendMessageButton).performClick();
        Dialog sent = sentDialog();
        // A canned message is sent as the cart id array plus the message id and text, in that key
        // order.
        assertEquals("{\"cartArray\":[101],\"id_message\":2,\"message\":\"Return to the clubhouse\"}", last(server.sentMessages()));
        sent.findViewById(R.id.onCancel).performClick();
        // Cancel closes the sent dialog but leaves the message list open.
        assertFalse(sent.isShowing() || list.isFinishing());
    }

    @Test
    public void typedMessageIsSentToTheCart() {
        CustomMessageActivity custom = openCustomMessage(openMessageList(102, "2"));
        assertEquals("CART 2", text(custom, R.id.cartNumberTV));
        EditText text = custom.findViewById(R.id.customMessageEditText);
        int before = server.sentMessages().size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Text that is only spaces sends nothing and opens no dialog, so the count of shown
        // dialogs stays the same.
        text.setText("  ");
        custom.findViewById(R.id.sendCustomMessageButton).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        text.setText("Slow play behind you");
        custom.findViewById(R.id.sendCustomMessageButton).performClick();
        sentDialog().findViewById(R.id.onCancel).performClick();
        // Only the non-blank send reached the server, so the count grows by exactly one.
        assertEquals(before + 1, server.sentMessages().size());
        // A typed message is sent as customMessage, with no id_message field.
        assertEquals("{\"cartArray\":[102],\"customMessage\":\"Slow play behind you\"}", last(server.sentMessages()));
    }

    @Test
    public void backReturnsToTheSameCartsListThenTheCartList() throws Exception {
        MessageListActivity list = openMessageList(101, "1");
        CustomMessageActivity custom = openCustomMessage(list);
        // The toolbar back buttons follow the manifest parents: custom message back to the message
        // list, then back to the cart list.
        custom.findViewById(R.id.toolbarBackButton).performClick();
        assertUpTo(custom, MessageListActivity.class);
        list.findViewById(R.id.toolbarBackButton).performClick();
        assertUpTo(list, DataListActivity.class);
    }

    @Test
    public void sendFailuresShowTheirDialogs() {
        // Cart 999 is not on the server, so sending to it ends in the internal system error
        // dialog.
        MessageListActivity unknownCart = openMessageList(999, "9");
        row(unknownCart, 1).findViewById(R.id.rootViewLay).performClick();
        unknownCart.findViewById(R.id.sendMessageButton).performClick();
        assertEquals(unknownCart.getString(R.string.internal_system_error), dialogMessage());
        CustomMessageActivity custom = openCustomMessage(openMessageList(101, "1"));
        ((EditText) custom.findViewById(R.id.customMessageEditText)).setText("Hello");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the screens are open, so the failure shows up at send
        // time.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        custom.findViewById(R.id.sendCustomMessageButton).performClick();
        assertEquals(custom.getString(R.string.no_internet_connection), dialogMessage());
    }

    @Test
    public void expiredSignatureGoesBackToSplash() {
        MessageListActivity list = openMessageList(101, "1");
        CustomMessageActivity custom = openCustomMessage(list);
        // After the key changes, the next signed send is refused and the app returns to
        // SplashActivity.
        prefs().setSecretKey("stale");
        ((EditText) custom.findViewById(R.id.customMessageEditText)).setText("Hello");
        custom.findViewById(R.id.sendCustomMessageButton).performClick();
        next(custom, SplashActivity.class);
        // Opening the message list again with the same intent also goes to the splash, because
        // loading its canned messages is refused the same way.
        next(Robolectric.buildActivity(MessageListActivity.class, list.getIntent()).setup().get(), SplashActivity.class);
    }

    @Test
    public void customMessageRefusesBracketsAndStopsAt251() {
        EditText text = openCustomMessage(openMessageList(101, "1")).findViewById(R.id.customMessageEditText);
        // "[" and "]" are dropped as they are typed, while "ok" is kept, so the field ends up as
        // "ok".
        text.setText("[");
        text.append("]");
        text.append("ok");
        assertEquals("ok", text.getText().toString());
        // 300 NUL characters are each replaced by 'x', and the field keeps only 251 of them.
        text.setText(new String(new char[300]).replace('\0', 'x'));
        assertEquals(251, text.length());
    }

    /** Logs in through the real screens, then opens the message list as the cart row's Message action does. */
    private static MessageListActivity openMessageList(int idCart, String cartName) {
        Activity cartList = logInToCartList();
        // Course C1 is fixed, and the cart id and name come from the caller, just as the row
        // action supplies them.
        Intent intent = new Intent(cartList, MessageListActivity.class)
                .putExtra("idCourse", "C1").putExtra("idCart", idCart).putExtra("cartName", cartName);
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
    }

    private static CustomMessageActivity openCustomMessage(MessageListActivity list) {
        // The row at position 0 opens CustomMessageActivity instead of selecting a canned message.
        row(list, 0).findViewById(R.id.rootViewLay).performClick();
        return (CustomMessageActivity) next(list, CustomMessageActivity.class);
    }

    /** Waits for the canned messages, lays the list out and returns the row at that position. */
    private static View row(MessageListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Polls until the adapter reports view type 2 at position 1.
        waitFor(() -> rows.getAdapter().getItemViewType(1) == 2);
        // Robolectric does not lay out a RecyclerView by itself. Measuring and laying it out at
        // 480 x 800 creates the view holders, and findViewHolderForAdapterPosition returns null
        // for a position that was not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog sentDialog() {
        // The check for headerTV tells the sent confirmation apart from the loading dialog and the
        // error dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.headerTV) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("MESSAGE SENT", ((TextView) dialog.findViewById(R.id.headerTV)).getText().toString());
        return dialog;
    }

    private static String dialogMessage() {
        // Waits past the loading dialog, whose message is empty, to the error dialog.
        waitFor(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        return message(ShadowDialog.getLatestDialog()).toString();
    }

    /** Back goes up to the parent that the manifest names, and that parent comes back as it was (singleTop). */
    private static void assertUpTo(Activity activity, Class<? extends Activity> parent) throws Exception {
        // NavUtils builds the parent intent from the manifest meta-data, and the component class
        // name must match the expected parent.
        Intent up = NavUtils.getParentActivityIntent(activity);
        assertEquals(parent.getName(), up.getComponent().getClassName());
        // singleTop makes up-navigation reuse the parent already on the stack instead of starting
        // a new copy.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, activity.getPackageManager().getActivityInfo(up.getComponent(), 0).launchMode);
    }

    private static String rowText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String last(List<JsonObject> items) {
        // Returns the most recent recorded request body. With an empty list, get(-1) throws.
        return items.get(items.size() - 1).toString();
    }
}
