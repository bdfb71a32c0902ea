/*
 * One message entry from the message list response: a numeric id and its text, read from the JSON
 * keys "id_message" and "message".
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * API level. Returned as part of [CartMessageListResponse]
 */
public final class CartMessageListItem {
    @SerializedName(value = "id_message") private final int idMessage;
    @SerializedName(value = "message") private final String message;

    public final int getIdMessage() {
        return this.idMessage;
    }

    public final String getMessage() {
        return this.message;
    }

    public CartMessageListItem(int idMessage, String message) {
        // The null check on message runs only when this constructor is called directly.
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.idMessage = idMessage;
        this.message = message;
    }

    public final com.elritor.yamatrackmarshal.domain.model.message.CartMessageListItem transformToDomain() {
        // Copies both fields into the domain item unchanged.
        return new com.elritor.yamatrackmarshal.domain.model.message.CartMessageListItem(this.idMessage, this.message);
    }
}
