/*
 * Keeps the carts found on one hole, whose number is read once from the report data at
 * construction and never changes. addCart admits only carts on that hole and tells the listener
 * about each one. removeCart, getCartIds and getCarts all work on the same list object the caller
 * passed in.
 */
package com.elritor.yamatrackmarshal.data.cart;

import java.util.ArrayList;

public final class CartRoster {

    private ArrayList<CartData> carts;
    private final CartReportData cartReportData;
    private final CourseChangeListener listener;
    private int holeNumber;

    public CartRoster(ArrayList<CartData> carts, CartReportData cartReportDataItem, CourseChangeListener listener) {
        this.carts = carts;
        this.cartReportData = cartReportDataItem;
        this.listener = listener;

        // cartReportDataItem must not be null, since its hole number is read here and cached for
        // every later addCart check.
        this.holeNumber = cartReportData.getHoleNumber();
    }

    public final int getHoleNumber() {
        return this.holeNumber;
    }

    public final void addCart(CartData cart) {
        // Only carts on this roster's hole are taken in
        if (cart.getCurrentHole() == holeNumber) {
            carts.add(cart);
            CourseChangeListener currentListener = listener;
            // The listener may be null; the notification is then skipped, but the cart is still
            // added.
            if (currentListener != null) currentListener.onCartMapNotification(new CartMapNotification(cart, CartMapNotification.CartMapNotificationType.NewCartOnHole));
        }
    }

    public final void removeCart(CartData cart) {
        // indexOf matches by equals and gives -1 when absent, so an unknown cart is ignored;
        // addCart never checks for repeats, and only the first copy goes.
        int index = carts.indexOf(cart);
        if (index > -1) {
            carts.remove(index);
        }
    }

    public final int[] getCartIds() {
        int[] ids = new int[carts.size()];
        int index = 0;
        for (CartData cart : carts) {
            ids[index] = cart.getIdCart();
            index++;
        }
        return ids;
    }

    public final ArrayList<CartData> getCarts() {
        return this.carts;
    }

    public final CartReportData getCartReportData() {
        return this.cartReportData;
    }
}
