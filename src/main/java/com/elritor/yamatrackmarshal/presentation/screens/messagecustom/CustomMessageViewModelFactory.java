/*
 * Holds four providers and builds a CustomMessageViewModel from them on demand. The constructor
 * only stores the providers, and none is asked for a value until get() runs. Every get() asks all
 * four again and returns a new view model, so two screens never share one instance through this
 * factory.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagecustom;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.SendCartMessageUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new CustomMessageViewModel on every get().
 */
public final class CustomMessageViewModelFactory implements Factory<CustomMessageViewModel> {
    private final Provider<SendCartMessageUseCase> messageSentUseCaseProvider;
    private final Provider<CompanyData> companyDataProvider;
    private final Provider<SharedPrefsSessionStore> sessionStoreProvider;
    private final Provider<CartActionDialog> dialogProvider;

    public CustomMessageViewModelFactory(Provider<SendCartMessageUseCase> messageSentUseCase, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        messageSentUseCaseProvider = messageSentUseCase;
        companyDataProvider = companyData;
        sessionStoreProvider = sessionStore;
        dialogProvider = dialog;
    }

    @Override
    public CustomMessageViewModel get() {
        // Values are pulled in constructor order: use case, company data, session store, dialog.
        // Whether the same CompanyData or store comes back each time is up to the providers.
        return new CustomMessageViewModel(messageSentUseCaseProvider.get(), companyDataProvider.get(), sessionStoreProvider.get(), dialogProvider.get());
    }

    /**
     * Static shorthand for the constructor, taking the same four providers.
     */
    public static CustomMessageViewModelFactory create(Provider<SendCartMessageUseCase> messageSentUseCase, Provider<CompanyData> companyData, Provider<SharedPrefsSessionStore> sessionStore, Provider<CartActionDialog> dialog) {
        return new CustomMessageViewModelFactory(messageSentUseCase, companyData, sessionStore, dialog);
    }
}
