/*
 * Dagger factory for the app's SharedPreferences. get() calls AppModule.provideSharedPreferences,
 * which opens the private file named by the module's prefsName, and rejects a null result.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public SharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module);
  }

  public static SharedPreferences provideInstance(AppModule module) {
    return proxyProvideSharedPreferences(module);
  }

  public static SharedPreferencesFactory create(AppModule module) {
    return new SharedPreferencesFactory(module);
  }

  /**
   * Android returns the same SharedPreferences object for the same name within a process, so
   * repeated calls do not create separate stores.
   */
  public static SharedPreferences proxyProvideSharedPreferences(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
