/*
 * Fills one recycled row of the alert list from a MarshalNotification. The concrete notification
 * class decides the title, the hole and whether a pace is shown, and the notification's control
 * and messaging flags decide which swipe actions appear. Every view is set on every bind,
 * including empty text and GONE, so nothing from the row's previous notification stays on screen.
 * Each action reports itself with the cart id through the onClick callback.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.BatteryAlertNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.FenceNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotificationType;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.PaceNotification;
import com.elritor.yamatrackmarshal.domain.timezone.DateFormat;
import com.elritor.yamatrackmarshal.domain.timezone.DateUtilsKt;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;
import com.elritor.yamatrackmarshal.presentation.platform.PlatformAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Row of the alert list: alert title, cart, hole, time and (for pace alerts) pace, with swipe
 * actions to shut the cart down or restore it, message, view and flag it.
 */
public final class CartAlertViewHolder extends CartBaseViewHolder {

    /**
     * Looked up once in the constructor and reused across binds.
     */
    private final AppCompatTextView alertTitle, cartNumber, cartHole, cartTime, cartPace;
    private final SwipeLayout swipeView;
    private final View viewCart, shutdownCart, restoreCart, messageCart, flagCart;

    public CartAlertViewHolder(@NonNull View v) {
        super(v);
        alertTitle = v.findViewById(R.id.alertTitleTV);
        cartNumber = v.findViewById(R.id.cartNumberTV);
        cartHole = v.findViewById(R.id.cartHoleTV);
        cartTime = v.findViewById(R.id.cartTimeTV);
        cartPace = v.findViewById(R.id.cartPaceTV);
        swipeView = v.findViewById(R.id.swipeLay);
        viewCart = v.findViewById(R.id.viewCart);
        shutdownCart = v.findViewById(R.id.shutdownCart);
        restoreCart = v.findViewById(R.id.restoreCart);
        messageCart = v.findViewById(R.id.messageCart);
        flagCart = v.findViewById(R.id.flagCart);
    }

    public final void bind(@NonNull MarshalNotification n, Boolean companyDs, String paceAlertTitle, String geofenceAlertTitle,
                           String batteryAlertTitle, String holeLabel, @NonNull PaceFormatter paceValueFormatter,
                           @NonNull Function2<? super PlatformAction, ? super Integer, Unit> onClick) {
        // Closes any swipe left open for the previous item, without animation or listener
        // callbacks, before the new data is shown.
        swipeView.close(false, false);
        MarshalNotificationType type = n.getType();
        String fenceName = n instanceof FenceNotification ? ((FenceNotification) n).getName() : null;
        // Only the type picks the pace or battery title; every other type gets the geofence title,
        // followed by the fence name when the notification is a FenceNotification with a name, so
        // a fence named "Pond" shows the geofence title plus ": Pond".
        alertTitle.setText(type == MarshalNotificationType.PaceInfo ? paceAlertTitle
                : type == MarshalNotificationType.BatteryAlert ? batteryAlertTitle
                : fenceName != null ? geofenceAlertTitle + ": " + fenceName : geofenceAlertTitle);
        cartNumber.setText(n.getCartName());
        // the hole the cart was on when the alert was stored (-1: none)
        int hole = n instanceof PaceNotification ? ((PaceNotification) n).getCurrentHole()
                : n instanceof FenceNotification ? ((FenceNotification) n).getCurrentHole()
                : n instanceof BatteryAlertNotification ? ((BatteryAlertNotification) n).getCurrentHole() : -1;
        // Hole 0 is still shown, as "Hole 0" if holeLabel is "Hole"; only the -1 of notifications
        // without a hole leaves the text empty.
        cartHole.setText(hole > -1 ? holeLabel + " " + hole : "");
        // Formatted as a US-style time, with companyDs passed to the formatter; a notification
        // without a date shows empty text.
        cartTime.setText(n.getDate() != null ? DateUtilsKt.formatDate(n.getDate(), DateFormat.usTime, null, companyDs) : "");
        if (n instanceof PaceNotification) {
            int pace = ((PaceNotification) n).getNetPace();
            cartPace.setText(paceValueFormatter.formatPace(pace, PaceFormatter.PaceStyle.Short));
            // Text and colour both come from the formatter and depend on the same net pace.
            cartPace.setTextColor(paceValueFormatter.colorForPace(pace));
            cartPace.setVisibility(VISIBLE);
        } else {
            // GONE rather than emptied, so rows without a pace take no space for it.
            cartPace.setVisibility(GONE);
        }
        // shutdown and restore need control access; the one shown depends on the cart's state
        boolean control = n.getHasControlAccess();
        // So at most one of the two is ever visible, and with control access exactly one is.
        shutdownCart.setVisibility(control && !n.isCartInShutdownMode() ? VISIBLE : GONE);
        restoreCart.setVisibility(control && n.isCartInShutdownMode() ? VISIBLE : GONE);
        // Listeners are replaced on every bind, so each lambda captures the current notification
        // and reports its idCart, not that of an earlier item.
        viewCart.setOnClickListener(view -> {
            // Toggling collapses the open swipe that revealed the button before the callback runs.
            swipeView.toggle();
            onClick.invoke(PlatformAction.VIEW, n.getIdCart());
        });
        shutdownCart.setOnClickListener(view -> {
            swipeView.toggle();
            onClick.invoke(PlatformAction.SHUTDOWN, n.getIdCart());
        });
        restoreCart.setOnClickListener(view -> {
            swipeView.toggle();
            onClick.invoke(PlatformAction.RESTORE, n.getIdCart());
        });
        // Only the message action depends on isMessagingAvailable; its listener is attached even
        // while hidden, and the view and flag actions keep their layout visibility.
        messageCart.setVisibility(n.isMessagingAvailable() ? VISIBLE : GONE);
        messageCart.setOnClickListener(view -> {
            swipeView.toggle();
            onClick.invoke(PlatformAction.MESSAGE, n.getIdCart());
        });
        flagCart.setOnClickListener(view -> {
            swipeView.toggle();
            onClick.invoke(PlatformAction.FLAG, n.getIdCart());
        });
    }
}
