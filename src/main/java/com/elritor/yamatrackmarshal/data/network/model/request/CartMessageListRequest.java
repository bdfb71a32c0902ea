/*
 * Request body pairing a company id with an active flag set to 1; both fields carry explicit JSON
 * keys, unlike the requests that leave active unannotated.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartMessageList] API call
 */
public final class CartMessageListRequest {
    @SerializedName(value = "id_company") private final int idCompany;
    @SerializedName(value = "active") private final int active = 1;

    public CartMessageListRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getActive() {
        return active;
    }

    public final int getIdCompany() {
        return idCompany;
    }
}
