package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kept as JsonElement rather than a typed model, and this class offers no domain conversion.
 */
public final class CourseGPSVectorDetailsResponse {
    @SerializedName(value = "vectorGPSObject") private final JsonElement vectorData;

    public final JsonElement getVectorData() {
        return vectorData;
    }

    public CourseGPSVectorDetailsResponse(JsonElement vectorData) {
        Intrinsics.checkParameterIsNotNull(vectorData, "vectorData");
        this.vectorData = vectorData;
    }
}
