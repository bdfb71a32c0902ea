/*
 * Backs the login screen. verifyInput classifies the two form fields synchronously and hands the
 * result to a caller-supplied callback. login and resetPassword run use cases with inner callback
 * observers. A login result goes through submitLogin, which passes the LoginData to the
 * repository's onLogin on an IO thread and then posts loading as true on the main thread. Errors
 * from either call are wrapped in ResponseFailure with the request type and posted through the
 * base class. A reset result is converted with SimpleData.Companion.transformToPresentation and
 * posted to simpleData.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login;

import android.arch.lifecycle.MutableLiveData;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.timezone.LoginResult;
import com.elritor.yamatrackmarshal.domain.usecase.LoginUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.ResetPasswordUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData;

public final class LoginViewModel extends BaseViewModel {
    /**
     * Written only through postValue, which may be called off the main thread; observers receive
     * the value on the main thread.
     */
    private MutableLiveData<SimpleData> simpleData = new MutableLiveData<>();
    private final LoginUseCase userLoginUseCase;
    private final ResetPasswordUseCase userResetPasswordUseCase;

    public LoginViewModel(LoginUseCase userLoginUseCase, ResetPasswordUseCase userResetPasswordUseCase, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
        Intrinsics.checkParameterIsNotNull(userLoginUseCase, "userLoginUseCase");
        Intrinsics.checkParameterIsNotNull(userResetPasswordUseCase, "userResetPasswordUseCase");
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(p, "p");
        Intrinsics.checkParameterIsNotNull(d, "d");
        this.userLoginUseCase = userLoginUseCase;
        this.userResetPasswordUseCase = userResetPasswordUseCase;
    }

    public final void submitLogin(LoginData domainData) {
        Intrinsics.checkParameterIsNotNull(domainData, "domainData");
        // subscribeOn moves the map, and so the repository's onLogin call, onto the IO scheduler;
        // observeOn returns the result to the main thread.
        Observable.just(domainData).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map((Function) new Function() {
            @Override
            public Object apply(Object o) {
                onLogin((LoginData) o);
                return Unit.INSTANCE;
            }

            public final void onLogin(LoginData it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                LoginViewModel.getDataSource(LoginViewModel.this).onLogin(it);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer<Unit>() {
            @Override
            public final void accept(Unit p1) {
                // The map always emits Unit.INSTANCE, and RxJava does not emit null, so p1 is
                // non-null and this posts true.
                LoginViewModel.this.postLoading(p1 != null);
            }
        });
    }

    public final void login(String username, String password) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(password, "password");
        // LoginCallback handles the outcome; success continues into submitLogin instead of posting
        // directly.
        this.userLoginUseCase.execute(new LoginCallback(), new LoginUseCase.LoginParams(username, password));
    }

    public final void verifyInput(String username, String password, Function1<? super LoginResult, Unit> verify) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Intrinsics.checkParameterIsNotNull(verify, "verify");
        // Empty checks run in order: both empty gives BOTH_FAILED, then username, then password.
        // Example: "bob" and "" give PASSWORD_FAILED; "bob" and "pw" give SUCCESS.
        verify.invoke((username.length() == 0) && password.length() == 0 ? LoginResult.BOTH_FAILED : username.length() == 0 ? LoginResult.USERNAME_FAILED : password.length() == 0 ? LoginResult.PASSWORD_FAILED : LoginResult.SUCCESS);
    }

    public final void resetPassword(String username) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        this.userResetPasswordUseCase.execute(new ResetPasswordCallback(), new ResetPasswordUseCase.ResetPasswordParams(username));
    }

    private final class LoginCallback extends DefaultObserver {
        public LoginCallback() {
        }

        public void onLoginSuccess(LoginData t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            LoginViewModel.this.submitLogin(t);
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            // RequestType.UserLogin tags the failure so observers can tell it from a reset
            // failure, which carries UserAccountPasswordReset.
            LoginViewModel.postError(LoginViewModel.this, new BaseViewModel.ResponseFailure(e, RequestType.UserLogin));
        }

        @Override
        public void onNext(Object obj) {
            // Unchecked cast: the login use case must emit LoginData, or this throws
            // ClassCastException.
            onLoginSuccess((LoginData) obj);
        }
    }

    private final void setSimpleData(SimpleData simpleData) {
        this.simpleData.postValue(simpleData);
    }

    private final class ResetPasswordCallback extends DefaultObserver {
        public ResetPasswordCallback() {
        }

        public void onResetPasswordSuccess(SimpleResponse t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            LoginViewModel.postSimpleData(LoginViewModel.this, SimpleData.Companion.transformToPresentation(t));
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.checkParameterIsNotNull(e, "e");
            LoginViewModel.postError(LoginViewModel.this, new BaseViewModel.ResponseFailure(e, RequestType.UserAccountPasswordReset));
        }

        @Override
        public void onNext(Object obj) {
            // Unchecked cast: the reset use case must emit SimpleResponse here.
            onResetPasswordSuccess((SimpleResponse) obj);
        }
    }

    public final MutableLiveData<SimpleData> getSimpleData() {
        return this.simpleData;
    }

    public final String getUsername() {
        // Read from stored preferences and may be null; the activity checks for that before
        // filling the field.
        return getPreferences().getUsername();
    }

    /**
     * Static bridges that give the inner classes access to the base-class repository and to the
     * private simpleData setter.
     */
    public static final CompanyData getDataSource(LoginViewModel viewModel) {
        return viewModel.getRepositoryForSubclass();
    }

    public static final void postError(LoginViewModel viewModel, BaseViewModel.ResponseFailure error) {
        viewModel.postFailure(error);
    }

    public static final void postSimpleData(LoginViewModel viewModel, SimpleData simpleData) {
        viewModel.setSimpleData(simpleData);
    }
}
