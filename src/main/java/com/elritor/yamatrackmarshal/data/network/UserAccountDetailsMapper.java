/*
 * Converts the network user account details response to the domain model through
 * transformToDomain, and the login chain then inspects its module array to decide access.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.UserAccountDetailsResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class UserAccountDetailsMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.UserAccountDetailsResponse, UserAccountDetailsResponse> {
    /**
     * One shared instance, since the class has no state.
     */
    public final static UserAccountDetailsMapper INSTANCE = new UserAccountDetailsMapper();

    @NotNull
    @Override
    public UserAccountDetailsResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.UserAccountDetailsResponse it) {
        return it.transformToDomain();
    }
}
