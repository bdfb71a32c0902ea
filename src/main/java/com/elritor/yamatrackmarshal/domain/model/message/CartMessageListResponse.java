/*
 * Wraps the list of cart messages. The list is stored and returned by reference without a null
 * check or copy.
 */
package com.elritor.yamatrackmarshal.domain.model.message;

import java.util.ArrayList;

public final class CartMessageListResponse {
   private final ArrayList<CartMessageListItem> resultList;

   public CartMessageListResponse(ArrayList<CartMessageListItem> resultList) {
      this.resultList = resultList;
   }

   public final ArrayList<CartMessageListItem> getResultList() {
      return this.resultList;
   }
}
