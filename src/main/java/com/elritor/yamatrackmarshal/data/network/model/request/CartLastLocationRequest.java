/*
 * Request body of cart ids plus holeNumber set to 1; carts {3, 7} give cartList [3, 7] and
 * holeNumber 1.
 */
package com.elritor.yamatrackmarshal.data.network.model.request;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Network request for [CartLastLocation] API call
 */
public final class CartLastLocationRequest {
    @SerializedName(value = "cartList") private final int[] array;
    @SerializedName(value = "holeNumber") private final int hole = 1;

    public CartLastLocationRequest(int[] array) {
        Intrinsics.checkParameterIsNotNull(array, "array");
        // The caller's array is stored, not copied, so later edits to it change what is sent.
        this.array = array;
    }

    public final int[] getArray() {
        return array;
    }

    public final int getHole() {
        return hole;
    }
}
