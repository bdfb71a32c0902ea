package com.elritor.yamatrackmarshal.presentation.screens.cartslist;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.ShutdownRestoreUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a DataListViewModel from four providers. Nothing is resolved until get is called.
 */
public final class DataListViewModelFactory implements Factory<DataListViewModel> {
    private final Provider<ShutdownRestoreUseCase> useCaseProvider;
    private final Provider<CompanyData> repositoryProvider;
    private final Provider<SharedPrefsSessionStore> preferencesProvider;
    private final Provider<CartActionDialog> connectivityProvider;

    /**
     * Only stores the providers; none of them is called here.
     */
    public DataListViewModelFactory(Provider<ShutdownRestoreUseCase> useCaseProvider, Provider<CompanyData> repositoryProvider, Provider<SharedPrefsSessionStore> preferencesProvider, Provider<CartActionDialog> connectivityProvider) {
        this.useCaseProvider = useCaseProvider;
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.connectivityProvider = connectivityProvider;
    }

    public DataListViewModel createInstance() {
        return newInstance(this.useCaseProvider, this.repositoryProvider, this.preferencesProvider, this.connectivityProvider);
    }

    /**
     * Calls get on each provider in argument order, every time. Each view model receives whatever
     * the providers hand out at that moment.
     */
    public static DataListViewModel newInstance(Provider<ShutdownRestoreUseCase> useCaseProvider, Provider<CompanyData> repositoryProvider, Provider<SharedPrefsSessionStore> preferencesProvider, Provider<CartActionDialog> connectivityProvider) {
        return new DataListViewModel(useCaseProvider.get(), repositoryProvider.get(), preferencesProvider.get(), connectivityProvider.get());
    }

    /**
     * Static equivalent of the constructor.
     */
    public static DataListViewModelFactory create(Provider<ShutdownRestoreUseCase> useCaseProvider, Provider<CompanyData> repositoryProvider, Provider<SharedPrefsSessionStore> preferencesProvider, Provider<CartActionDialog> connectivityProvider) {
        return new DataListViewModelFactory(useCaseProvider, repositoryProvider, preferencesProvider, connectivityProvider);
    }

    @Override
    public DataListViewModel get() {
        return this.createInstance();
    }
}
