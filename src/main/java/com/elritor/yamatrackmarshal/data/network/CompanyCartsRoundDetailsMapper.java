/*
 * Turns the network company carts round details response into the domain model for RxJava map
 * steps, adding no logic of its own beyond calling transformToDomain.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CompanyCartsRoundDetailsMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CompanyCartsRoundDetailsResponse, CompanyCartsRoundDetailsResponse> {
    /**
     * Stateless, so a single shared instance is enough.
     */
    public final static CompanyCartsRoundDetailsMapper INSTANCE = new CompanyCartsRoundDetailsMapper();

    @NotNull
    @Override
    public CompanyCartsRoundDetailsResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CompanyCartsRoundDetailsResponse it) {
        return it.transformToDomain();
    }
}
