package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.inject.Provider;

public final class ShutdownRestoreUseCaseFactory implements Factory<ShutdownRestoreUseCase> {
   private final Provider<TrackingRepository> provider;

   public ShutdownRestoreUseCaseFactory(Provider<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static ShutdownRestoreUseCase newInstance(Provider<TrackingRepository> provider) {
      return new ShutdownRestoreUseCase(provider.get());
   }

   public static ShutdownRestoreUseCaseFactory create(Provider<TrackingRepository> provider) {
      return new ShutdownRestoreUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.get() each time, so
    * nothing is cached.
    */
   public ShutdownRestoreUseCase get() {
      return newInstance(this.provider);
   }
}
