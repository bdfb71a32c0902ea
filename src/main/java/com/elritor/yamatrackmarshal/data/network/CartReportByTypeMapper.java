/*
 * RxJava mapper that hands the network cart report-by-type response to its transformToDomain and
 * returns the resulting domain response unchanged.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.CartReportByTypeResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CartReportByTypeMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CartReportByTypeResponse, CartReportByTypeResponse> {
    /**
     * The class has no other fields, so one instance serves every stream.
     */
    public final static CartReportByTypeMapper INSTANCE = new CartReportByTypeMapper();

    @NotNull
    @Override
    public CartReportByTypeResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CartReportByTypeResponse it) {
        return it.transformToDomain();
    }
}
