/*
 * Dagger factory that builds a new CartViewViewModel each time get is called. The constructor only
 * stores the five providers. get goes through createInstance to the static newCartViewViewModel,
 * which calls each provider's get once and passes the results to the view model constructor in the
 * order that constructor takes them. create is a static equivalent of the constructor, so callers
 * can obtain a factory without using new.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartview;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.CartLastLocationUseCase;
import com.elritor.yamatrackmarshal.domain.usecase.CourseUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CartViewViewModelFactory implements Factory<CartViewViewModel> {
    private final Provider<CartLastLocationUseCase> cartLocationUseCaseProvider;
    private final Provider<CompanyData> dataRepositoryProvider;
    private final Provider<CartActionDialog> dialogProvider;
    private final Provider<SharedPrefsSessionStore> sessionStoreProvider;
    private final Provider<CourseUseCase> courseGpsUseCaseProvider;

    /**
     * Argument order follows the CartViewViewModel constructor: the two use case providers first,
     * then company data, session store and dialog. Providers are only stored here, not called, so
     * nothing is resolved until get.
     */
    public CartViewViewModelFactory(Provider<CartLastLocationUseCase> cartLocationUseCaseProvider,
                                    Provider<CourseUseCase> courseGpsUseCaseProvider,
                                    Provider<CompanyData> dataRepositoryProvider,
                                    Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                    Provider<CartActionDialog> dialogProvider) {
        this.cartLocationUseCaseProvider = cartLocationUseCaseProvider;
        this.courseGpsUseCaseProvider = courseGpsUseCaseProvider;
        this.dataRepositoryProvider = dataRepositoryProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.dialogProvider = dialogProvider;
    }

    public CartViewViewModel createInstance() {
        return newCartViewViewModel(cartLocationUseCaseProvider,
                                    courseGpsUseCaseProvider,
                                    dataRepositoryProvider,
                                    sessionStoreProvider,
                                    dialogProvider);
    }

    /**
     * Each call returns a fresh view model; the factory holds no reference to what it builds, so
     * two calls give two separate instances.
     */
    @Override public CartViewViewModel get() {
        return createInstance();
    }

    /**
     * Passes its arguments unchanged and in the same order to the constructor.
     */
    public static CartViewViewModelFactory create(Provider<CartLastLocationUseCase> cartLocationUseCaseProvider,
                                                  Provider<CourseUseCase> courseGpsUseCaseProvider,
                                                  Provider<CompanyData> dataRepositoryProvider,
                                                  Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                                  Provider<CartActionDialog> dialogProvider) {
        return new CartViewViewModelFactory(cartLocationUseCaseProvider,
                                            courseGpsUseCaseProvider,
                                            dataRepositoryProvider,
                                            sessionStoreProvider,
                                            dialogProvider);
    }

    /**
     * Usable without a factory instance; all five providers are resolved at the moment of the
     * call, in argument order, so a provider that throws stops construction before the view model
     * exists.
     */
    public static CartViewViewModel newCartViewViewModel(Provider<CartLastLocationUseCase> cartLocationUseCaseProvider,
                                                         Provider<CourseUseCase> courseGpsUseCaseProvider,
                                                         Provider<CompanyData> dataRepositoryProvider,
                                                         Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                                         Provider<CartActionDialog> dialogProvider) {
        return new CartViewViewModel(cartLocationUseCaseProvider.get(),
                                     courseGpsUseCaseProvider.get(),
                                     dataRepositoryProvider.get(),
                                     sessionStoreProvider.get(),
                                     dialogProvider.get());
    }
}
