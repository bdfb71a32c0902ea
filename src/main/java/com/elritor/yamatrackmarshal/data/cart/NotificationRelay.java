/*
 * Turns listener callbacks into an RxJava stream: every listener from createListener pushes into
 * one shared PublishSubject, which getNotifications exposes.
 */
package com.elritor.yamatrackmarshal.data.cart;

import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;

import io.reactivex.subjects.PublishSubject;

public final class NotificationRelay {
    private final PublishSubject<MarshalMessageNotification> notificationSubject;
    private final PublishSubject<MarshalMessageNotification> notifications;

    public NotificationRelay() {
        PublishSubject<MarshalMessageNotification> subject = PublishSubject.create();
        this.notificationSubject = subject;
        // Both fields hold the same subject, so items pushed by any listener reach subscribers of
        // getNotifications, who see only items emitted after they subscribe.
        this.notifications = subject;
    }

    public final NotificationListener createListener() {
        return new NotificationListener() {

            @Override
            public void onNotification(MarshalMessageNotification data) {
                notificationSubject.onNext(data);
            }
        };
    }

    public final PublishSubject<MarshalMessageNotification> getNotifications() {
        return this.notifications;
    }
}
