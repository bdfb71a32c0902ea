package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.a.a_2;

public final class CartMessageListUseCaseFactory implements c_2<CartMessageListUseCase> {
   private final a_2<TrackingRepository> provider;

   public CartMessageListUseCaseFactory(a_2<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static CartMessageListUseCase newInstance(a_2<TrackingRepository> provider) {
      return new CartMessageListUseCase(provider.b());
   }

   public static CartMessageListUseCaseFactory create(a_2<TrackingRepository> provider) {
      return new CartMessageListUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.b() each time, so
    * nothing is cached.
    */
   public CartMessageListUseCase get() {
      return newInstance(this.provider);
   }

   @Override
   public CartMessageListUseCase b() {
      return get();
   }
}
