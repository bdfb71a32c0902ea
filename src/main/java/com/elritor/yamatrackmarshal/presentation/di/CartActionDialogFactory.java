/*
 * get passes the module and the CompanyData provider to provideInstance, which resolves the
 * provider and goes through proxyProvideCartActionDialog into the module. create is the static way
 * to build the factory. Nothing is cached here, so every get asks the module for a dialog again.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces CartActionDialog through AppModule.provideCartActionDialog.
 */
public final class CartActionDialogFactory implements Factory<CartActionDialog> {
  /**
   * The module whose provideCartActionDialog builds every dialog; it is held for the factory's
   * lifetime.
   */
  private final AppModule module;

  private final Provider<CompanyData> companyDataProvider;

  public CartActionDialogFactory(AppModule module, Provider<CompanyData> companyDataProvider) {
    this.module = module;
    this.companyDataProvider = companyDataProvider;
  }

  @Override
  public CartActionDialog get() {
    return provideInstance(module, companyDataProvider);
  }

  public static CartActionDialog provideInstance(
      AppModule module, Provider<CompanyData> companyDataProvider) {
    // CompanyData is resolved on each get(), so each dialog holds whatever instance the provider
    // hands out at that moment.
    return proxyProvideCartActionDialog(module, companyDataProvider.get());
  }

  public static CartActionDialogFactory create(
      AppModule module, Provider<CompanyData> companyDataProvider) {
    // Only stores the two arguments; neither the module nor the provider is called until get.
    return new CartActionDialogFactory(module, companyDataProvider);
  }

  public static CartActionDialog proxyProvideCartActionDialog(
      AppModule instance, CompanyData companyData) {
    // A null from the module fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideCartActionDialog(companyData),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
