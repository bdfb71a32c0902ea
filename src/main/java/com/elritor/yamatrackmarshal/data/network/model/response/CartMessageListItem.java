package com.elritor.yamatrackmarshal.data.network.model.response;

import c.d.b.j;

import com.a.a.a.c_2;

/**
 * API level. Returned as part of [CartMessageListResponse]
 */
public final class CartMessageListItem {
    @c_2(a = "id_message") private final int idMessage;
    @c_2(a = "message") private final String message;

    public final int getIdMessage() {
        return this.idMessage;
    }

    public final String getMessage() {
        return this.message;
    }

    public CartMessageListItem(int idMessage, String message) {
        j.b(message, "message");
        this.idMessage = idMessage;
        this.message = message;
    }

    /**
     * Maps both fields one to one onto the domain item of the same name in the message package.
     */
    public final com.elritor.yamatrackmarshal.domain.model.message.CartMessageListItem transformToDomain() {
        return new com.elritor.yamatrackmarshal.domain.model.message.CartMessageListItem(this.idMessage, this.message);
    }
}
