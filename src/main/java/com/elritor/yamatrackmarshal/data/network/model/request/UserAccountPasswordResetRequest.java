package com.elritor.yamatrackmarshal.data.network.model.request;

import c.d.b.j;

import com.a.a.a.c_2;

/**
 * Network request for [UserAccountPasswordReset] API call
 */
public final class UserAccountPasswordResetRequest {
    /**
     * The only field; set once in the constructor and never changed afterwards.
     */
    @c_2(a = "username") private final String username;

    public final String getUsername() {
        return username;
    }

    public UserAccountPasswordResetRequest(String username) {
        j.b(username, "username");
        this.username = username;
    }

}
