/*
 * Maps the domain response to its presentation form. It converts each raw string row with
 * CartLastLocationItem's converter and collects the results in a new list.
 */
package com.elritor.yamatrackmarshal.presentation.screens.mapview.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * The last known positions of the requested carts, one item per server row, in the rows' order.
 */
public final class CartLastLocationResponse {

    public static final Companion Companion = new Companion();

    private final ArrayList<CartLastLocationItem> resultList;

    public CartLastLocationResponse(ArrayList<CartLastLocationItem> resultList) {
        // A null list is rejected at once with an exception, so getResultList never returns null.
        Intrinsics.checkParameterIsNotNull(resultList, "resultList");
        this.resultList = resultList;
    }

    /**
     * Hands out the stored list itself, not a copy, so a change one caller makes is seen by every
     * other holder of this response.
     */
    public final ArrayList<CartLastLocationItem> getResultList() {
        return this.resultList;
    }

    public static final class Companion {

        private Companion() {
        }

        public final CartLastLocationResponse transformToPresentation(
                com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse response
        ) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            // An empty domain list gives an empty result list, never null.
            ArrayList<CartLastLocationItem> resultList = new ArrayList<>();
            for (ArrayList<String> row : response.getResultList()) {
                resultList.add(CartLastLocationItem.Companion.transformToPresentation(row));
            }
            return new CartLastLocationResponse(resultList);
        }
    }
}
