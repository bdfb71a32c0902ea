/*
 * Request body addressing a message to a group of carts: the constructor sets the cart id array,
 * then a stored message id, free text, or both are attached through the setters.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartMessageSent] API call
 */
public final class CartMessageSentRequest {
    @SerializedName(value = "cartArray") private final int[] cartArray;
    /**
     * Both optional fields start null and change only through the setters; nothing in this class
     * requires either one to be set.
     */
    @SerializedName(value = "customMessage") private String customMessage;
    @SerializedName(value = "id_message") private Integer idMessage;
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
        Intrinsics.checkParameterIsNotNull(cartArray, "cartArray");
        this.cartArray = cartArray;
    }

}
