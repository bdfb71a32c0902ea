package com.elritor.yamatrackmarshal.domain.model.login;

import c.d.b.j;

import java.util.ArrayList;

public final class CartReportByTypeResponse {

    private final ArrayList<CartReportDataItem> resultList;

    /**
     * The constructor does not check resultList, so it may be null.
     */
    public CartReportByTypeResponse(ArrayList<CartReportDataItem> resultList) {
        this.resultList = resultList;
    }

    public final ArrayList<CartReportDataItem> getResultList() {
        return this.resultList;
    }

    /**
     * Writes this list into the given LoginData and returns that same object, so calls can be
     * chained.
     */
    public final LoginData toLoginData(LoginData loginData) {
        j.b(loginData, "loginData");
        loginData.setCartReportDataList(resultList);
        return loginData;
    }
}
