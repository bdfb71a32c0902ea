package com.elritor.yamatrackmarshal.data.network.model.request;

import com.a.a.a.c_2;

/**
 * Network request for [CourseGPSVectorDetails] API call
 */
public final class CourseGPSVectorDetailsRequest {
    /**
     * The course id is a String here, unlike the int ids in the other requests.
     */
    @c_2(a = "id_course") private final String idCourse;

    public CourseGPSVectorDetailsRequest(String idCourse) {
        this.idCourse = idCourse;
    }

    public final String getIdCourse() {
        return idCourse;
    }
}
