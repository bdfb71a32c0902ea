/*
 * Turns two providers into ResetPasswordUseCase instances. create wraps the providers in a
 * factory, get hands the providers themselves to newInstance, and newInstance pulls the repository
 * and the session store from them before calling the constructor.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

/**
 * Every get() builds a new ResetPasswordUseCase and nothing is cached, so callers never share one
 * disposable container.
 */
public final class ResetPasswordUseCaseFactory implements Factory<ResetPasswordUseCase> {
    private final Provider<TrackingRepository> repositoryProvider;
    private final Provider<SessionStore> preferencesProvider;

    public ResetPasswordUseCaseFactory(Provider<TrackingRepository> repositoryProvider,
                                  Provider<SessionStore> preferencesProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public ResetPasswordUseCase get() {
        // The providers, not their values, are passed on, so each call resolves them afresh;
        // whether that gives shared or new dependencies depends on each provider.
        return newInstance(
                repositoryProvider,
                preferencesProvider);
    }


    /**
     * Each provider is read once through get() for every instance built.
     */
    public static ResetPasswordUseCase newInstance(
            Provider<TrackingRepository> repositoryProvider,
            Provider<SessionStore> preferencesProvider) {
        // The repository is fetched before the session store; a null from either is rejected by
        // the use case constructor.
        return new ResetPasswordUseCase(repositoryProvider.get(), preferencesProvider.get());
    }

    public static ResetPasswordUseCaseFactory create(
            Provider<TrackingRepository> repositoryProvider,
            Provider<SessionStore> preferencesProvider) {
        return new ResetPasswordUseCaseFactory(repositoryProvider, preferencesProvider);
    }
}
