package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.inject.Provider;

public final class SendCartMessageUseCaseFactory implements Factory<SendCartMessageUseCase> {
   private final Provider<TrackingRepository> provider;

   public SendCartMessageUseCaseFactory(Provider<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static SendCartMessageUseCase newInstance(Provider<TrackingRepository> provider) {
      return new SendCartMessageUseCase(provider.get());
   }

   public static SendCartMessageUseCaseFactory create(Provider<TrackingRepository> provider) {
      return new SendCartMessageUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.get() each time, so
    * nothing is cached.
    */
   public SendCartMessageUseCase get() {
      return newInstance(this.provider);
   }
}
