/*
 * Builds AutoLoginUseCase instances for Dagger. create wraps two providers in a factory, and get
 * passes them to newInstance, which pulls a repository and a session store and calls the
 * constructor. Each get call makes a new use case.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

public final class AutoLoginUseCaseFactory implements Factory<AutoLoginUseCase> {
    private final Provider<TrackingRepository> repositoryProvider;
    private final Provider<SessionStore> preferencesProvider;

    public AutoLoginUseCaseFactory(Provider<TrackingRepository> repositoryProvider,
                                   Provider<SessionStore> preferencesProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Delegates to newInstance, so the providers are read here and not when the factory is
     * created.
     */
    public AutoLoginUseCase get() {
        return newInstance(
                repositoryProvider,
                preferencesProvider);
    }


    /**
     * Each provider is read once through get() for every instance built.
     */
    public static AutoLoginUseCase newInstance(
            Provider<TrackingRepository> repositoryProvider,
            Provider<SessionStore> preferencesProvider) {
        // If either provider returns null, the use case constructor throws through its Intrinsics
        // checks.
        return new AutoLoginUseCase(repositoryProvider.get(), preferencesProvider.get());
    }

    public static AutoLoginUseCaseFactory create(
            Provider<TrackingRepository> repositoryProvider,
            Provider<SessionStore> preferencesProvider) {
        // Only stores the providers; nothing is resolved until get runs.
        return new AutoLoginUseCaseFactory(repositoryProvider, preferencesProvider);
    }
}
