/*
 * Holds one hole's pace report for a course: hole number, course id, default pace, average pace
 * and differential pace. Values are final once built; Factory.create copies them field by field
 * from a CartReportDataItem. CourseCart makes one hole roster per report, grouping carts whose
 * current hole matches the hole number.
 */
package com.elritor.yamatrackmarshal.data.cart;

import com.elritor.yamatrackmarshal.domain.model.login.CartReportDataItem;

public final class CartReportData {
    private final int holeNumber;
    private final String idCourse;
    private final int defaultPace;
    private final double averagePace;
    private final double differentialPace;
    /**
     * The private Factory constructor makes FACTORY the only instance.
     */
    public static final CartReportData.Factory FACTORY = new CartReportData.Factory();

    public final int getHoleNumber() {
        return this.holeNumber;
    }

    public final String getIdCourse() {
        return this.idCourse;
    }

    public final double getAveragePace() {
        return this.averagePace;
    }

    public final double getDifferentialPace() {
        return this.differentialPace;
    }

    public CartReportData(int holeNumber, String idCourse, int defaultPace, double averagePace, double differentialPace) {
        this.holeNumber = holeNumber;
        this.idCourse = idCourse;
        this.defaultPace = defaultPace;
        this.averagePace = averagePace;
        this.differentialPace = differentialPace;
    }

    public static final class Factory {
        public final CartReportData create(CartReportDataItem item) {
            return new CartReportData(item.getHoleNumber(), item.getIdCourse(), item.getDefaultPace(), item.getAveragePace(), item.getDifferentialPace());
        }

        private Factory() {
        }
    }
}
