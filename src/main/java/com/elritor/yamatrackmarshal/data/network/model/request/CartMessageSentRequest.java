package com.elritor.yamatrackmarshal.data.network.model.request;

import c.d.b.j;

import com.a.a.a.c_2;

/**
 * Network request for [CartMessageSent] API call
 */
public final class CartMessageSentRequest {
    @c_2(a = "cartArray") private final int[] cartArray;
    /**
     * customMessage and idMessage start null and are set only through the setters after
     * construction; the cart array is fixed.
     */
    @c_2(a = "customMessage") private String customMessage;
    @c_2(a = "id_message") private Integer idMessage;
    public final int[] getCartArray() {
        return cartArray;
    }

    public final String getCustomMessage() {
        return customMessage;
    }

    public final Integer getIdMessage() {
        return idMessage;
    }

    public final void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public final void setIdMessage(Integer idMessage) {
        this.idMessage = idMessage;
    }

    public CartMessageSentRequest(int[] cartArray) {
        j.b(cartArray, "cartArray");
        // Stored as given, not copied.
        this.cartArray = cartArray;
    }

}
