/*
 * RxJava map step that turns the network cart details list response into its domain counterpart,
 * with the conversion itself done by transformToDomain.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CartDetailsListMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CartDetailsListResponse, CartDetailsListResponse> {
    /**
     * The class holds no state, so this single instance is shared by every caller.
     */
    public final static CartDetailsListMapper INSTANCE = new CartDetailsListMapper();

    @NotNull
    @Override
    public CartDetailsListResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CartDetailsListResponse it) {
        return it.transformToDomain();
    }
}
