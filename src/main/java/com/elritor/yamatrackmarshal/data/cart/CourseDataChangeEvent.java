/*
 * Single event type for all course changes, carrying whichever payload the callback supplied: a
 * course with a summary type for pace or count changes, a cart notification update, a map
 * notification, or a list of cart updates. The other fields are null, so subscribers choose the
 * case by checking which getter returns a non-null value.
 */
package com.elritor.yamatrackmarshal.data.cart;

import java.util.ArrayList;

public final class CourseDataChangeEvent {
    private final CourseCart course;
    private final SummaryType eventType;
    private final CartNotificationUpdate notificationEvent;
    private final CartMapNotification mapNotification;
    private final ArrayList<CartNotificationUpdate> carts;

    public final CourseCart getCourse() {
        return this.course;
    }

    public final CartNotificationUpdate getNotificationEvent() {
        return this.notificationEvent;
    }

    public final CartMapNotification getMapNotification() {
        return this.mapNotification;
    }

    public final ArrayList<CartNotificationUpdate> getCarts() {
        return this.carts;
    }

    public CourseDataChangeEvent(CourseCart course, SummaryType eventType, CartNotificationUpdate notificationEvent, CartMapNotification mapNotification, ArrayList<CartNotificationUpdate> carts) {
        this.course = course;
        this.eventType = eventType;
        this.notificationEvent = notificationEvent;
        this.mapNotification = mapNotification;
        this.carts = carts;
    }

    @Override
    public String toString() {
        return "CourseDataChangeEvent(data=" + this.course + ", eventType=" + this.eventType + ", notificationEvent=" + this.notificationEvent + ")";
    }
}
