/*
 * The nested classes follow the JSON shape data.track and data.holes.items; each getter returns
 * its field as stored, so a level missing from the input reads as null and callers must check each
 * step.
 */
package com.elritor.viewer.parcer;

import java.util.List;

/**
 * Course vector data: the course track (its outline and style) and the holes, in play order.
 */
public class CourseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private PathCollectionData track;
        private Holes holes;

        public PathCollectionData getTrack() {
            return track;
        }

        public Holes getHoles() {
            return holes;
        }
    }

    public static class Holes {
        private List<HoleData> items;

        public List<HoleData> getItems() {
            return items;
        }
    }
}
