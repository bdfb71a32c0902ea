/*
 * Callbacks through which course and cart objects report changes: course pace and cart-count
 * changes, and cart notification, map and batch updates. CourseChangeNotifier turns each call into
 * an event.
 */
package com.elritor.yamatrackmarshal.data.cart;

import java.util.ArrayList;

public interface CourseChangeListener {
    void onCourseChanged(CourseCart course);

    void onCourseCountChanged(CourseCart course);

    void onCartsChanged(ArrayList<CartNotificationUpdate> carts);

    void onCartNotificationUpdate(CartNotificationUpdate n);

    void onCartMapNotification(CartMapNotification n);

    void onCartNotificationRemoved(CartNotificationUpdate n);
}
