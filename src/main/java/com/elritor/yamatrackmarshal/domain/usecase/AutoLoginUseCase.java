/*
 * Logs in again with stored credentials. buildUseCaseObservable reads the username and password
 * from the SessionStore at call time and returns the repository's login observable of LoginData.
 * The None parameter carries nothing and only has to be non-null.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;

public final class AutoLoginUseCase extends UseCase<LoginData, UseCase.None> {

    private final TrackingRepository repository;
    private final SessionStore preferences;

    @Override
    public Observable<LoginData> buildUseCaseObservable(UseCase.None params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        // Credentials are read on each build, so a change in the store shows up on the next call.
        return this.repository.login(preferences.getUsername(), preferences.getPassword());
    }

    public AutoLoginUseCase(
            TrackingRepository repository, SessionStore preferences) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        this.repository = repository;
        this.preferences = preferences;
    }
}
