/*
 * Holds the message list from the server and builds the domain message list response by converting
 * each item with CartMessageListItem.transformToDomain.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CartMessageListResponse {
    @SerializedName(value = "resultList") private final ArrayList<CartMessageListItem> resultList;

    public final ArrayList<CartMessageListItem> getResultList() {
        return this.resultList;
    }

    public CartMessageListResponse(ArrayList<CartMessageListItem> resultList) {
        Intrinsics.checkParameterIsNotNull(resultList, "resultList");
        this.resultList = resultList;
    }

    public final com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse transformToDomain() {
        ArrayList<com.elritor.yamatrackmarshal.domain.model.message.CartMessageListItem> list = new ArrayList<>();
        // Unlike the other list responses this has no null branch, so resultList must be non-null
        // here; items keep their order and an empty list yields an empty domain list.
        for (CartMessageListItem item : this.resultList) {
            list.add(item.transformToDomain());
        }

        return new com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse(list);
    }

}
