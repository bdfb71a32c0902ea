/*
 * Wraps a list of course relationship items; toLoginData stores that same list reference in the
 * given LoginData and returns that object.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CourseRelationshipListResponse {

    private final ArrayList<CourseRelationshipItem> resultList;

    public CourseRelationshipListResponse(ArrayList<CourseRelationshipItem> resultList) {
        // Unchecked here, so a null list reaches the LoginData setter as is.
        this.resultList = resultList;
    }

    public final ArrayList<CourseRelationshipItem> getResultList() {
        return this.resultList;
    }

    public final LoginData toLoginData(LoginData loginData) {
        Intrinsics.checkParameterIsNotNull(loginData, "loginData");
        loginData.setCourseRelationshipList(resultList);
        return loginData;
    }
}
