package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CartControlRestore] API call
 */
public final class CartControlRestoreRequest {
    /**
     * Immutable: the cart id is fixed at construction and has no setter.
     */
    @c_2(a = "id_cart") private final int idCart;

    public CartControlRestoreRequest(int idCart) {
        this.idCart = idCart;
    }

    public final int getIdCart() {
        return idCart;
    }
}
