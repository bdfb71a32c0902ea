/*
 * Request body holding the username and password given at construction, written under the keys
 * "username" and "password"; neither value is checked for null here.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [UserAccountLogin] API call
 */
public final class UserAccountLoginRequest {
    @SerializedName(value = "username") private final String username;
    @SerializedName(value = "password") private final String password;

    public UserAccountLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public final String getPassword() {
        return password;
    }

    public final String getUsername() {
        return username;
    }
}
