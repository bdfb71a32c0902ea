/*
 * Mutable point or direction with public x, y, z, whose instance methods delegate to Geometry.
 * Results vary in dimension: subtract, normalize and copy carry z, add and scale return z = 0, and
 * rotate returns Geometry's shared buffer rather than a new vector.
 */
package com.elritor.viewer.geometry;

import android.graphics.RectF;
import android.location.Location;

public class Vector {
    public double x;
    public double y;
    public double z;

    /**
     * The normal fields are set only through setNormal; the constructors, copy and the arithmetic leave
     * them out.
     */
    public double normalX;
    public double normalY;
    public double normalZ;

    public Vector() {
        x = 0;
        y = 0;
        z = 0;
    }

    public Vector(double x, double y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Longitude becomes x and latitude y; z stays 0.
     */
    public Vector(Location location) {
        this.x = location.getLongitude();
        this.y = location.getLatitude();
    }
    
    public Vector(Vector from) {
        this.x = from.x;
        this.y = from.y;
        this.z = from.z;
    }
    
    public Vector copy() {
        return new Vector(this);
    }
    
    public Vector scale(double factor) {
        return Geometry.scale(this, factor);
    }

    public void setNormal(double x, double y, double z) {
        normalX = x; normalY = y; normalZ = z;
    }
    
    public void setNormal(Vector v) {
        normalX = v.x; normalY = v.y; normalZ = v.z;
    }

    /**
     * Casts to float before the rectangle test, so x and y lose precision.
     */
    public boolean isWithin(RectF rect) {
        return rect.contains((float) x, (float) y);
    }

    public Vector normalize() {
        return Geometry.normalized(this);
    }    
    
    /**
     * The result is overwritten by the next rotate call anywhere; copy it to keep it.
     */
    public Vector rotate(double radians) {
        return Geometry.rotate(this, radians);
    }
    
    public Vector subtract(Vector v) {
        return Geometry.subtract(this, v);
    }
    
    public Vector add(Vector v) {
        return Geometry.add(this, v);
    }
    
    /**
     * Distance in the x-y plane.
     */
    public double distanceTo(Vector v) {
        return Geometry.distance(this, v);
    }
    
    /**
     * Exact comparison of x and y only; z is ignored.
     */
    public boolean isSameXY(Vector other) {
        return this.x == other.x && this.y == other.y;
    }
    
    @Override
    public String toString() {
        return "Vector{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
