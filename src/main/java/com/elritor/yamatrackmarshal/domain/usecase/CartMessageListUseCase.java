/*
 * Fetches the cart message list for one company id in a single request. The params class bases
 * equality, hash and text only on that id.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

public final class CartMessageListUseCase extends UseCase<CartMessageListResponse, CartMessageListUseCase.CartMessageListParams> {
   private final TrackingRepository repository;

   public CartMessageListUseCase(TrackingRepository repository) {
      this.repository = repository;
   }

   @Override
   public Observable<CartMessageListResponse> buildUseCaseObservable(CartMessageListUseCase.CartMessageListParams params) {
      // The repository's observable is returned as is, with no delay or repeat, so it runs once
      // per execute; a null params throws here.
      return this.repository.getCartMessageList(params.getIdCompany());
   }

   public static final class CartMessageListParams {
      private final int idCompany;

      public CartMessageListParams(int idCompany) {
         this.idCompany = idCompany;
      }

      public final int getIdCompany() {
         return this.idCompany;
      }

      @Override
      public boolean equals(Object other) {
         // result starts as true, so both the identity case and the matching-id case return true
         // without another assignment.
         boolean result = true;
         if(this != other) {
            if(other instanceof CartMessageListUseCase.CartMessageListParams) {
               CartMessageListUseCase.CartMessageListParams params = (CartMessageListUseCase.CartMessageListParams)other;
               if(this.idCompany == params.idCompany) {
                  return result;
               }
            }

            result = false;
         }

         return result;
      }

      @Override
      public int hashCode() {
         // The hash is the id itself, so 42 hashes to 42, and equal ids always give equal hashes,
         // as equals requires.
         return this.idCompany;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Params(idCompany=");
         builder.append(this.idCompany);
         builder.append(")");
         // Example output: Params(idCompany=7).
         return builder.toString();
      }
   }
}
