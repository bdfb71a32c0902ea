/*
 * Holds only the name read from a course geofence reply; getName returns null when the key is
 * absent.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

public final class CourseGeofenceDetailsResponse {
    @SerializedName(value = "name") private String name;

    public final String getName() {
        return name;
    }
}
