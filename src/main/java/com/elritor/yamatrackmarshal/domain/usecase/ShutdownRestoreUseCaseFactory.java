package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.a.a_2;

public final class ShutdownRestoreUseCaseFactory implements c_2<ShutdownRestoreUseCase> {
   private final a_2<TrackingRepository> provider;

   public ShutdownRestoreUseCaseFactory(a_2<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static ShutdownRestoreUseCase newInstance(a_2<TrackingRepository> provider) {
      return new ShutdownRestoreUseCase(provider.b());
   }

   public static ShutdownRestoreUseCaseFactory create(a_2<TrackingRepository> provider) {
      return new ShutdownRestoreUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.b() each time, so
    * nothing is cached.
    */
   public ShutdownRestoreUseCase get() {
      return newInstance(this.provider);
   }

   @Override
   public ShutdownRestoreUseCase b() {
      return get();
   }
}
