/*
 * Converts the network SimpleResponse returned after a cart message is sent into the domain
 * SimpleResponse, relying on transformToDomain for the conversion.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CartMessageSentMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse, SimpleResponse> {
    /**
     * Single stateless instance shared by all callers.
     */
    public final static CartMessageSentMapper INSTANCE = new CartMessageSentMapper();

    @NotNull
    @Override
    public SimpleResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse it) {
        return it.transformToDomain();
    }
}
