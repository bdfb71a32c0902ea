/*
 * Turns the network login response into the domain UserAccountLoginResponse through
 * transformToDomain, the first mapping applied in the repository's login flow.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.UserAccountLoginResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class UserAccountLoginMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.UserAccountLoginResponse, UserAccountLoginResponse> {
    /**
     * Stateless, so the single instance is shared by every login call.
     */
    public final static UserAccountLoginMapper INSTANCE = new UserAccountLoginMapper();

    @NotNull
    @Override
    public UserAccountLoginResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.UserAccountLoginResponse it) {
        return it.transformToDomain();
    }
}
