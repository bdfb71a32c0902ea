/*
 * Body for a cart restore call: holds one cart id, which Gson writes to JSON under the key
 * "id_cart" through the annotation.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartControlRestore] API call
 */
public final class CartControlRestoreRequest {
    @SerializedName(value = "id_cart") private final int idCart;

    public CartControlRestoreRequest(int idCart) {
        this.idCart = idCart;
    }

    public final int getIdCart() {
        return idCart;
    }
}
