package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CompanyCartsRoundDetails] API call
 */
public final class CompanyCartsRoundDetailsRequest {
    /**
     * The only field; the request carries just the company id and is immutable.
     */
    @c_2(a = "id_company") private final int idCompany;

    public CompanyCartsRoundDetailsRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getIdCompany() {
        return idCompany;
    }
}
