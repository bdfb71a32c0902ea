/*
 * Carries the user name, API key and signature for a notification login. The SerializedName
 * annotations give them the JSON keys "username", "apikey" and "signature". All three fields are
 * final and set only by the constructor, so a request cannot change after it is built.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.google.gson.annotations.SerializedName;

public final class NotificationLoginRequest {
    @SerializedName(value = "apikey")
    private final String apiKey;
    @SerializedName(value = "signature")
    private final String signature;
    @SerializedName(value = "username")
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
