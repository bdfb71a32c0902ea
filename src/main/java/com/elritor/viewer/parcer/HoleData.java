/*
 * Holds one hole's par and its layers as parsed; every getter returns the field itself, null when
 * the input lacked it. A caller must check a layer for null before asking it for shapes; a layer
 * that is present but has no shapes reports a count of 0.
 */
package com.elritor.viewer.parcer;

/**
 * The layers of one hole. The route runs from the tee to the green.
 */
public class HoleData {

    /**
     * Boxed, so an absent par reads as null rather than 0.
     */
    private Integer par;
    private PathCollectionData perimeter;
    private PathCollectionData fairway;
    private PathCollectionData green;
    private PathCollectionData bunker;
    private PathCollectionData teebox;
    private PathCollectionData water;
    private PathCollectionData cartPath;
    private PathCollectionData route;

    public Integer getPar() {
        return par;
    }

    public PathCollectionData getPerimeter() {
        return perimeter;
    }

    public PathCollectionData getFairway() {
        return fairway;
    }

    public PathCollectionData getGreen() {
        return green;
    }

    public PathCollectionData getBunker() {
        return bunker;
    }

    public PathCollectionData getTeebox() {
        return teebox;
    }

    public PathCollectionData getWater() {
        return water;
    }

    public PathCollectionData getCartPath() {
        return cartPath;
    }

    public PathCollectionData getRoute() {
        return route;
    }
}
