/*
 * Wraps a list of string rows in a final field. The constructor rejects a null list through
 * Intrinsics, and the getter returns that same list reference.
 */
package com.elritor.yamatrackmarshal.domain.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CartLastLocationResponse {

    private final ArrayList<ArrayList<String>> resultList;

    public CartLastLocationResponse(ArrayList<ArrayList<String>> resultList) {
        Intrinsics.checkParameterIsNotNull(resultList, "resultList");
        this.resultList = resultList;
    }

    public final ArrayList<ArrayList<String>> getResultList() {
        return this.resultList;
    }
}
