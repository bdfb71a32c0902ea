package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;

/**
 * The stream built here is the repository's password reset for the given username.
 */
public final class UsernameUseCase extends UseCase<SimpleResponse, UsernameUseCase.UsernameParams> {

    public static final class UsernameParams {
        private final String username;

        public UsernameParams(String username) {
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
            return username != null ? username.hashCode() : 0;
        }

        /**
         * Equal when this is the same object, or another UsernameParams whose username matches
         * through Intrinsics.areEqual.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof UsernameUseCase.UsernameParams) {
                    UsernameUseCase.UsernameParams params = (UsernameUseCase.UsernameParams) o;
                    if (Intrinsics.areEqual((Object) this.username, (Object) params.username)) {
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
    public Observable<SimpleResponse> buildUseCaseObservable(UsernameUseCase.UsernameParams params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        return this.repository.resetPassword(params.getUsername());
    }

    public UsernameUseCase(TrackingRepository repository, SessionStore preferences) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        this.repository = repository;
        this.preferences = preferences;
    }
}
