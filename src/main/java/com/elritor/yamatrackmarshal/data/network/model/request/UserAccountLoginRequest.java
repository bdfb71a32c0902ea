package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [UserAccountLogin] API call
 */
public final class UserAccountLoginRequest {
    @c_2(a = "username") private final String username;
    @c_2(a = "password") private final String password;

    /**
     * Both values are stored as given, with nothing run on them first, so null or empty strings
     * pass through.
     */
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
