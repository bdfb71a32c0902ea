/*
 * Holds the last-location result as a list of string lists and hands it to the domain response of
 * the same name.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CartLastLocationResponse {
    @SerializedName(value = "resultList") private final ArrayList<ArrayList<String>> resultList;

    public final ArrayList<ArrayList<String>> getResultList() {
        return resultList;
    }

    public CartLastLocationResponse(ArrayList<ArrayList<String>> resultList) {
        Intrinsics.checkParameterIsNotNull(resultList, "resultList");
        this.resultList = resultList;
    }

    public final com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse transformToDomain() {
        // Passes the same nested list reference; no copying or parsing of the strings happens in
        // this method.
        return new com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse(this.resultList);
    }
}
