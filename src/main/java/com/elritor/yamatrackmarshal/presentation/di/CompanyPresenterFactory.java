package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces CartActionDialog through AppModule.providePlatformPresenter.
 */
public final class CompanyPresenterFactory implements Factory<CartActionDialog> {
  private final AppModule module;

  private final Provider<CompanyData> companyDataProvider;

  public CompanyPresenterFactory(AppModule module, Provider<CompanyData> companyDataProvider) {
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
    return proxyProvideCompanyPresenter(module, companyDataProvider.get());
  }

  public static CompanyPresenterFactory create(
      AppModule module, Provider<CompanyData> companyDataProvider) {
    return new CompanyPresenterFactory(module, companyDataProvider);
  }

  public static CartActionDialog proxyProvideCompanyPresenter(
      AppModule instance, CompanyData companyData) {
    // A null from the module fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.providePlatformPresenter(companyData),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
