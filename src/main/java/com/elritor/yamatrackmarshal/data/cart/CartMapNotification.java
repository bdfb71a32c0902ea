/*
 * Pairs a cart with the kind of map-related change that happened to it: a changed hole, location
 * or current pace, or a new cart on a hole. It is passed as an immutable value through
 * CourseChangeListener.onCartMapNotification.
 */
package com.elritor.yamatrackmarshal.data.cart;

public final class CartMapNotification {
    private final CartData cart;
    private final CartMapNotification.CartMapNotificationType type;

    public final CartData getCart() {
        return this.cart;
    }

    public final CartMapNotification.CartMapNotificationType getType() {
        return this.type;
    }

    public CartMapNotification(CartData cart, CartMapNotification.CartMapNotificationType type) {
        this.cart = cart;
        this.type = type;
    }

    @Override
    public String toString() {
        return "CartMapNotification(CartMapNotificationType=" + this.type + ", CartData='" + this.cart + '\'';
    }

    public enum CartMapNotificationType {
        ChangedHole,
        ChangedLocation,
        ChangedCurrentPace,
        NewCartOnHole
    }
}
