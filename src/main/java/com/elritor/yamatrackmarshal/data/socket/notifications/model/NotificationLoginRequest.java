package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.a.a.a.c_2;

/**
 * Immutable login payload. The field annotations use the lowercase names apikey, signature and
 * username.
 */
public final class NotificationLoginRequest {
    @c_2(a = "apikey")
    private final String apiKey;
    @c_2(a = "signature")
    private final String signature;
    @c_2(a = "username")
    private final String userName;

    public NotificationLoginRequest(String userName, String apiKey, String signature) {
        this.userName = userName;
        this.apiKey = apiKey;
        this.signature = signature;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final String getUserName() {
        return this.userName;
    }
}
