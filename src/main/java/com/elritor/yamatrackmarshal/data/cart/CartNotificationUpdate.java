/*
 * Describes a change reported for one cart: whether its course changed and the previous course,
 * whether its data or alerts changed, whether it is active or pinned, and a list of actions. Each
 * action pairs an operation (add, remove, update or nothing) with the kind of notification it
 * concerns. Instances travel through CourseChangeListener to observers; after construction only
 * the cart, the course-change fields, the two change flags and an action's operation can be
 * reassigned.
 */
package com.elritor.yamatrackmarshal.data.cart;

import java.util.ArrayList;

public final class CartNotificationUpdate {
    private boolean changedCourse;
    private String previousCourse;
    private boolean changedData;
    private boolean changedAlerts;
    /**
     * The list is stored and returned as given, not copied, so changes made through getActions are
     * seen by every holder of the same list.
     */
    private ArrayList<CartNotificationUpdate.NotificationAction> actions;
    private boolean isActive;
    private boolean isPinned;
    private CartData cart;

    public final CartData getCart() {
        return this.cart;
    }

    public final void setCart(CartData cart) {
        this.cart = cart;
    }

    public final void setPreviousCourse(String previousCourse) {
        this.previousCourse = previousCourse;
    }

    public final void setChangedCourse(boolean changedCourse) {
        this.changedCourse = changedCourse;
    }

    public final boolean isChangedCourse() {
        return this.changedCourse;
    }

    public final String getPreviousCourse() {
        return this.previousCourse;
    }

    public final void setChangedData(boolean changedData) {
        this.changedData = changedData;
    }

    public final void setChangedAlerts(boolean changedAlerts) {
        this.changedAlerts = changedAlerts;
    }

    public final boolean isChangedData() {
        return this.changedData;
    }

    public final boolean isChangedAlerts() {
        return this.changedAlerts;
    }

    public final ArrayList<CartNotificationUpdate.NotificationAction> getActions() {
        return this.actions;
    }

    public final boolean isActive() {
        return this.isActive;
    }

    public final boolean isPinned() {
        return this.isPinned;
    }

    public CartNotificationUpdate(boolean changedCourse, String previousCourse, boolean changedData, boolean changedAlerts, ArrayList<CartNotificationUpdate.NotificationAction> nActions, boolean isActive, boolean isPinned, CartData cart) {
        this.changedCourse = changedCourse;
        this.previousCourse = previousCourse;
        this.changedData = changedData;
        this.changedAlerts = changedAlerts;
        this.actions = nActions;
        this.isActive = isActive;
        this.isPinned = isPinned;
        this.cart = cart;
    }

    @Override
    public String toString() {
        // The text covers the course and change flags and the cart; actions, active and pinned
        // state are left out.
        return "CartNotificationUpdate(changedCourse=" + this.changedCourse + ", previousCourse=" + this.previousCourse + ", changedData=" + this.changedData + ", changedAlerts=" + this.changedAlerts + ", cart=" + this.cart + ")";
    }

    /**
     * actionType can be reassigned after construction; notificationType is fixed.
     */
    public static final class NotificationAction {
        private CartNotificationUpdate.ActionType actionType;
        private CartNotificationUpdate.NotificationType notificationType;

        public final CartNotificationUpdate.ActionType getActionType() {
            return this.actionType;
        }

        public final void setActionType(CartNotificationUpdate.ActionType actionType) {
            this.actionType = actionType;
        }

        public final CartNotificationUpdate.NotificationType getNotificationType() {
            return this.notificationType;
        }

        public NotificationAction(CartNotificationUpdate.ActionType actionType, CartNotificationUpdate.NotificationType notificationType) {
            this.actionType = actionType;
            this.notificationType = notificationType;
        }

        @Override
        public String toString() {
            return "NotificationAction(actionType=" + this.actionType + ", notificationType=" + this.notificationType + ")";
        }
    }

    public enum ActionType {
        Nothing,
        Add,
        Remove,
        Update
    }

    /**
     * Kinds of notification an action can refer to.
     */
    public enum NotificationType {
        ReturnArea,
        Pace,
        Geofence,
        Battery
    }
}
