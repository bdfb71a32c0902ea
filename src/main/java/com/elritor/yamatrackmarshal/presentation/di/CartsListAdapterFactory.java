/*
 * Dagger factory that builds CartsListAdapter through AppModule.provideCartsListAdapter. get()
 * goes through provideInstance, which resolves the three providers at that moment, and then
 * through proxyProvideCartsListAdapter, which hands the values to the module and rejects a null
 * result. The providers are read on each call and the module constructs a new adapter each time,
 * so every get() yields a separate adapter built from whatever those providers currently return.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartsListAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CartsListAdapterFactory implements Factory<CartsListAdapter> {
  private final AppModule module;

  /**
   * Concrete preferences store required by the module method, read again on every get().
   */
  private final Provider<SharedPrefsSessionStore> sharedPrefsProvider;

  private final Provider<CompanyData> companyDataProvider;

  private final Provider<PaceFormatter> paceValueFormatterProvider;

  public CartsListAdapterFactory(
      AppModule module,
      Provider<SharedPrefsSessionStore> sharedPrefsProvider,
      Provider<CompanyData> companyDataProvider,
      Provider<PaceFormatter> paceValueFormatterProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.companyDataProvider = companyDataProvider;
    this.paceValueFormatterProvider = paceValueFormatterProvider;
  }

  @Override
  public CartsListAdapter get() {
    return provideInstance(
        module, sharedPrefsProvider, companyDataProvider, paceValueFormatterProvider);
  }

  public static CartsListAdapter provideInstance(
      AppModule module,
      Provider<SharedPrefsSessionStore> sharedPrefsProvider,
      Provider<CompanyData> companyDataProvider,
      Provider<PaceFormatter> paceValueFormatterProvider) {
    // Java evaluates arguments left to right, so the preferences are resolved first, then
    // CompanyData, then the formatter. An exception from one provider stops the later ones.
    return proxyProvideCartsListAdapter(
        module, sharedPrefsProvider.get(), companyDataProvider.get(), paceValueFormatterProvider.get());
  }

  /**
   * Static alternative to the constructor that does nothing more.
   */
  public static CartsListAdapterFactory create(
      AppModule module,
      Provider<SharedPrefsSessionStore> sharedPrefsProvider,
      Provider<CompanyData> companyDataProvider,
      Provider<PaceFormatter> paceValueFormatterProvider) {
    return new CartsListAdapterFactory(
        module, sharedPrefsProvider, companyDataProvider, paceValueFormatterProvider);
  }

  public static CartsListAdapter proxyProvideCartsListAdapter(
      AppModule instance, SharedPrefsSessionStore prefs, CompanyData companyData, PaceFormatter paceValueFormatter) {
    // If the module returns null, this throws NullPointerException carrying the message.
    return Preconditions.checkNotNull(
        instance.provideCartsListAdapter(prefs, companyData, paceValueFormatter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
