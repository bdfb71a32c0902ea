package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.inject.Provider;

public final class CartMessageListUseCaseFactory implements Factory<CartMessageListUseCase> {
   private final Provider<TrackingRepository> provider;

   public CartMessageListUseCaseFactory(Provider<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static CartMessageListUseCase newInstance(Provider<TrackingRepository> provider) {
      return new CartMessageListUseCase(provider.get());
   }

   public static CartMessageListUseCaseFactory create(Provider<TrackingRepository> provider) {
      return new CartMessageListUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.get() each time, so
    * nothing is cached.
    */
   public CartMessageListUseCase get() {
      return newInstance(this.provider);
   }
}
