/*
 * Sends one message to one cart, given either a stored message id or custom text, and emits the
 * server's SimpleResponse. The params carry the cart id, an optional message id and custom text,
 * and pass them to sendCartMessage in that order. Equality and hashing cover all three fields.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

public final class SendCartMessageUseCase extends UseCase<SimpleResponse, SendCartMessageUseCase.SendCartMessageParams> {
   private final TrackingRepository repository;

   public SendCartMessageUseCase(TrackingRepository repository) {
      this.repository = repository;
   }

   @Override
   public Observable<SimpleResponse> buildUseCaseObservable(SendCartMessageUseCase.SendCartMessageParams params) {
      // The arguments keep the repository's order: cart, message id, custom text. Nulls in the
      // last two are forwarded as they are.
      return this.repository.sendCartMessage(params.getIdCart(), params.getIdMessage(), params.getCustomMessage());
   }

   public static final class SendCartMessageParams {
      private final String customMessage;
      /**
       * Integer, so it can be null; equals and hashCode both treat null as an ordinary value.
       */
      private final Integer idMessage;
      private final int idCart;

      public SendCartMessageParams(int idCart, Integer idMessage, String customMessage) {
         this.idCart = idCart;
         this.idMessage = idMessage;
         this.customMessage = customMessage;
      }

      public final int getIdCart() {
         return this.idCart;
      }

      public final Integer getIdMessage() {
         return this.idMessage;
      }

      public final String getCustomMessage() {
         return this.customMessage;
      }

      @Override
      public boolean equals(Object other) {
         boolean equal = true;
         boolean result;
         if(this != other) {
            if(other instanceof SendCartMessageUseCase.SendCartMessageParams) {
               SendCartMessageUseCase.SendCartMessageParams params = (SendCartMessageUseCase.SendCartMessageParams)other;
               // All three fields must match; the ?1:0 only turns the int comparison into a flag.
               // areEqual makes two null idMessage or customMessage values compare as equal.
               if((this.idCart == params.idCart?1:0) != 0 && Intrinsics.areEqual(this.idMessage, params.idMessage) && Intrinsics.areEqual(this.customMessage, params.customMessage)) {
                  return equal;
               }
            }

            result = false;
         } else {
            result = equal;
         }

         return result;
      }

      @Override
      public int hashCode() {
         // The fields are folded in with factor 31; for example idCart 2, idMessage 5 and a null
         // customMessage give (2*31+5)*31+0 = 2077.
         int result = this.idCart * 31;
         Integer idMessage = this.idMessage;
         int customHash = 0;
         int messageHash;
         if(idMessage != null) {
            messageHash = idMessage.hashCode();
         } else {
            messageHash = 0;
         }

         result = (result + messageHash) * 31;
         String customMessage = this.customMessage;
         if(customMessage != null) {
            customHash = customMessage.hashCode();
         }

         return result + customHash;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Params(idCart=");
         builder.append(this.idCart);
         builder.append(", idMessage=");
         // A null message id or text prints as "null", for example Params(idCart=2,
         // idMessage=null, customMessage=hi).
         builder.append(this.idMessage);
         builder.append(", customMessage=");
         builder.append(this.customMessage);
         builder.append(")");
         return builder.toString();
      }
   }
}
