/*
 * Holds the status code returned by a notification login, and the no-argument constructor sets it
 * to 0.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

public final class NotificationLoginResponse {
    private final int sts;

    public NotificationLoginResponse() {
        this(0);
    }

    public NotificationLoginResponse(int sts) {
        this.sts = sts;
    }

    public final int getSts() {
        return this.sts;
    }
}
