/*
 * Names three kinds of summary: average net pace, cart count and notification.
 */
package com.elritor.yamatrackmarshal.data.cart;

public enum SummaryType {
    AverageNetPace,
    CartsCount,
    Notification;
}
