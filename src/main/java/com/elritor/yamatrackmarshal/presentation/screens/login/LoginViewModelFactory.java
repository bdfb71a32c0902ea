package com.elritor.yamatrackmarshal.presentation.screens.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.LoginUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.ResetPasswordUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

/**
 * Dagger factory with no caching: every get() builds a fresh LoginViewModel and resolves each
 * dependency again.
 */
public final class LoginViewModelFactory implements Factory<LoginViewModel> {
    private final Provider<LoginUseCase> authUseCaseProvider;
    private final Provider<ResetPasswordUseCase> sessionUseCaseProvider;
    private final Provider<CompanyData> authRepositoryProvider;
    private final Provider<SharedPrefsSessionStore> localStorageProvider;
    private final Provider<CartActionDialog> resourceProvider;

    public LoginViewModelFactory(Provider<LoginUseCase> authUseCaseProvider,
                 Provider<ResetPasswordUseCase> sessionUseCaseProvider,
                 Provider<CompanyData> authRepositoryProvider,
                 Provider<SharedPrefsSessionStore> localStorageProvider,
                 Provider<CartActionDialog> resourceProvider) {
        this.authUseCaseProvider = authUseCaseProvider;
        this.sessionUseCaseProvider = sessionUseCaseProvider;
        this.authRepositoryProvider = authRepositoryProvider;
        this.localStorageProvider = localStorageProvider;
        this.resourceProvider = resourceProvider;
    }

    /**
     * Arguments are passed by position: login use case, username use case, company data, session
     * store, dialog. The field names do not match their types, so keep this order in line with the
     * LoginViewModel constructor. Each provider's get() runs here, and its scoping decides shared
     * or new instances.
     */
    public static LoginViewModel newInstance(Provider<LoginUseCase> authUseCaseProvider,
                              Provider<ResetPasswordUseCase> sessionUseCaseProvider,
                              Provider<CompanyData> authRepositoryProvider,
                              Provider<SharedPrefsSessionStore> localStorageProvider,
                              Provider<CartActionDialog> resourceProvider) {
        return new LoginViewModel(authUseCaseProvider.get(),sessionUseCaseProvider.get(),authRepositoryProvider.get(), localStorageProvider.get(), resourceProvider.get());
    }

    /**
     * Only stores the providers. Nothing is resolved until get() is called.
     */
    public static LoginViewModelFactory create(Provider<LoginUseCase> authUseCaseProvider,
                                Provider<ResetPasswordUseCase> sessionUseCaseProvider,
                                Provider<CompanyData> authRepositoryProvider,
                                Provider<SharedPrefsSessionStore> localStorageProvider,
                                Provider<CartActionDialog> resourceProvider) {
        return new LoginViewModelFactory(authUseCaseProvider,sessionUseCaseProvider,authRepositoryProvider, localStorageProvider, resourceProvider);
    }

    public LoginViewModel createViewModel() {
        return newInstance(authUseCaseProvider,sessionUseCaseProvider,authRepositoryProvider, localStorageProvider,resourceProvider);
    }

    @Override
    public LoginViewModel get() {
        return createViewModel();
    }
}
