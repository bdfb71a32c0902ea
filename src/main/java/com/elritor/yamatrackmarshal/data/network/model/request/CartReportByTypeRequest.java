/*
 * Request body: a company id and a report type set to 43 in every instance.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartReportByType] API call
 */
public final class CartReportByTypeRequest {
    @SerializedName(value = "id_company") private final int idCompany;
    /**
     * Unannotated, so its JSON key comes from the field name, underscore included, under Gson's
     * naming policy.
     */
    private final int id_reporttype = 43;

    public CartReportByTypeRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getIdCompany() {
        return idCompany;
    }

    public final int getId_reporttype() {
        return id_reporttype;
    }
}
