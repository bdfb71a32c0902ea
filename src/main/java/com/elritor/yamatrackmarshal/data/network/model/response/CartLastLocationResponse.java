package com.elritor.yamatrackmarshal.data.network.model.response;

import c.d.b.j;

import com.a.a.a.c_2;

import java.util.ArrayList;

public final class CartLastLocationResponse {
    @c_2(a = "resultList") private final ArrayList<ArrayList<String>> resultList;

    public final ArrayList<ArrayList<String>> getResultList() {
        return resultList;
    }

    public CartLastLocationResponse(ArrayList<ArrayList<String>> resultList) {
        j.b(resultList, "resultList");
        this.resultList = resultList;
    }

    public final com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse transformToDomain() {
        // Passes the raw nested string lists on unchanged; unlike the other responses, items are
        // not converted one by one.
        return new com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse(this.resultList);
    }
}
