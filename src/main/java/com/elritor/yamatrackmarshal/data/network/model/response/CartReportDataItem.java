package com.elritor.yamatrackmarshal.data.network.model.response;

import c.d.b.j;

import com.a.a.a.c_2;

/**
 * An item in CartReportByTypeResponse.resultList
 */
public final class CartReportDataItem implements BaseResponse {
    @c_2(a = "holeNumber") private final int holeNumber;
    @c_2(a = "id_course") private final String idCourse;
    @c_2(a = "defaultPace") private final int defaultPace;
    /**
     * defaultPace is an int while averagePace and differentialPace are doubles, so fractions
     * survive only in those two.
     */
    @c_2(a = "averagePace") private final double averagePace;
    @c_2(a = "differentialPace") private final double differentialPace;

    public CartReportDataItem(int holeNumber, String idCourse, int defaultPace, double averagePace, double differentialPace) {
        j.b(idCourse, "idCourse");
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
        // Argument order must match the domain constructor; the pace values sit side by side, so a
        // swap of average and differential still compiles.
        return new com.elritor.yamatrackmarshal.domain.model.login.CartReportDataItem(holeNumber, idCourse, defaultPace, averagePace, differentialPace);
    }
}
