/*
 * Request body with one course id, kept as a String rather than an int, serialized under
 * "id_course" with no null check.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CourseGPSVectorDetails] API call
 */
public final class CourseGPSVectorDetailsRequest {
    @SerializedName(value = "id_course") private final String idCourse;

    public CourseGPSVectorDetailsRequest(String idCourse) {
        this.idCourse = idCourse;
    }

    public final String getIdCourse() {
        return idCourse;
    }
}
