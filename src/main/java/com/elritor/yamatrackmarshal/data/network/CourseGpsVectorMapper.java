/*
 * Reduces a course GPS vector response to a plain String by reading its vector data as a JSON
 * object and serializing that object back to text.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.data.network.model.response.CourseGPSVectorDetailsResponse;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class CourseGpsVectorMapper implements Function<CourseGPSVectorDetailsResponse, String> {
    public final static CourseGpsVectorMapper INSTANCE = new CourseGpsVectorMapper();

    @NotNull
    @Override
    public String apply(@NotNull CourseGPSVectorDetailsResponse it) {
        return it.getVectorData().getAsJsonObject().toString();
    }
}
