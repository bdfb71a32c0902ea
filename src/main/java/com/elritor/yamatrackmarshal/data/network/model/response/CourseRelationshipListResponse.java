/*
 * Gson reads resultList directly into domain CourseRelationshipItem objects, so transformToDomain
 * has no per-item work: it passes the same list on, and a reply without resultList passes null.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CourseRelationshipListResponse implements BaseResponse {
    @SerializedName(value = "resultList") private ArrayList<CourseRelationshipItem> resultList;

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipListResponse transformToDomain() {
        return new com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipListResponse(resultList);
    }
}
