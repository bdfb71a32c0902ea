/*
 * Polls the last known location of a set of carts: each round asks the repository for every cart
 * at once, waits five seconds, then subscribes again until the subscription is disposed. The
 * params class wraps the int array and gives it content-based hashCode and toString.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class CartLastLocationUseCase extends UseCase<CartLastLocationResponse, CartLastLocationUseCase.CartLastLocationParams> {
   private final TrackingRepository repository;

   public CartLastLocationUseCase(TrackingRepository repository) {
      this.repository = repository;
   }

   @Override
   public Observable<CartLastLocationResponse> buildUseCaseObservable(CartLastLocationUseCase.CartLastLocationParams params) {
      // The carts array goes through unchanged, then delay(5L, SECONDS) and repeat() are applied in that
      // order. A null params throws here.
      return this.repository.getCartLastLocation(params.getCarts()).delay(5L, TimeUnit.SECONDS).repeat();
   }

   public static final class CartLastLocationParams {
      /**
       * Stored as given, with no copy, so later changes to the caller's array change both the
       * request and the hash.
       */
      private final int[] carts;

      public CartLastLocationParams(int[] carts) {
         this.carts = carts;
      }

      public final int[] getCarts() {
         return this.carts;
      }

      @Override
      public boolean equals(Object other) {
         boolean result;
         if(this != other) {
            if(other instanceof CartLastLocationUseCase.CartLastLocationParams) {
               CartLastLocationUseCase.CartLastLocationParams params = (CartLastLocationUseCase.CartLastLocationParams)other;
               // areEqual calls equals on the array, which compares references, so two params
               // holding distinct arrays with the same contents are not equal.
               if(Intrinsics.areEqual(this.carts, params.carts)) {
                  result = true;
                  return result;
               }
            }

            result = false;
         } else {
            result = true;
         }

         return result;
      }

      @Override
      public int hashCode() {
         int[] carts = this.carts;
         int hash;
         if(carts != null) {
            // Arrays.hashCode hashes the contents; for example {1, 2} gives 31*(31*1+1)+2 = 994.
            hash = Arrays.hashCode(carts);
         } else {
            hash = 0;
         }

         return hash;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Params(carts=");
         // Arrays.toString lists the elements, for example Params(carts=[1, 2]), and prints null
         // for a null array.
         builder.append(Arrays.toString(this.carts));
         builder.append(")");
         return builder.toString();
      }
   }
}
