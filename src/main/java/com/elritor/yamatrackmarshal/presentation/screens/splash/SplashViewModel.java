/*
 * Backs the splash screen. It exposes a credentials flag read once at construction, runs the
 * auto-login use case, and reports outcomes through BaseViewModel's loading and failure channels.
 * On success, LoginObserver hands the LoginData to login, which stores it through CompanyData on
 * an io thread and then posts a loading value on the main thread. On failure, the error is posted
 * as a ResponseFailure for the activity to show. logout clears the stored password.
 */
package com.elritor.yamatrackmarshal.presentation.screens.splash;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.usecase.AutoLoginUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.UseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;

public final class SplashViewModel extends BaseViewModel {
    private boolean loggedIn;
    /**
     * Executed only by autoLogin, with a fresh LoginObserver on each call.
     */
    private final AutoLoginUseCase userSplashLoginUseCase;

    public SplashViewModel(AutoLoginUseCase userSplashLoginUseCase, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
        Intrinsics.checkParameterIsNotNull(userSplashLoginUseCase, "userSplashLoginUseCase");
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(p, "p");
        Intrinsics.checkParameterIsNotNull(d, "d");
        this.userSplashLoginUseCase = userSplashLoginUseCase;
        // Snapshot taken once, at construction. Later changes to the stored credentials do not
        // change what isLoggedIn returns.
        this.loggedIn = p.hasCredentials();
    }

    /**
     * Static bridge that lets the anonymous map function reach the repository returned by
     * getRepositoryForSubclass.
     */
    public static final CompanyData getDataSource(SplashViewModel model) {
        return model.getRepositoryForSubclass();
    }

    /**
     * Static bridge that lets LoginObserver call postFailure.
     */
    public static final void postError(SplashViewModel model, BaseViewModel.ResponseFailure failure) {
        model.postFailure(failure);
    }

    public final void login(LoginData domainData) {
        Intrinsics.checkParameterIsNotNull(domainData, "domainData");
        // Single.just emits domainData once. map runs CompanyData.onLogin on the io scheduler, and
        // observeOn moves the result to the main thread before postLoading.
        Single.just(domainData).subscribeOn(Schedulers.io()).map(new Function() {
            public Object apply(Object data) {
                this.apply(((LoginData)data));
                return Unit.INSTANCE;
            }

            public final void apply(LoginData it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SplashViewModel.getDataSource(SplashViewModel.this).onLogin(it);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            public final void accept(Unit result) {
                // map always returns Unit.INSTANCE, so result is non-null and this posts true once
                // onLogin completes.
                SplashViewModel.this.postLoading(result != null);
            }
        });
    }

    /**
     * Starts the auto-login use case with no parameters. LoginObserver routes its success to login
     * and its failure to postFailure.
     */
    public final void autoLogin() {
        this.userSplashLoginUseCase.execute(new LoginObserver(), new UseCase.None());
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Clears the stored password by passing null to setUserPass and returns whatever setUserPass
     * returns. isLoggedIn keeps its construction-time value.
     */
    public final Object logout() {
        return this.getPreferences().setUserPass(null);
    }

    private final class LoginObserver extends DefaultObserver {
        /**
         * Casts each emitted value to LoginData. A value of another type throws ClassCastException
         * before onSuccess runs.
         */
        public void onNext(Object data) {
            this.onSuccess(((LoginData)data));
        }

        public LoginObserver() {
            super();
        }

        public void onSuccess(LoginData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            SplashViewModel.this.login(t);
        }

        /**
         * The error is wrapped with RequestType.UserLogin before being handed to
         * postFailure.
         */
        public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            SplashViewModel.postError(SplashViewModel.this, new ResponseFailure(e, RequestType.UserLogin));
        }
    }

}
