package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CartReportByType] API call
 */
public final class CartReportByTypeRequest {
    @c_2(a = "id_company") private final int idCompany;
    /**
     * Fixed at 43 for every instance; the constructor takes only the company id.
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
