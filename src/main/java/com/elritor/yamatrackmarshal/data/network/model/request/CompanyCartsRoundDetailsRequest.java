/*
 * Request body carrying only a company id, which Gson writes to JSON under the key "id_company"
 * per the annotation.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CompanyCartsRoundDetails] API call
 */
public final class CompanyCartsRoundDetailsRequest {
    @SerializedName(value = "id_company") private final int idCompany;

    public CompanyCartsRoundDetailsRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getIdCompany() {
        return idCompany;
    }
}
