package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CompanyProfileDetails] API call
 */
public final class CompanyProfileDetailsRequest {
    /**
     * Immutable: the company id is set once in the constructor, with no setter.
     */
    @c_2(a = "id_company") private final int idCompany;

    public CompanyProfileDetailsRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getIdCompany() {
        return idCompany;
    }
}
