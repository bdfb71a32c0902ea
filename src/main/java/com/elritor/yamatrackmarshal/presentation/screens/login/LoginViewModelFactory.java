/*
 * A Dagger-style factory for the login screen's view model. It holds five providers: login,
 * password reset, company data, session store and dialog. Each get() call goes through
 * createViewModel() to the static newInstance(). That method resolves every provider and passes
 * the results, in a fixed order, to the LoginViewModel constructor. The factory keeps no state
 * beyond the providers and caches nothing.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.LoginUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.ResetPasswordUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

public final class LoginViewModelFactory implements Factory<LoginViewModel> {
    /**
     * Supplies the login use case, which becomes the view model's first constructor argument.
     */
    private final Provider<LoginUseCase> authUseCaseProvider;
    private final Provider<ResetPasswordUseCase> resetPasswordUseCaseProvider;
    private final Provider<CompanyData> companyDataProvider;
    private final Provider<SharedPrefsSessionStore> localStorageProvider;
    private final Provider<CartActionDialog> dialogProvider;

    /**
     * Only stores the providers and calls none of them, so dependencies are resolved later, once
     * per view model that is built.
     */
    public LoginViewModelFactory(Provider<LoginUseCase> authUseCaseProvider,
                 Provider<ResetPasswordUseCase> resetPasswordUseCaseProvider,
                 Provider<CompanyData> companyDataProvider,
                 Provider<SharedPrefsSessionStore> localStorageProvider,
                 Provider<CartActionDialog> dialogProvider) {
        this.authUseCaseProvider = authUseCaseProvider;
        this.resetPasswordUseCaseProvider = resetPasswordUseCaseProvider;
        this.companyDataProvider = companyDataProvider;
        this.localStorageProvider = localStorageProvider;
        this.dialogProvider = dialogProvider;
    }

    /**
     * Arguments are passed by position: login use case, password reset use case, company data,
     * session store, dialog. Keep this order in line with the
     * LoginViewModel constructor. Each provider's get() runs here, and its scoping decides shared
     * or new instances.
     */
    public static LoginViewModel newInstance(Provider<LoginUseCase> authUseCaseProvider,
                              Provider<ResetPasswordUseCase> resetPasswordUseCaseProvider,
                              Provider<CompanyData> companyDataProvider,
                              Provider<SharedPrefsSessionStore> localStorageProvider,
                              Provider<CartActionDialog> dialogProvider) {
        return new LoginViewModel(authUseCaseProvider.get(),resetPasswordUseCaseProvider.get(),companyDataProvider.get(), localStorageProvider.get(), dialogProvider.get());
    }

    /**
     * A static entry point for generated wiring. Like the constructor, it calls no provider, so
     * the dependency graph can build the factory before any of the five dependencies exist.
     */
    public static LoginViewModelFactory create(Provider<LoginUseCase> authUseCaseProvider,
                                Provider<ResetPasswordUseCase> resetPasswordUseCaseProvider,
                                Provider<CompanyData> companyDataProvider,
                                Provider<SharedPrefsSessionStore> localStorageProvider,
                                Provider<CartActionDialog> dialogProvider) {
        return new LoginViewModelFactory(authUseCaseProvider,resetPasswordUseCaseProvider,companyDataProvider, localStorageProvider, dialogProvider);
    }

    /**
     * Builds a new LoginViewModel on every call. It does this by resolving all five providers
     * again, so any repeated instances come only from the providers' own scoping.
     */
    public LoginViewModel createViewModel() {
        return newInstance(authUseCaseProvider,resetPasswordUseCaseProvider,companyDataProvider, localStorageProvider,dialogProvider);
    }

    /**
     * Fulfils the Factory/Provider contract by returning a new view model each time it is called,
     * with no caching.
     */
    @Override
    public LoginViewModel get() {
        return createViewModel();
    }
}
