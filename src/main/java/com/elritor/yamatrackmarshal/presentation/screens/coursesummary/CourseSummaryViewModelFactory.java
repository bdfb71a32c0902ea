/*
 * Dagger factory that builds a new CourseSummaryViewModel on every get call from three stored
 * providers. get delegates to createInstance, which calls the static newCourseSummaryViewModel.
 * That method calls each provider's get once, in the order company data, session store, dialog,
 * which matches the view model constructor. create wraps the constructor for static use.
 */
package com.elritor.yamatrackmarshal.presentation.screens.coursesummary;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseSummaryViewModelFactory implements Factory<CourseSummaryViewModel> {
    private final Provider<CompanyData> dataRepositoryProvider;
    private final Provider<CartActionDialog> dialogProvider;
    private final Provider<SharedPrefsSessionStore> sessionStoreProvider;

    /**
     * Providers are only stored; none is invoked until a view model is requested.
     */
    public CourseSummaryViewModelFactory(Provider<CompanyData> dataRepositoryProvider,
                                         Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                         Provider<CartActionDialog> dialogProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.dialogProvider = dialogProvider;
    }

    public CourseSummaryViewModel createInstance() {
        return newCourseSummaryViewModel(dataRepositoryProvider,
                                         sessionStoreProvider,
                                         dialogProvider);
    }

    /**
     * No instance is kept, so two calls yield two separate view models.
     */
    @Override public CourseSummaryViewModel get() {
        return createInstance();
    }

    public static CourseSummaryViewModelFactory create(Provider<CompanyData> dataRepositoryProvider,
                                                       Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                                       Provider<CartActionDialog> dialogProvider) {
        return new CourseSummaryViewModelFactory(dataRepositoryProvider,
                                                 sessionStoreProvider,
                                                 dialogProvider);
    }

    /**
     * Usable without a factory; a provider that throws aborts construction before the view model
     * is created.
     */
    public static CourseSummaryViewModel newCourseSummaryViewModel(Provider<CompanyData> dataRepositoryProvider,
                                                                   Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                                                   Provider<CartActionDialog> dialogProvider) {
        return new CourseSummaryViewModel(dataRepositoryProvider.get(),
                                          sessionStoreProvider.get(),
                                          dialogProvider.get());
    }
}
