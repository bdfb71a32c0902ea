package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CourseRelationshipList] API call
 */
public final class CourseRelationshipListRequest {
    @c_2(a = "id_company") private final int idCompany;
    /**
     * Fixed at 1 for every instance; unlike idCompany it carries no annotation.
     */
    private final int active = 1;

    public CourseRelationshipListRequest(int idCompany) {
        this.idCompany = idCompany;
    }

    public final int getActive() {
        return active;
    }

    public final int getIdCompany() {
        return idCompany;
    }
}
