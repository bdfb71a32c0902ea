package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.inject.Provider;

public final class CartLastLocationUseCaseFactory implements Factory<CartLastLocationUseCase> {
   private final Provider<TrackingRepository> provider;

   public CartLastLocationUseCaseFactory(Provider<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static CartLastLocationUseCase newInstance(Provider<TrackingRepository> provider) {
      return new CartLastLocationUseCase(provider.get());
   }

   public static CartLastLocationUseCaseFactory create(Provider<TrackingRepository> provider) {
      return new CartLastLocationUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.get() each time, so
    * nothing is cached.
    */
   public CartLastLocationUseCase get() {
      return newInstance(this.provider);
   }
}
