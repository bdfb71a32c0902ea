/*
 * Gson reads an account's company id and module list, the modules straight into domain
 * UserDetailsModuleItem objects, and transformToDomain passes both on unchanged. A reply without
 * id_company yields 0; one without moduleArray yields a null list.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.elritor.yamatrackmarshal.domain.model.login.UserDetailsModuleItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class UserAccountDetailsResponse implements BaseResponse {
    @SerializedName(value = "id_company") private int idCompany;
    @SerializedName(value = "moduleArray") private ArrayList<UserDetailsModuleItem> moduleArray;

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.UserAccountDetailsResponse transformToDomain() {
        return new com.elritor.yamatrackmarshal.domain.model.login.UserAccountDetailsResponse(idCompany, moduleArray);
    }
}
