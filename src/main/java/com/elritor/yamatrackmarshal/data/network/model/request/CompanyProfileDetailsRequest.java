/*
 * Request body holding a single company id, serialized under "id_company"; the id is set at
 * construction and the getter returns it unchanged.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CompanyProfileDetails] API call
 */
public final class CompanyProfileDetailsRequest {
    @SerializedName(value = "id_company") private final int idCompany;

    public CompanyProfileDetailsRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getIdCompany() {
        return idCompany;
    }
}
