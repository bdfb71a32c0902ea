/*
 * Logs in with credentials supplied by the caller. LoginParams carries a non-null username and
 * password, and buildUseCaseObservable passes them to the repository's login and returns its
 * observable of LoginData. Both constructor arguments must be non-null, or the Intrinsics checks
 * throw.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;

public final class LoginUseCase extends UseCase<LoginData, LoginUseCase.LoginParams> {

    /**
     * Value object for the two credentials; both must be non-null at construction, and equals and
     * hashCode compare them by content.
     */
    public static final class LoginParams {
        private final String username;
        private final String password;
        public LoginParams(String username, String password) {
            // Both checks run before either field is set, so a null argument throws and no
            // instance is built.
            Intrinsics.checkParameterIsNotNull(username, "username");
            Intrinsics.checkParameterIsNotNull(password, "password");
            this.username = username;
            this.password = password;
        }
        public final String getUsername() {
            return this.username;
        }
        public final String getPassword() {
            return this.password;
        }
        public String toString() {
            return "Params(username=" + this.username + ", password=" + this.password + ")";
        }
        public int hashCode() {
            String username = this.username;
            // Combines the two string hashes as username hash times 31 plus password hash; hashes
            // 1 and 2 give 33, and equal params always hash alike, as equals requires.
            int result = username != null ? username.hashCode() : 0;
            String password = this.password;
            return result * 31 + (password != null ? password.hashCode() : 0);
        }

        /**
         * Equal when this is the same object, or another LoginParams whose username and password
         * both match through Intrinsics.areEqual.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof LoginUseCase.LoginParams) {
                    LoginUseCase.LoginParams params = (LoginUseCase.LoginParams) o;
                    if (Intrinsics.areEqual(this.username, params.username) && Intrinsics.areEqual(this.password, params.password)) {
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

    /**
     * Nothing is cached; each build calls repository.login again with the credentials of the given
     * params.
     */
    @Override
    public Observable<LoginData> buildUseCaseObservable(LoginUseCase.LoginParams params) {
        // params goes through Intrinsics.checkParameterIsNotNull before its fields are read.
        Intrinsics.checkParameterIsNotNull(params, "params");
        return this.repository.login(params.getUsername(), params.getPassword());
    }

    public  LoginUseCase(TrackingRepository repository, SessionStore preferences) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        this.repository = repository;
        this.preferences = preferences;
    }
}
