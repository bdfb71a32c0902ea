/*
 * Holds one shared drawing constant, maxDistance, a boxed Float of 5000.
 */
package com.elritor.viewer.drawing;

public class DrawingConstants {

  public static final Float maxDistance = 5000.0f;
}
