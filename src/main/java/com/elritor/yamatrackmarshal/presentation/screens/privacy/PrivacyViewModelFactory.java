/*
 * Supplies PrivacyViewModel instances for Dagger. An instance holds three providers, and each get
 * builds a new view model by pulling one value from each provider through provideViewModel. create
 * and the public constructor produce equivalent factories. Nothing is cached here, so any reuse
 * depends on whoever calls get.
 */
package com.elritor.yamatrackmarshal.presentation.screens.privacy;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

public final class PrivacyViewModelFactory implements Factory<PrivacyViewModel> {

    /**
     * Kept as providers, not values, so every get reads them afresh.
     */
    private final Provider<CompanyData> dataProvider;
    private final Provider<SharedPrefsSessionStore> sessionStoreProvider;
    private final Provider<CartActionDialog> dialogProvider;

    public PrivacyViewModelFactory(Provider<CompanyData> dataProvider,
                                          Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                          Provider<CartActionDialog> dialogProvider){
        this.dataProvider = dataProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.dialogProvider = dialogProvider;
    }

    /**
     * Static form that needs no factory instance. Providers are read in this order: data, session
     * store, dialog.
     */
    public static PrivacyViewModel provideViewModel(Provider<CompanyData> dataProvider,
                                                        Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                                        Provider<CartActionDialog> dialogProvider) {
        return new PrivacyViewModel(dataProvider.get(), sessionStoreProvider.get(), dialogProvider.get());
    }

    /**
     * Gives the same factory as calling the constructor with the same three providers.
     */
    public static PrivacyViewModelFactory create(Provider<CompanyData> dataProvider,
                                                     Provider<SharedPrefsSessionStore> sessionStoreProvider,
                                                     Provider<CartActionDialog> dialogProvider) {
        return new PrivacyViewModelFactory(dataProvider, sessionStoreProvider, dialogProvider);
    }


  /**
   * Each call returns a new PrivacyViewModel; whether the three dependencies are also new depends
   * on how each provider is bound.
   */
  public PrivacyViewModel createViewModel() {
    return provideViewModel(dataProvider, sessionStoreProvider, dialogProvider);
  }

  /**
   * Entry point required by Dagger's Factory; it delegates so that the instance path and the
   * static path build the view model the same way.
   */
  @Override public PrivacyViewModel get() {
    return createViewModel();
  }
}
