/*
 * Wraps the repository's password reset as a use case whose one parameter is the username.
 * ResetPasswordParams carries that name with value equality, and buildUseCaseObservable unpacks it
 * and returns the repository's stream with no operators added. Both the constructor and the params
 * reject null arguments up front through the Kotlin intrinsics.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;

/**
 * The stream built here is the repository's password reset for the given username.
 */
public final class ResetPasswordUseCase extends UseCase<SimpleResponse, ResetPasswordUseCase.ResetPasswordParams> {

    public static final class ResetPasswordParams {
        private final String username;

        public ResetPasswordParams(String username) {
            // A null username throws here, so the field is never null once the object exists.
            Intrinsics.checkParameterIsNotNull(username, "username");
            this.username = username;
        }
        public final String getUsername() {
            return this.username;
        }

        public String toString() {
            return "Params(username=" + this.username + ")";
        }
        /**
         * Only the username feeds the hash, which matches equals. For example, "a" hashes to 97.
         */
        public int hashCode() {
            String username = this.username;
            // Since the constructor rejects null, the 0 branch is not reached; a name hashes as
            // String does, so "ab" gives 97 * 31 + 98 = 3105.
            return username != null ? username.hashCode() : 0;
        }

        /**
         * Equal when this is the same object, or another ResetPasswordParams whose username matches
         * through Intrinsics.areEqual.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ResetPasswordUseCase.ResetPasswordParams) {
                    ResetPasswordUseCase.ResetPasswordParams params = (ResetPasswordUseCase.ResetPasswordParams) o;
                    if (Intrinsics.areEqual(this.username, params.username)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    private final TrackingRepository repository;
    private final SessionStore preferences;

    @Override
    public Observable<SimpleResponse> buildUseCaseObservable(ResetPasswordUseCase.ResetPasswordParams params) {
        // A null params fails here, before the repository is called.
        Intrinsics.checkParameterIsNotNull(params, "params");
        // Each call asks the repository for a new stream, so one use case can build any number of
        // reset requests.
        return this.repository.resetPassword(params.getUsername());
    }

    public ResetPasswordUseCase(TrackingRepository repository, SessionStore preferences) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        this.repository = repository;
        this.preferences = preferences;
    }
}
