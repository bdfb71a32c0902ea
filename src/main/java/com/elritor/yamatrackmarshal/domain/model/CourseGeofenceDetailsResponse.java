/*
 * Holds a name and a mutable cart id. The id is -1 unless the two-argument constructor or
 * setIdCart supplies another value.
 */
package com.elritor.yamatrackmarshal.domain.model;

public final class CourseGeofenceDetailsResponse {
    private int idCart;

    private final String name;

    public final int getIdCart() {
        return this.idCart;
    }

    public final void setIdCart(int idCart) {
        this.idCart = idCart;
    }

    public final String getName() {
        return this.name;
    }

    public CourseGeofenceDetailsResponse(String name) {
        this.name = name;
        // -1 marks that no cart id was given; the two-argument constructor runs this one first and
        // then overwrites it.
        this.idCart = -1;
    }

    public CourseGeofenceDetailsResponse(String name, int idCart) {
        this(name);
        this.idCart = idCart;
    }
}
