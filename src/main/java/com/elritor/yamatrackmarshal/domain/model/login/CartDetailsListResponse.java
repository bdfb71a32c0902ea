/*
 * Wraps a cart details list and copies it into a LoginData; toLoginData hands over the same list
 * reference and returns the object it received.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CartDetailsListResponse {

    private final ArrayList<CartDetailsListItem> resultList;

    public CartDetailsListResponse(ArrayList<CartDetailsListItem> resultList) {
        // Unchecked here, so a null list reaches the LoginData setter as is.
        this.resultList = resultList;
    }

    public final ArrayList<CartDetailsListItem> getResultList() {
        return this.resultList;
    }

    public final LoginData toLoginData(LoginData loginData) {
        Intrinsics.checkParameterIsNotNull(loginData, "loginData");
        loginData.setCartDetailsList(resultList);
        return loginData;
    }
}
