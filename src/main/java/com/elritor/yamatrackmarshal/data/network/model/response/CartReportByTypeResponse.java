/*
 * Wraps the report rows returned by the server, each a CartReportDataItem, and converts them into
 * the domain CartReportByTypeResponse.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CartReportByTypeResponse implements BaseResponse {
    @SerializedName(value = "resultList") private final ArrayList<CartReportDataItem> resultList;

    public final ArrayList<CartReportDataItem> getResultList() {
        return this.resultList;
    }

    public CartReportByTypeResponse(ArrayList<CartReportDataItem> resultList) {
        this.resultList = resultList;
    }

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CartReportByTypeResponse transformToDomain() {
        // Stays null when the server sent no list
        ArrayList list = null;
        // Builds a fresh list, so later changes to it do not touch resultList; for example 3 rows
        // give 3 domain items in index order, and an empty list gives an empty list.
        if (this.resultList != null) {
            list = new ArrayList<>();
            int size = this.resultList.size();
            for (int i = 0; i < size; i++) {
                list.add(this.resultList.get(i).transformToDomain());
            }
        }

        return new com.elritor.yamatrackmarshal.domain.model.login.CartReportByTypeResponse(list);
    }
}
