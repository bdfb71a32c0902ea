package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.a.a_2;

public final class CartLastLocationUseCaseFactory implements c_2<CartLastLocationUseCase> {
   private final a_2<TrackingRepository> provider;

   public CartLastLocationUseCaseFactory(a_2<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static CartLastLocationUseCase newInstance(a_2<TrackingRepository> provider) {
      return new CartLastLocationUseCase(provider.b());
   }

   public static CartLastLocationUseCaseFactory create(a_2<TrackingRepository> provider) {
      return new CartLastLocationUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.b() each time, so
    * nothing is cached.
    */
   public CartLastLocationUseCase get() {
      return newInstance(this.provider);
   }

   @Override
   public CartLastLocationUseCase b() {
      return get();
   }
}
