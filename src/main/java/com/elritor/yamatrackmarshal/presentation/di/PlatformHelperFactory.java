/*
 * Dagger factory that returns the DialogManager from AppModule.providePlatformHelper. The module
 * constructs one with no arguments on every call, so each get() yields a new instance. A null
 * return throws NullPointerException.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.presentation.platform.DialogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformHelperFactory implements Factory<DialogManager> {
  private final AppModule module;

  public PlatformHelperFactory(AppModule module) {
    this.module = module;
  }

  /**
   * Declared before get(), but it is the same static path that get() uses; the order has no
   * effect.
   */
  public static DialogManager provideInstance(AppModule module) {
    return proxyProvidePlatformHelper(module);
  }

  @Override
  public DialogManager get() {
    return provideInstance(module);
  }

  public static PlatformHelperFactory create(AppModule module) {
    return new PlatformHelperFactory(module);
  }

  public static DialogManager proxyProvidePlatformHelper(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providePlatformHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
