/*
 * Dagger factory for CartManager. get() reads the concrete SharedPrefsSessionStore from its
 * provider and passes it to AppModule.provideFlagCartHelper, which builds a new CartManager on
 * each call. A null result throws.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.cart.CartManager;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FlagCartHelperFactory implements Factory<CartManager> {
  private final AppModule module;

  private final Provider<SharedPrefsSessionStore> sharedPrefsProvider;

  public FlagCartHelperFactory(AppModule module, Provider<SharedPrefsSessionStore> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public CartManager get() {
    return provideInstance(module, sharedPrefsProvider);
  }

  public static CartManager provideInstance(
      AppModule module, Provider<SharedPrefsSessionStore> sharedPrefsProvider) {
    return proxyProvideFlagCartHelper(module, sharedPrefsProvider.get());
  }

  /**
   * The parameter name differs from the constructor's, but it is the same SharedPrefsSessionStore
   * provider, stored as sharedPrefsProvider.
   */
  public static FlagCartHelperFactory create(
      AppModule module, Provider<SharedPrefsSessionStore> sharedPreferencesProvider) {
    return new FlagCartHelperFactory(module, sharedPreferencesProvider);
  }

  public static CartManager proxyProvideFlagCartHelper(
      AppModule instance, SharedPrefsSessionStore prefs) {
    // The module rejects a null store before constructing, and this check covers a null return.
    return Preconditions.checkNotNull(
        instance.provideFlagCartHelper(prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
