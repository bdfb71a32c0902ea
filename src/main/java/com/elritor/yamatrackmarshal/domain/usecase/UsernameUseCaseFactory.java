package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;
import javax.a.a_2;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

/**
 * Every get() builds a new UsernameUseCase and nothing is cached, so callers never share one
 * disposable container.
 */
public final class UsernameUseCaseFactory implements c_2<UsernameUseCase> {
    private final a_2<TrackingRepository> repositoryProvider;
    private final a_2<SessionStore> preferencesProvider;

    public UsernameUseCaseFactory(a_2<TrackingRepository> repositoryProvider,
                                  a_2<SessionStore> preferencesProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public UsernameUseCase get() {
        return newInstance(
                repositoryProvider,
                preferencesProvider);
    }

    /**
     * b() only forwards to get().
     */
    @Override
    public Object b() {
        return get();
    }

    /**
     * Each provider is read once through b() for every instance built.
     */
    public static UsernameUseCase newInstance(
            a_2<TrackingRepository> repositoryProvider,
            a_2<SessionStore> preferencesProvider) {
        return new UsernameUseCase(repositoryProvider.b(), preferencesProvider.b());
    }

    public static UsernameUseCaseFactory create(
            a_2<TrackingRepository> repositoryProvider,
            a_2<SessionStore> preferencesProvider) {
        return new UsernameUseCaseFactory(repositoryProvider, preferencesProvider);
    }
}
