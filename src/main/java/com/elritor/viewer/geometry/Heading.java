/*
 * Stores the degrees as given, without wrapping them into any range.
 */
package com.elritor.viewer.geometry;

// A compass heading in degrees.
public class Heading {

  private float degrees;

  public Heading(float degrees) {
    this.degrees = degrees;
  }

  public float getDegrees() {
    return degrees;
  }
}
