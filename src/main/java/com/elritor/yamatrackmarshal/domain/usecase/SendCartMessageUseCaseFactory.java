package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.a.a_2;

public final class SendCartMessageUseCaseFactory implements c_2<SendCartMessageUseCase> {
   private final a_2<TrackingRepository> provider;

   public SendCartMessageUseCaseFactory(a_2<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static SendCartMessageUseCase newInstance(a_2<TrackingRepository> provider) {
      return new SendCartMessageUseCase(provider.b());
   }

   public static SendCartMessageUseCaseFactory create(a_2<TrackingRepository> provider) {
      return new SendCartMessageUseCaseFactory(provider);
   }

   /**
    * Builds a new use case on every call and reads the repository from provider.b() each time, so
    * nothing is cached.
    */
   public SendCartMessageUseCase get() {
      return newInstance(this.provider);
   }

   @Override
   public SendCartMessageUseCase b() {
      return get();
   }
}
