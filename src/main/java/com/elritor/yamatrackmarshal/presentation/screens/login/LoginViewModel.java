package com.elritor.yamatrackmarshal.presentation.screens.login;

import android.arch.lifecycle.m;

import b.a.d.d_2;
import b.a.d.e_2;
import b.a.f_2;

import c.d.a.b_2;
import c.d.b.j;
import c.p;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.RequestType;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver;
import com.elritor.yamatrackmarshal.domain.timezone.LoginResult;
import com.elritor.yamatrackmarshal.domain.usecase.LoginUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.UsernameUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData;

/**
 * Validates login input, runs login and password-reset use cases, and publishes results and
 * failures to the login screen.
 */
public final class LoginViewModel extends BaseViewModel {
    /**
     * Holds password-reset results, which LogInActivity observes to show the success message.
     */
    private m<SimpleData> simpleData = new m<>();
    private final LoginUseCase userLoginUseCase;
    private final UsernameUseCase userResetPasswordUseCase;

    public LoginViewModel(LoginUseCase userLoginUseCase, UsernameUseCase userResetPasswordUseCase, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
        j.b(userLoginUseCase, "userLoginUseCase");
        j.b(userResetPasswordUseCase, "userResetPasswordUseCase");
        j.b(c, "c");
        j.b(p, "p");
        j.b(d, "d");
        this.userLoginUseCase = userLoginUseCase;
        this.userResetPasswordUseCase = userResetPasswordUseCase;
    }

    /**
     * Passes the logged-in data to the repository's onLogin, then posts loading as whether that
     * step's result is non-null. The activity treats TRUE as logged in.
     */
    public final void submitLogin(LoginData domainData) {
        j.b(domainData, "domainData");
        f_2.b(domainData).b(b.a.h.a_2.b()).b((e_2) new e_2() {
            @Override
            public Object a(Object o) {
                onLogin((LoginData) o);
                return p.a;
            }

            public final void onLogin(LoginData it) {
                j.b(it, "it");
                LoginViewModel.getDataSource(LoginViewModel.this).onLogin(it);
            }
        }).a(b.a.a.b.a_2.a()).a((d_2) new d_2<p>() {
            @Override
            public final void a(p p1) {
                LoginViewModel.this.postLoading(p1 != null);
            }
        });
    }

    public final void login(String username, String password) {
        j.b(username, "username");
        j.b(password, "password");
        // The result arrives in LoginCallback: success continues to submitLogin, and failure is
        // posted tagged UserLogin.
        this.userLoginUseCase.execute(new LoginCallback(), new LoginUseCase.LoginParams(username, password));
    }

    public final void verifyInput(String username, String password, b_2<? super LoginResult, p> verify) {
        j.b(username, "username");
        j.b(password, "password");
        j.b(verify, "verify");
        // Only empty strings fail, so whitespace counts as input. The both-empty case is checked
        // first: ("", "") gives BOTH_FAILED, ("a", "") gives PASSWORD_FAILED, and ("", "b") gives
        // USERNAME_FAILED.
        verify.a((username.length() == 0) && password.length() == 0 ? LoginResult.BOTH_FAILED : username.length() == 0 ? LoginResult.USERNAME_FAILED : password.length() == 0 ? LoginResult.PASSWORD_FAILED : LoginResult.SUCCESS);
    }

    public final void resetPassword(String username) {
        j.b(username, "username");
        // Failures are tagged UserAccountPasswordReset and go through the same network-error
        // stream as login failures.
        this.userResetPasswordUseCase.execute(new ResetPasswordCallback(), new UsernameUseCase.UsernameParams(username));
    }

    private final class LoginCallback extends DefaultObserver {
        public LoginCallback() {
        }

        public void onLoginSuccess(LoginData t) {
            j.b(t, "t");
            LoginViewModel.this.submitLogin(t);
        }

        @Override
        public void a(Throwable e) {
            j.b(e, "e");
            LoginViewModel.postError(LoginViewModel.this, new BaseViewModel.ResponseFailure(e, RequestType.UserLogin));
        }

        @Override
        public void a_(Object obj) {
            onLoginSuccess((LoginData) obj);
        }
    }

    private final void setSimpleData(SimpleData simpleData2) {
        this.simpleData.a(simpleData2);
    }

    private final class ResetPasswordCallback extends DefaultObserver {
        public ResetPasswordCallback() {
        }

        public void onResetPasswordSuccess(SimpleResponse t) {
            j.b(t, "t");
            LoginViewModel.postSimpleData(LoginViewModel.this, SimpleData.Companion.transformToPresentation(t));
        }

        @Override
        public void a(Throwable e) {
            j.b(e, "e");
            LoginViewModel.postError(LoginViewModel.this, new BaseViewModel.ResponseFailure(e, RequestType.UserAccountPasswordReset));
        }

        @Override
        public void a_(Object obj) {
            onResetPasswordSuccess((SimpleResponse) obj);
        }
    }

    public final m<SimpleData> getSimpleData() {
        return this.simpleData;
    }

    /**
     * May be null when no username is stored; the activity prefills the field only when it is not
     * null.
     */
    public final String getUsername() {
        return getPreferences().getUsername();
    }

    /**
     * These static accessors let the inner callback classes reach members of this view model.
     */
    public static final CompanyData getDataSource(LoginViewModel $this) {
        return $this.getRepositoryForSubclass();
    }

    public static final void postError(LoginViewModel $this, BaseViewModel.ResponseFailure error) {
        $this.postNetworkError(error);
    }

    public static final void postSimpleData(LoginViewModel $this, SimpleData simpleData2) {
        $this.setSimpleData(simpleData2);
    }
}
