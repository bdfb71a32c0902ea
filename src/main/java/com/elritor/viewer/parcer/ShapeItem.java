/*
 * Holds one shape as parsed; getPoints and getCoordinates return the same stored string.
 */
package com.elritor.viewer.parcer;

/**
 * One shape of the course data: its points as "lng lat,lng lat,..." and its style.
 */
public class ShapeItem implements CoordinateSource {

    private String points;
    private Style style;

    public String getPoints() {
        return points;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public String getCoordinates() {
        return points;
    }

    public static class Style {
        /**
         * Boxed, so a style without an id reads as null.
         */
        private Integer id;

        public Integer getId() {
            return id;
        }
    }
}
