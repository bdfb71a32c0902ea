/*
 * Request body with a company id and an active flag set to 1; active has no annotation, so its
 * JSON key follows the field name under Gson's naming policy.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CourseRelationshipList] API call
 */
public final class CourseRelationshipListRequest {
    @SerializedName(value = "id_company") private final int idCompany;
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
