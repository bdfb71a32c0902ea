/*
 * Immutable holder of one hole's pace figures: the constructor sets each value once, and the
 * getters read it back with no checks or derived fields. differentialPace is stored as given, not
 * computed from averagePace and defaultPace, and the default pace is an int while the other two
 * are doubles.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

/**
 * Pace report of one hole of a course.
 */
public final class CartReportDataItem {
    private final int holeNumber;
    private final String idCourse;
    private final int defaultPace;
    private final double averagePace;
    private final double differentialPace;

    public CartReportDataItem(int holeNumber, String idCourse, int defaultPace, double averagePace, double differentialPace) {
        this.holeNumber = holeNumber;
        this.idCourse = idCourse;
        this.defaultPace = defaultPace;
        this.averagePace = averagePace;
        this.differentialPace = differentialPace;
    }

    public final int getHoleNumber() {
        return holeNumber;
    }

    public final String getIdCourse() {
        return idCourse;
    }

    public final int getDefaultPace() {
        return defaultPace;
    }

    public final double getAveragePace() {
        return averagePace;
    }

    public final double getDifferentialPace() {
        return differentialPace;
    }
}
