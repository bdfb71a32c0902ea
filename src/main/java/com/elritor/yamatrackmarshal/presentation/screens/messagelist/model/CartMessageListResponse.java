/*
 * Wraps a list of presentation message items and builds one from a domain response.
 * transformToPresentation walks the domain result list in order, maps each element through
 * CartMessageListItem.Companion.transformToPresentation and wraps the new list, so count and order
 * match the source and every item starts unselected.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CartMessageListResponse {

    public static final Companion Companion = new Companion();

    public CartMessageListResponse(ArrayList<CartMessageListItem> resultList) {
        // A null list is rejected here; an empty list is accepted and gives an empty response.
        Intrinsics.checkParameterIsNotNull(resultList, "resultList");

        this.resultList = resultList;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this response too.
     */
    public final ArrayList<CartMessageListItem> getResultList() {
        return this.resultList;
    }

    private final ArrayList<CartMessageListItem> resultList;

    public static final class Companion {

        private Companion() {
        }

        public final CartMessageListResponse transformToPresentation(
                com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse array
        ) {
            Intrinsics.checkParameterIsNotNull(array, "array");
            // A new list for each call; for example, a domain response with three items yields
            // three new items in the same three positions.
            ArrayList<CartMessageListItem> resultList = new ArrayList<>();

            for (final com.elritor.yamatrackmarshal.domain
                    .model
                    .message.CartMessageListItem m : array.getResultList()) {
                resultList.add(CartMessageListItem.Companion.transformToPresentation(m));
            }
            return new CartMessageListResponse(resultList);
        }
    }
}
