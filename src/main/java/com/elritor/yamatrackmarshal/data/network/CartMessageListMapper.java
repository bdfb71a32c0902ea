/*
 * Maps the network cart message list response to the domain message list model inside an RxJava
 * chain, and leaves all field conversion to transformToDomain.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CartMessageListMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CartMessageListResponse, CartMessageListResponse> {
    /**
     * Shared stateless instance, reused on every map.
     */
    public final static CartMessageListMapper INSTANCE = new CartMessageListMapper();

    @NotNull
    @Override
    public CartMessageListResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CartMessageListResponse it) {
        return it.transformToDomain();
    }
}
