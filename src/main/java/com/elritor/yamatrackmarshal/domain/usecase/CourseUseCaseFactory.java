/*
 * Dagger factory for CourseUseCase: create wraps a repository provider, and newInstance builds a
 * use case from the repository that provider supplies.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;

import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import javax.inject.Provider;

public final class CourseUseCaseFactory implements Factory<CourseUseCase> {
   private final Provider<TrackingRepository> provider;

   public CourseUseCaseFactory(Provider<TrackingRepository> provider) {
      this.provider = provider;
   }

   /**
    * provider.get() is called once for each use case built, so the provider's own scoping decides
    * whether use cases share a repository.
    */
   public static CourseUseCase newInstance(Provider<TrackingRepository> provider) {
      return new CourseUseCase(provider.get());
   }

   public static CourseUseCaseFactory create(Provider<TrackingRepository> provider) {
      return new CourseUseCaseFactory(provider);
   }

   /**
    * Creates a fresh use case per call from provider.get(); no instance is kept.
    */
   public CourseUseCase get() {
      return newInstance(this.provider);
   }
}
