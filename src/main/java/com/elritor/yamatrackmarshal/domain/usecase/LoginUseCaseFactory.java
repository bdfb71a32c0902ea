package com.elritor.yamatrackmarshal.domain.usecase;

import a.a.c_2;
import javax.a.a_2;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

/**
 * Every get() builds a new LoginUseCase and nothing is cached, so callers never share one
 * disposable container.
 */
public final class LoginUseCaseFactory implements c_2<LoginUseCase> {
    private final a_2<TrackingRepository> repositoryProvider;
    private final a_2<SessionStore> preferencesProvider;

    public LoginUseCaseFactory(a_2<TrackingRepository> repositoryProvider,
                               a_2<SessionStore> preferencesProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public LoginUseCase get() {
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
    public static LoginUseCase newInstance(a_2<TrackingRepository> repositoryProvider,
                                           a_2<SessionStore> preferencesProvider) {
        return new LoginUseCase(repositoryProvider.b(), preferencesProvider.b());
    }

    public static LoginUseCaseFactory create(a_2<TrackingRepository> repositoryProvider,
                                             a_2<SessionStore> preferencesProvider) {
        return new LoginUseCaseFactory(repositoryProvider, preferencesProvider);
    }
}
