/*
 * One report row: hole number, course id, a default pace as an int and average and differential
 * paces as doubles, taken from the matching JSON keys. Converting to the domain item passes all
 * five values in constructor order, and CartReportByTypeResponse calls this conversion for each
 * row it holds.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * An item in CartReportByTypeResponse.resultList
 */
public final class CartReportDataItem implements BaseResponse {
    @SerializedName(value = "holeNumber") private final int holeNumber;
    @SerializedName(value = "id_course") private final String idCourse;
    @SerializedName(value = "defaultPace") private final int defaultPace;
    @SerializedName(value = "averagePace") private final double averagePace;
    @SerializedName(value = "differentialPace") private final double differentialPace;

    public CartReportDataItem(int holeNumber, String idCourse, int defaultPace, double averagePace, double differentialPace) {
        // Only idCourse is null-checked; the numeric fields are primitives and cannot be null.
        Intrinsics.checkParameterIsNotNull(idCourse, "idCourse");
        this.holeNumber = holeNumber;
        this.idCourse = idCourse;
        this.defaultPace = defaultPace;
        this.averagePace = averagePace;
        this.differentialPace = differentialPace;
    }

    public final double getAveragePace() {
        return averagePace;
    }

    public final int getDefaultPace() {
        return defaultPace;
    }

    public final double getDifferentialPace() {
        return differentialPace;
    }

    public final int getHoleNumber() {
        return holeNumber;
    }

    public final String getIdCourse() {
        return idCourse;
    }

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CartReportDataItem transformToDomain() {
        // Argument order must match the domain constructor's parameters; swapping averagePace and
        // differentialPace would still compile, as both are double, but would mix up the values.
        return new com.elritor.yamatrackmarshal.domain.model.login.CartReportDataItem(holeNumber, idCourse, defaultPace, averagePace, differentialPace);
    }
}
