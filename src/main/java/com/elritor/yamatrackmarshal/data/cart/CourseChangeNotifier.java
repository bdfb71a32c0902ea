/*
 * Turns CourseChangeListener callbacks into a stream of CourseDataChangeEvent values.
 * createListener returns a listener that can be handed to CourseCart or CartRoster; each callback
 * wraps its argument in an event with only the matching field set and pushes it into a single
 * PublishSubject, exposed as events. Subscribers only see events emitted after they subscribe, on
 * whichever thread invoked the callback. Several listeners made by the same notifier all feed that
 * one subject.
 */
package com.elritor.yamatrackmarshal.data.cart;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public final class CourseChangeNotifier {
    private final PublishSubject<CourseDataChangeEvent> eventSubject;
    /**
     * Same subject as eventSubject; holders of it can also push events with onNext.
     */
    private final PublishSubject<CourseDataChangeEvent> events;

    public final PublishSubject<CourseDataChangeEvent> getEvents() {
        return this.events;
    }

    public final CourseChangeListener createListener() {
        return new CourseChangeListener() {
            @Override
            public void onCourseChanged(CourseCart courseCart) {
                CourseChangeNotifier.getEventSubject(CourseChangeNotifier.this).onNext(new CourseDataChangeEvent(courseCart, SummaryType.AverageNetPace, null, null, null));
            }

            @Override
            public void onCourseCountChanged(CourseCart courseCart) {
                CourseChangeNotifier.getEventSubject(CourseChangeNotifier.this).onNext(new CourseDataChangeEvent(courseCart, SummaryType.CartsCount, null, null, null));
            }

            @Override
            public void onCartNotificationUpdate(CartNotificationUpdate n) {
                CourseChangeNotifier.getEventSubject(CourseChangeNotifier.this).onNext(new CourseDataChangeEvent(null, null, n, null, null));
            }

            @Override
            public void onCartMapNotification(CartMapNotification n) {
                CourseChangeNotifier.getEventSubject(CourseChangeNotifier.this).onNext(new CourseDataChangeEvent(null, null, null, n, null));
            }

            // Builds the same event shape as onCartNotificationUpdate, so a subscriber cannot tell
            // these two callbacks apart from the event alone.
            @Override
            public void onCartNotificationRemoved(CartNotificationUpdate n) {
                CourseChangeNotifier.getEventSubject(CourseChangeNotifier.this).onNext(new CourseDataChangeEvent(null, null, n, null, null));
            }

            @Override
            public void onCartsChanged(ArrayList<CartNotificationUpdate> carts) {
                CourseChangeNotifier.getEventSubject(CourseChangeNotifier.this).onNext(new CourseDataChangeEvent(null, null, null, null, carts));
            }
        };
    }

    public static final PublishSubject<CourseDataChangeEvent> getEventSubject(CourseChangeNotifier notifier) {
        return notifier.eventSubject;
    }

    public CourseChangeNotifier() {
        PublishSubject<CourseDataChangeEvent> subject = PublishSubject.create();
        this.eventSubject = subject;
        this.events = this.eventSubject;
    }
}
