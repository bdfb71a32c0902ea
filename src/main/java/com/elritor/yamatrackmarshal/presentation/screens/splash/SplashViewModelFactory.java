package com.elritor.yamatrackmarshal.presentation.screens.splash;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.AutoLoginUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

/**
 * Dagger factory for SplashViewModel. Each get builds a new instance and pulls a fresh value from
 * every provider.
 */
public final class SplashViewModelFactory implements Factory<SplashViewModel> {
    private final Provider<AutoLoginUseCase> userSplashLoginUseCaseProvider;
    private final Provider<CompanyData> appComponentProvider;
    private final Provider<SharedPrefsSessionStore> preferenceStoreProvider;
    private final Provider<CartActionDialog> dependenciesProvider;

    public static SplashViewModel createInstance(Provider<AutoLoginUseCase>
                                                                  userSplashLoginUseCaseProvider, Provider<CompanyData> appComponentProvider,
                                                                                                   Provider<SharedPrefsSessionStore> preferenceStoreProvider, Provider<CartActionDialog> dependenciesProvider) {

        // Arguments must follow the constructor order: use case, then c, p and d. A null from any
        // provider makes the constructor throw.
        SplashViewModel instance = new SplashViewModel(userSplashLoginUseCaseProvider.get(), appComponentProvider.get(), preferenceStoreProvider.get(), dependenciesProvider.get());

        return  instance;
    }

    /**
     * Only stores the providers; nothing is resolved until get is called.
     */
    public static SplashViewModelFactory create(Provider<AutoLoginUseCase> userSplashLoginUseCaseProvider, Provider<CompanyData> appComponentProvider, Provider<SharedPrefsSessionStore> preferenceStoreProvider, Provider<CartActionDialog> dependenciesProvider) {

        SplashViewModelFactory factory = new SplashViewModelFactory(userSplashLoginUseCaseProvider, appComponentProvider, preferenceStoreProvider, dependenciesProvider);

        return  factory;
    }

    public SplashViewModelFactory(Provider<AutoLoginUseCase> userSplashLoginUseCaseProvider, Provider<CompanyData> appComponentProvider,
                                  Provider<SharedPrefsSessionStore> preferenceStoreProvider, Provider<CartActionDialog> dependenciesProvider) {
        this.userSplashLoginUseCaseProvider = userSplashLoginUseCaseProvider;
        this.appComponentProvider = appComponentProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.dependenciesProvider = dependenciesProvider;
    }

    /**
     * No caching, so two calls return two distinct view models.
     */
    public SplashViewModel get(){
        return createInstance(userSplashLoginUseCaseProvider, appComponentProvider, preferenceStoreProvider, dependenciesProvider);
    }

}
