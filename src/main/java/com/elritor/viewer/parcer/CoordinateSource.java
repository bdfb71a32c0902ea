/*
 * ShapeItem implements it by returning its points string as stored.
 */
package com.elritor.viewer.parcer;

// A source of "lng lat,lng lat,..." coordinates.
public interface CoordinateSource {
    String getCoordinates();
}
