/*
 * Builds LoginUseCase instances for Dagger. create stores two providers in a factory, and get
 * passes them to newInstance, which pulls a repository and a session store and calls the
 * constructor. Each get call makes a new use case.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

public final class LoginUseCaseFactory implements Factory<LoginUseCase> {
    private final Provider<TrackingRepository> repositoryProvider;
    private final Provider<SessionStore> preferencesProvider;

    public LoginUseCaseFactory(Provider<TrackingRepository> repositoryProvider,
                               Provider<SessionStore> preferencesProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Delegates to newInstance, so the providers are read here and not when the factory is
     * created.
     */
    public LoginUseCase get() {
        return newInstance(
                repositoryProvider,
                preferencesProvider);
    }


    /**
     * Each provider is read once through get() for every instance built.
     */
    public static LoginUseCase newInstance(Provider<TrackingRepository> repositoryProvider,
                                           Provider<SessionStore> preferencesProvider) {
        // If either provider returns null, the use case constructor throws through its Intrinsics
        // checks.
        return new LoginUseCase(repositoryProvider.get(), preferencesProvider.get());
    }

    public static LoginUseCaseFactory create(Provider<TrackingRepository> repositoryProvider,
                                             Provider<SessionStore> preferencesProvider) {
        // Only stores the providers; nothing is resolved until get runs.
        return new LoginUseCaseFactory(repositoryProvider, preferencesProvider);
    }
}
