/*
 * Gson reads the user id and secret key of a login reply, and transformToDomain passes both
 * unchanged to the domain response. A missing id_user reads as 0 and a missing secretKey as null.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

public final class UserAccountLoginResponse implements BaseResponse {
    @SerializedName(value = "id_user") private int idUser;
    @SerializedName(value = "secretKey") private String secretKey;

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.UserAccountLoginResponse transformToDomain() {
        return new com.elritor.yamatrackmarshal.domain.model.login.UserAccountLoginResponse(idUser, secretKey);
    }
}
