package com.elritor.yamatrackmarshal.data.network.model.response;

import com.a.a.a.c_2;
import com.a.a.j;

/**
 * Kept as j rather than a typed model, and this class offers no domain conversion.
 */
public final class CourseGPSVectorDetailsResponse {
    @c_2(a = "vectorGPSObject") private final j vectorData;

    public final j getVectorData() {
        return vectorData;
    }

    public CourseGPSVectorDetailsResponse(j vectorData) {
        c.d.b.j.b(vectorData, "vectorData");
        this.vectorData = vectorData;
    }
}
