package com.elritor.yamatrackmarshal.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

/**
 * Every get() builds a new UsernameUseCase and nothing is cached, so callers never share one
 * disposable container.
 */
public final class UsernameUseCaseFactory implements Factory<UsernameUseCase> {
    private final Provider<TrackingRepository> repositoryProvider;
    private final Provider<SessionStore> preferencesProvider;

    public UsernameUseCaseFactory(Provider<TrackingRepository> repositoryProvider,
                                  Provider<SessionStore> preferencesProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public UsernameUseCase get() {
        return newInstance(
                repositoryProvider,
                preferencesProvider);
    }


    /**
     * Each provider is read once through get() for every instance built.
     */
    public static UsernameUseCase newInstance(
            Provider<TrackingRepository> repositoryProvider,
            Provider<SessionStore> preferencesProvider) {
        return new UsernameUseCase(repositoryProvider.get(), preferencesProvider.get());
    }

    public static UsernameUseCaseFactory create(
            Provider<TrackingRepository> repositoryProvider,
            Provider<SessionStore> preferencesProvider) {
        return new UsernameUseCaseFactory(repositoryProvider, preferencesProvider);
    }
}
