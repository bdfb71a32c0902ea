package com.elritor.yamatrackmarshal.domain.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * A course of the company; Gson reads it straight from the CourseRelationshipList result.
 */
public final class CourseRelationshipItem {
    @SerializedName(value = "id_course") private final String idCourse;
    @SerializedName(value = "courseName") private final String courseName;
    @SerializedName(value = "layoutHoles") private final Integer layoutHoles;

    public CourseRelationshipItem(String idCourse, String courseName, Integer layoutHoles) {
        this.idCourse = idCourse;
        this.courseName = courseName;
        this.layoutHoles = layoutHoles;
    }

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
