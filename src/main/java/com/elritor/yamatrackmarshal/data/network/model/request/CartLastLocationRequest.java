package com.elritor.yamatrackmarshal.data.network.model.request;

import c.d.b.j;

import com.a.a.a.c_2;

/**
 * Network request for [CartLastLocation] API call
 */
public final class CartLastLocationRequest {
    @c_2(a = "cartList") private final int[] array;
    @c_2(a = "holeNumber") private final int hole = 1;

    public CartLastLocationRequest(int[] array) {
        j.b(array, "array");
        // The array is stored as given, not copied, so later changes to it alter this request.
        this.array = array;
    }

    public final int[] getArray() {
        return array;
    }

    public final int getHole() {
        return hole;
    }
}
