/*
 * Dagger factory for DataListViewModel that keeps one Provider for each constructor argument.
 * Every get() builds a new view model and pulls each dependency from its provider at that moment.
 * Whether those dependencies are shared or fresh depends on the providers' bindings. create()
 * wraps the providers. newInstance() is the static path that calls get() on the four providers and
 * the constructor, and createInstance and get both go through it.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.ShutdownRestoreUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DataListViewModelFactory implements Factory<DataListViewModel> {
    private final Provider<ShutdownRestoreUseCase> useCaseProvider;
    private final Provider<CompanyData> repositoryProvider;
    private final Provider<SharedPrefsSessionStore> preferencesProvider;
    private final Provider<CartActionDialog> dialogProvider;

    public DataListViewModelFactory(Provider<ShutdownRestoreUseCase> useCaseProvider, Provider<CompanyData> repositoryProvider, Provider<SharedPrefsSessionStore> preferencesProvider, Provider<CartActionDialog> dialogProvider) {
        this.useCaseProvider = useCaseProvider;
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.dialogProvider = dialogProvider;
    }

    public DataListViewModel createInstance() {
        return newInstance(this.useCaseProvider, this.repositoryProvider, this.preferencesProvider, this.dialogProvider);
    }

    public static DataListViewModel newInstance(Provider<ShutdownRestoreUseCase> useCaseProvider, Provider<CompanyData> repositoryProvider, Provider<SharedPrefsSessionStore> preferencesProvider, Provider<CartActionDialog> dialogProvider) {
        // Arguments follow the constructor order: use case, repository, preferences, dialog.
        return new DataListViewModel(useCaseProvider.get(), repositoryProvider.get(), preferencesProvider.get(), dialogProvider.get());
    }

    public static DataListViewModelFactory create(Provider<ShutdownRestoreUseCase> useCaseProvider, Provider<CompanyData> repositoryProvider, Provider<SharedPrefsSessionStore> preferencesProvider, Provider<CartActionDialog> dialogProvider) {
        return new DataListViewModelFactory(useCaseProvider, repositoryProvider, preferencesProvider, dialogProvider);
    }

    @Override
    public DataListViewModel get() {
        // No caching: two get() calls return two separate view models.
        return this.createInstance();
    }
}
