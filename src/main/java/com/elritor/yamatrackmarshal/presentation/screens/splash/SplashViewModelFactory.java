/*
 * Builds SplashViewModel instances from four providers: the auto-login use case, company data, the
 * session preference store and the cart action dialog. get calls createInstance, which asks each
 * provider for a value in constructor order and constructs a new view model each time. The
 * providers may hand back shared objects, but the SplashViewModel itself is never reused. create
 * is a static alternative to the constructor that takes the same four providers.
 */
package com.elritor.yamatrackmarshal.presentation.screens.splash;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.AutoLoginUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

public final class SplashViewModelFactory implements Factory<SplashViewModel> {
    /**
     * The providers are stored unresolved and queried only when get or createInstance runs, not at
     * construction.
     */
    private final Provider<AutoLoginUseCase> userSplashLoginUseCaseProvider;
    private final Provider<CompanyData> companyDataProvider;
    private final Provider<SharedPrefsSessionStore> preferenceStoreProvider;
    private final Provider<CartActionDialog> dialogProvider;

    /**
     * Works without a factory instance. Any provider that yields null is rejected by the
     * SplashViewModel constructor's non-null checks.
     */
    public static SplashViewModel createInstance(Provider<AutoLoginUseCase>
                                                                  userSplashLoginUseCaseProvider, Provider<CompanyData> companyDataProvider,
                                                                                                   Provider<SharedPrefsSessionStore> preferenceStoreProvider, Provider<CartActionDialog> dialogProvider) {

        // Argument order must match the constructor: use case, CompanyData,
        // SharedPrefsSessionStore, CartActionDialog.
        SplashViewModel instance = new SplashViewModel(userSplashLoginUseCaseProvider.get(), companyDataProvider.get(), preferenceStoreProvider.get(), dialogProvider.get());

        return  instance;
    }

    public static SplashViewModelFactory create(Provider<AutoLoginUseCase> userSplashLoginUseCaseProvider, Provider<CompanyData> companyDataProvider, Provider<SharedPrefsSessionStore> preferenceStoreProvider, Provider<CartActionDialog> dialogProvider) {

        SplashViewModelFactory factory = new SplashViewModelFactory(userSplashLoginUseCaseProvider, companyDataProvider, preferenceStoreProvider, dialogProvider);

        return  factory;
    }

    public SplashViewModelFactory(Provider<AutoLoginUseCase> userSplashLoginUseCaseProvider, Provider<CompanyData> companyDataProvider,
                                  Provider<SharedPrefsSessionStore> preferenceStoreProvider, Provider<CartActionDialog> dialogProvider) {
        this.userSplashLoginUseCaseProvider = userSplashLoginUseCaseProvider;
        this.companyDataProvider = companyDataProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.dialogProvider = dialogProvider;
    }

    /**
     * Returns a new SplashViewModel on every call, built from the current values of all four
     * providers.
     */
    public SplashViewModel get(){
        return createInstance(userSplashLoginUseCaseProvider, companyDataProvider, preferenceStoreProvider, dialogProvider);
    }

}
