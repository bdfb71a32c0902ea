/*
 * Request body carrying one user id, set at construction and written under the JSON key "id_user".
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [UserAccountDetails] API call
 */
public final class UserAccountDetailsRequest {
    @SerializedName(value = "id_user") private final int idUser;

    public UserAccountDetailsRequest(int idUser) {
        this.idUser = idUser;
    }

    public final int getIdUser() {
        return idUser;
    }
}
