/*
 * A stateless Comparator for MarshalNotification that forwards every comparison to
 * CartComparatorsKt.compareNotifications. The ordering rules therefore live in that function, and
 * compare and compareNotifications return the same result.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification;

import java.util.Comparator;

public final class NotificationComparator implements Comparator<MarshalNotification>{
    @Override
    public int compare(MarshalNotification aObj, MarshalNotification bObj) {
        return compareNotifications(aObj, bObj);
    }

    public int compareNotifications(MarshalNotification a, MarshalNotification b) {
        return CartComparatorsKt.compareNotifications(a, b);
    }
}
