package com.elritor.yamatrackmarshal.domain.usecase;

import c.d.b.j;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;

public final class AutoLoginUseCase extends UseCase2<LoginData, UseCase.None> {

    private final TrackingRepository repository;
    private final SessionStore preferences;

    @Override
    public b.a.f_2<LoginData> buildUseCaseObservable(UseCase.None params) {
        j.b(params, "params");
        return this.repository.login(preferences.getUsername(), preferences.getPassword());
    }

    public AutoLoginUseCase(
            TrackingRepository repository, SessionStore preferences) {
        j.b(repository, "repository");
        j.b(preferences, "preferences");
        this.repository = repository;
        this.preferences = preferences;
    }
}
