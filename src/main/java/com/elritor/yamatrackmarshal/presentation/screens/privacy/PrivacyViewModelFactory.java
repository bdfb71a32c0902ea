package com.elritor.yamatrackmarshal.presentation.screens.privacy;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

/**
 * Dagger factory. Each get() builds a new PrivacyViewModel and reads all three providers again.
 * Nothing is cached here.
 */
public final class PrivacyViewModelFactory implements Factory<PrivacyViewModel> {

    private final Provider<CompanyData> dataProvider;
    private final Provider<SharedPrefsSessionStore> repositoryProvider;
    private final Provider<CartActionDialog> platformProvider;

    public PrivacyViewModelFactory(Provider<CompanyData> dataProvider,
                                          Provider<SharedPrefsSessionStore> repositoryProvider,
                                          Provider<CartActionDialog> platformProvider){
        this.dataProvider = dataProvider;
        this.repositoryProvider = repositoryProvider;
        this.platformProvider = platformProvider;
    }

    /**
     * Static form that needs no factory instance. Providers are read in this order: data, session
     * store, platform.
     */
    public static PrivacyViewModel provideViewModel(Provider<CompanyData> dataProvider,
                                                        Provider<SharedPrefsSessionStore> repositoryProvider,
                                                        Provider<CartActionDialog> platformProvider) {
        return new PrivacyViewModel(dataProvider.get(), repositoryProvider.get(), platformProvider.get());
    }

    /**
     * Stores the providers without calling them, so nothing is resolved until get().
     */
    public static PrivacyViewModelFactory create(Provider<CompanyData> dataProvider,
                                                     Provider<SharedPrefsSessionStore> repositoryProvider,
                                                     Provider<CartActionDialog> platformProvider) {
        return new PrivacyViewModelFactory(dataProvider, repositoryProvider, platformProvider);
    }


  /**
   * get() delegates here, so both paths build the model the same way.
   */
  public PrivacyViewModel createViewModel() {
    return provideViewModel(dataProvider, repositoryProvider, platformProvider);
  }

  @Override public PrivacyViewModel get() {
    return createViewModel();
  }
}
