/*
 * Dagger factory that builds a new AboutViewModel on each get by taking one value from each of
 * three providers and passing them to the constructor. The static create wraps the providers in a
 * factory. The static newInstance performs the construction, so it can also be called without a
 * factory object.
 */
package com.elritor.yamatrackmarshal.presentation.screens.about;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AboutViewModelFactory implements Factory<AboutViewModel> {
  private final Provider<CompanyData> dataRepositoryProvider;

  private final Provider<SharedPrefsSessionStore> preferencesProvider;

  private final Provider<CartActionDialog> dialogProvider;

  public AboutViewModelFactory(
      Provider<CompanyData> dataRepositoryProvider,
      Provider<SharedPrefsSessionStore> preferencesProvider,
      Provider<CartActionDialog> dialogProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.dialogProvider = dialogProvider;
  }

  @Override
  public AboutViewModel get() {
    // Each call asks the providers again and returns a new view model; nothing is cached here.
    return newInstance(dataRepositoryProvider, preferencesProvider, dialogProvider);
  }

  public static AboutViewModel newInstance(
      Provider<CompanyData> dataRepositoryProvider,
      Provider<SharedPrefsSessionStore> preferencesProvider,
      Provider<CartActionDialog> dialogProvider) {
    // Provider values are passed in constructor order: company data, session store, dialog.
    return new AboutViewModel(dataRepositoryProvider.get(), preferencesProvider.get(), dialogProvider.get());
  }

  public static AboutViewModelFactory create(
      Provider<CompanyData> dataRepositoryProvider,
      Provider<SharedPrefsSessionStore> preferencesProvider,
      Provider<CartActionDialog> dialogProvider) {
    return new AboutViewModelFactory(dataRepositoryProvider, preferencesProvider, dialogProvider);
  }
}
