/*
 * A mutable pair of a course id and a hole number, both set through setters; a new instance has a
 * null id and hole 0.
 */
package com.elritor.viewer;

/**
 * A hole of a course: the course id and the 1-based hole number.
 */
public class Hole {

    private String courseId;
    private int holeNumber;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getHoleNumber() {
        return holeNumber;
    }

    public void setHoleNumber(int holeNumber) {
        this.holeNumber = holeNumber;
    }
}
