package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.a.a_2;

public final class CourseUseCaseFactory implements c_2<CourseUseCase> {
   private final a_2<TrackingRepository> provider;

   public CourseUseCaseFactory(a_2<TrackingRepository> provider) {
      this.provider = provider;
   }

   public static CourseUseCase newInstance(a_2<TrackingRepository> provider) {
      return new CourseUseCase(provider.b());
   }

   public static CourseUseCaseFactory create(a_2<TrackingRepository> provider) {
      return new CourseUseCaseFactory(provider);
   }

   /**
    * Creates a fresh use case per call from provider.b(); no instance is kept.
    */
   public CourseUseCase get() {
      return newInstance(this.provider);
   }

   @Override
   public CourseUseCase b() {
      return get();
   }
}
