package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [UserAccountDetails] API call
 */
public final class UserAccountDetailsRequest {
    /**
     * Immutable: the user id is fixed at construction and has no setter.
     */
    @c_2(a = "id_user") private final int idUser;

    public UserAccountDetailsRequest(int idUser) {
        this.idUser = idUser;
    }

    public final int getIdUser() {
        return idUser;
    }
}
