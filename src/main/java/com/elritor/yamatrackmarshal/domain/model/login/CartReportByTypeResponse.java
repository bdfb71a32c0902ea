/*
 * Wraps a list of cart report items; toLoginData stores that same list reference in the given
 * LoginData and returns that object.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CartReportByTypeResponse {

    private final ArrayList<CartReportDataItem> resultList;

    public CartReportByTypeResponse(ArrayList<CartReportDataItem> resultList) {
        // Unchecked here, so a null list reaches the LoginData setter as is.
        this.resultList = resultList;
    }

    public final ArrayList<CartReportDataItem> getResultList() {
        return this.resultList;
    }

    public final LoginData toLoginData(LoginData loginData) {
        Intrinsics.checkParameterIsNotNull(loginData, "loginData");
        loginData.setCartReportDataList(resultList);
        return loginData;
    }
}
