/*
 * Gson sets the three private fields by reflection, since there is no constructor taking them and
 * no setter; the getters only read them back. layoutHoles is boxed, so a course without that key
 * gives null rather than 0.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * A course of the company; Gson reads it straight from the CourseRelationshipList result.
 */
public final class CourseRelationshipItem {
    @SerializedName(value = "id_course") private String idCourse;
    @SerializedName(value = "courseName") private String courseName;
    @SerializedName(value = "layoutHoles") private Integer layoutHoles;

    public final String getIdCourse() {
        return idCourse;
    }

    public final String getCourseName() {
        return courseName;
    }

    public final Integer getLayoutHoles() {
        return layoutHoles;
    }
}
