package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CartShutdown] API call
 */
public final class CartShutdownRequest {
    @c_2(a = "id_cart") private final int idCart;
    @c_2(a = "immediateShutdown") private int immediateShutdown;

    public final int getIS() {
        return immediateShutdown;
    }

    public final int getIdCart() {
        return idCart;
    }

    /**
     * Only the cart id is taken; immediateShutdown stays at its int default of 0 here.
     */
    public CartShutdownRequest(int idCart) {
        super();
        this.idCart = idCart;
    }

}
