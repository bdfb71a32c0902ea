/*
 * Request body with one geofence id; the field is named idFence in Java but goes out under the
 * JSON key "id_geofence".
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CourseGeofenceDetails] API call
 */
public final class CourseGeofenceDetailsRequest {
    @SerializedName(value = "id_geofence") private final int idFence;

    public CourseGeofenceDetailsRequest(int idFence) {
        this.idFence = idFence;
    }

    public final int getIdFence() {
        return idFence;
    }
}
