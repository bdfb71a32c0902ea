/*
 * An immutable pair of a message id and its text, both fixed at construction; the text may be null
 * because it is not checked.
 */
package com.elritor.yamatrackmarshal.domain.model.message;

public final class CartMessageListItem {
   private final int idMessage;
   private final String message;

   public CartMessageListItem(int idMessage, String message) {
      this.idMessage = idMessage;
      this.message = message;
   }

   public final int getIdMessage() {
      return this.idMessage;
   }

   public final String getMessage() {
      return this.message;
   }
}
