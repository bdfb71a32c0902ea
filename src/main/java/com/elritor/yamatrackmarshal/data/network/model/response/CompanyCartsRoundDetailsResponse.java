/*
 * Wraps the company's cart round detail items from the server and converts them into the domain
 * response of the same name.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CompanyCartsRoundDetailsResponse implements BaseResponse {
    @SerializedName(value = "resultList") private final ArrayList<CompanyCartsRoundDetailsItem> resultList;

    public final ArrayList<CompanyCartsRoundDetailsItem> getResultList() {
        return this.resultList;
    }

    public CompanyCartsRoundDetailsResponse(ArrayList<CompanyCartsRoundDetailsItem> resultList) {
        this.resultList = resultList;
    }

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsResponse transformToDomain() {
        // Stays null when the server sent no list
        ArrayList list = null;
        // Converts each item by index into a new list; 4 items give a 4-element domain list in the
        // same order, while an empty server list gives an empty list rather than null.
        if (this.resultList != null) {
            list = new ArrayList<>();
            int size = this.resultList.size();
            for (int i = 0; i < size; i++) {
                list.add(this.resultList.get(i).transformToDomain());
            }
        }

        return new com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsResponse(list);
    }
}
