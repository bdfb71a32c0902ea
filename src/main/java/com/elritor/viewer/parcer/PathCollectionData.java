/*
 * getShapeCount reports 0 when shapes or its items list is missing, so loops over the count run
 * zero times, while getShapes can still return null.
 */
package com.elritor.viewer.parcer;

import java.util.List;

/**
 * A layer of the course data (green, fairway, route, ...): a list of shapes.
 */
public class PathCollectionData {

    private Shapes shapes;

    public int getShapeCount() {
        return shapes == null || shapes.getItems() == null ? 0 : shapes.getItems().size();
    }

    public Shapes getShapes() {
        return shapes;
    }

    public static class Shapes {
        private List<ShapeItem> items;

        public List<ShapeItem> getItems() {
            return items;
        }
    }
}
