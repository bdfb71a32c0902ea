/*
 * Wraps the server's cart detail item list and converts it into the domain response of the same
 * name.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import java.util.ArrayList;

public final class CartDetailsListResponse implements BaseResponse {
    private final ArrayList<CartDetailsListItem> resultList;

    public final ArrayList<CartDetailsListItem> getResultList() {
        return this.resultList;
    }

    public CartDetailsListResponse(ArrayList<CartDetailsListItem> resultList) {
        this.resultList = resultList;
    }

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListResponse transformToDomain() {
        // Stays null when the server sent no list
        ArrayList list = null;
        // Each item converts itself in index order, so 2 items give a 2-element domain list in the
        // same order; an empty list gives an empty list, not null.
        if (this.resultList != null) {
            list = new ArrayList<>();
            int size = this.resultList.size();
            for (int i = 0; i < size; i++) {
                list.add(this.resultList.get(i).transformToDomain());
            }
        }

        return new com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListResponse(list);
    }
}
