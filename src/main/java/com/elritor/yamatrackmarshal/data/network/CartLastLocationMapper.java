/*
 * RxJava map step that converts the network last-location response for carts into the domain
 * CartLastLocationResponse by calling transformToDomain on it.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CartLastLocationMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CartLastLocationResponse, CartLastLocationResponse> {
    /**
     * The class holds no state, so one shared instance serves every stream.
     */
    public static final CartLastLocationMapper INSTANCE = new CartLastLocationMapper();

    @NotNull
    @Override
    public CartLastLocationResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CartLastLocationResponse it) {
        return it.transformToDomain();
    }
}
