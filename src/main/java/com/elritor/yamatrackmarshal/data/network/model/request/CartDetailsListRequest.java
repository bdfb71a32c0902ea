/*
 * Request body with a company id plus two flags, active and status, each set to 1 in every
 * instance.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartDetailsList] API call
 */
public final class CartDetailsListRequest {
    @SerializedName(value = "id_company") private final int idCompany;
    /**
     * Unannotated, so its JSON key comes from the field name under Gson's naming policy, as for
     * status.
     */
    private final int active = 1;
    private final int status = 1;

    public CartDetailsListRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getActive() {
        return active;
    }

    public final int getIdCompany() {
        return idCompany;
    }

    public final int getStatus() {
        return status;
    }
}
