/*
 * Maps the network company profile details response to the domain model through transformToDomain,
 * and the repository then reads the timezone and tracking credentials from the result.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.CompanyProfileDetailsResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CompanyProfileDetailsMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.CompanyProfileDetailsResponse, CompanyProfileDetailsResponse> {
    /**
     * One shared instance, because the class keeps no state.
     */
    public final static CompanyProfileDetailsMapper INSTANCE = new CompanyProfileDetailsMapper();

    @NotNull
    @Override
    public CompanyProfileDetailsResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.CompanyProfileDetailsResponse it) {
        return it.transformToDomain();
    }
}
