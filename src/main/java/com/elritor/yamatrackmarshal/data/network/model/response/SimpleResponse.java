/*
 * Gson reads the two fields of a bare action reply, and transformToDomain moves them into a new
 * domain SimpleResponse through its setters.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The bare answer of an action: Status (1 = ok) and ErrorMessage.
 */
public final class SimpleResponse implements BaseResponse {
    @SerializedName(value = "Status") private int status;
    @SerializedName(value = "ErrorMessage") private String errorMessage;

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse transformToDomain() {
        com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse response = new com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse();
        // The domain side keeps status as text: 1 becomes "1", and a reply without Status leaves
        // the int at 0, giving "0".
        response.setStatus(String.valueOf(status));
        response.setErrorMessage(errorMessage);
        return response;
    }
}
