/*
 * Binds SessionStore to SharedPrefsSessionStore. get() resolves the concrete store from its
 * provider, and AppModule.provideSharedPrefsRepository returns it unchanged, typed as the
 * interface. The CartManager and CartsListAdapter factories ask for the concrete type instead, so
 * they bypass this binding.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.repository.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPrefsRepositoryFactory implements Factory<SessionStore> {
  private final AppModule module;

  private final Provider<SharedPrefsSessionStore> sharedPrefsImplProvider;

  public SharedPrefsRepositoryFactory(
      AppModule module, Provider<SharedPrefsSessionStore> sharedPrefsImplProvider) {
    this.module = module;
    this.sharedPrefsImplProvider = sharedPrefsImplProvider;
  }

  @Override
  public SessionStore get() {
    return provideInstance(module, sharedPrefsImplProvider);
  }

  public static SessionStore provideInstance(
      AppModule module, Provider<SharedPrefsSessionStore> sharedPrefsImplProvider) {
    return proxyProvideSharedPrefsRepository(module, sharedPrefsImplProvider.get());
  }

  public static SharedPrefsRepositoryFactory create(
      AppModule module, Provider<SharedPrefsSessionStore> sharedPrefsImplProvider) {
    return new SharedPrefsRepositoryFactory(module, sharedPrefsImplProvider);
  }

  public static SessionStore proxyProvideSharedPrefsRepository(
      AppModule instance, SharedPrefsSessionStore prefsImpl) {
    // Throws NullPointerException with this message on a null return; the module already rejects a
    // null argument.
    return Preconditions.checkNotNull(
        instance.provideSharedPrefsRepository(prefsImpl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
