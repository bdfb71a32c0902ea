/*
 * Gson maps the JSON key "GPSList" to gpsList; the getter returns that list itself, or null when
 * the key is absent.
 */
package com.elritor.viewer.parcer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GPS details of a course: per hole the front and back of the green and custom points.
 */
public class CourseGpsDetailsResponse {

    @SerializedName("GPSList")
    private List<CourseGpsDetailsData> gpsList;

    public List<CourseGpsDetailsData> getGPSList() {
        return gpsList;
    }
}
