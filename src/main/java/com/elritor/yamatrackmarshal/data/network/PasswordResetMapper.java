/*
 * Maps the network SimpleResponse from a password reset request into the domain SimpleResponse
 * through transformToDomain, for use in an RxJava map step.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class PasswordResetMapper implements Function<com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse, SimpleResponse> {
    /**
     * Stateless, so one instance is reused.
     */
    public final static PasswordResetMapper INSTANCE = new PasswordResetMapper();

    @NotNull
    @Override
    public SimpleResponse apply(@NotNull com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse it) {
        return it.transformToDomain();
    }
}
