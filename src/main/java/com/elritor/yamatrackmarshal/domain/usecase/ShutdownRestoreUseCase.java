/*
 * Turns a cart's shutdown or restore request into the matching repository call, chosen from the
 * Request constant in the params. The params class holds the cart id and the request, and bases
 * equality, hash and text on both. Both repository calls receive the same request that chose them.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

public final class ShutdownRestoreUseCase extends UseCase<ShutdownRestoreResponse, ShutdownRestoreUseCase.ShutdownRestoreParams> {
   private final TrackingRepository repository;

   public ShutdownRestoreUseCase(TrackingRepository repository) {
      this.repository = repository;
   }

   @Override
   public Observable<ShutdownRestoreResponse> buildUseCaseObservable(ShutdownRestoreUseCase.ShutdownRestoreParams params) {
      // Read once to pick the branch; each branch reads it again from params, which gives the same
      // value because the field is final.
      ShutdownRestoreResponse.Request request = params.getCurrentRequest();
      Observable<ShutdownRestoreResponse> observable;
      // A null request makes the switch throw NullPointerException. Any constant other than
      // SHUTDOWN or RESTORE throws NoWhenBranchMatchedException.
      switch(request) {
      case SHUTDOWN:
         // The request is passed along even though the method already implies it, so the
         // repository sees the same request in both cases.
         observable = this.repository.shutdown(params.getIdCart(), params.getCurrentRequest());
         break;
      case RESTORE:
         observable = this.repository.restore(params.getIdCart(), params.getCurrentRequest());
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return observable;
   }

   public static final class ShutdownRestoreParams {
      /**
       * May be null at construction, but buildUseCaseObservable then throws when it switches on
       * it.
       */
      private final ShutdownRestoreResponse.Request currentRequest;
      private final int idCart;

      public ShutdownRestoreParams(int idCart, ShutdownRestoreResponse.Request currentRequest) {
         this.idCart = idCart;
         this.currentRequest = currentRequest;
      }

      public final int getIdCart() {
         return this.idCart;
      }

      public final ShutdownRestoreResponse.Request getCurrentRequest() {
         return this.currentRequest;
      }

      @Override
      public boolean equals(Object other) {
         boolean equal = true;
         boolean result;
         if(this != other) {
            if(other instanceof ShutdownRestoreUseCase.ShutdownRestoreParams) {
               ShutdownRestoreUseCase.ShutdownRestoreParams params = (ShutdownRestoreUseCase.ShutdownRestoreParams)other;
               // The cart id and the request must both match; two null requests compare equal
               // through areEqual.
               if((this.idCart == params.idCart?1:0) != 0 && Intrinsics.areEqual(this.currentRequest, params.currentRequest)) {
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
         int idCart = this.idCart;
         ShutdownRestoreResponse.Request request = this.currentRequest;
         int requestHash;
         if(request != null) {
            requestHash = request.hashCode();
         } else {
            requestHash = 0;
         }

         // An enum constant's hashCode is its identity hash, so for the same idCart this value can
         // differ from run to run and should not be stored.
         return idCart * 31 + requestHash;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Params(idCart=");
         builder.append(this.idCart);
         builder.append(", currentRequest=");
         // Uses the Request's toString, which is the constant's name unless the enum overrides it.
         builder.append(this.currentRequest);
         builder.append(")");
         return builder.toString();
      }
   }
}
