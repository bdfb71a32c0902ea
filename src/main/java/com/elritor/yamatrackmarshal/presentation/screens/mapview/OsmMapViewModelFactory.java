/*
 * Holds four providers and turns them into an OsmMapViewModel on demand. The constructor only
 * stores the providers, and none is asked for a value until get() runs. Each get() asks all four
 * again and returns a new view model.
 */
package com.elritor.yamatrackmarshal.presentation.screens.mapview;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.CourseUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new OsmMapViewModel on every get().
 */
public final class OsmMapViewModelFactory implements Factory<OsmMapViewModel> {
    private final Provider<CourseUseCase> courseUseCaseProvider;
    private final Provider<CompanyData> companyDataProvider;
    private final Provider<SharedPrefsSessionStore> sessionStoreProvider;
    private final Provider<CartActionDialog> dialogProvider;

    public OsmMapViewModelFactory(Provider<CourseUseCase> courseUseCase, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        courseUseCaseProvider = courseUseCase;
        companyDataProvider = companyData;
        sessionStoreProvider = sessionStore;
        dialogProvider = dialog;
    }

    @Override
    public OsmMapViewModel get() {
        // Values are pulled in constructor order: use case, company data, session store, dialog.
        // The providers decide whether repeated calls share one CompanyData or session store, not
        // this class.
        return new OsmMapViewModel(courseUseCaseProvider.get(), companyDataProvider.get(), sessionStoreProvider.get(), dialogProvider.get());
    }

    /**
     * Static shorthand for the constructor, taking the same four providers.
     */
    public static OsmMapViewModelFactory create(Provider<CourseUseCase> courseUseCase, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        return new OsmMapViewModelFactory(courseUseCase, companyData, sessionStore, dialog);
    }
}
