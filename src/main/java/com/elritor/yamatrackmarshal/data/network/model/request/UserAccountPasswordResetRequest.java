/*
 * Request body carrying only a username, written under the key "username".
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [UserAccountPasswordReset] API call
 */
public final class UserAccountPasswordResetRequest {
    @SerializedName(value = "username") private final String username;

    public final String getUsername() {
        return username;
    }

    public UserAccountPasswordResetRequest(String username) {
        // Throws on a null username, so every instance built through this constructor holds a
        // non-null value.
        Intrinsics.checkParameterIsNotNull(username, "username");
        this.username = username;
    }

}
