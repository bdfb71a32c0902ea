/*
 * Request body for shutting down one cart, identified by id_cart, with an immediateShutdown flag.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartShutdown] API call
 */
public final class CartShutdownRequest {
    @SerializedName(value = "id_cart") private final int idCart;
    /**
     * Nothing in this class assigns it, so it keeps the int default 0.
     */
    @SerializedName(value = "immediateShutdown") private int immediateShutdown;

    public final int getImmediateShutdown() {
        return immediateShutdown;
    }

    public final int getIdCart() {
        return idCart;
    }

    public CartShutdownRequest(int idCart) {
        super();
        this.idCart = idCart;
    }

}
