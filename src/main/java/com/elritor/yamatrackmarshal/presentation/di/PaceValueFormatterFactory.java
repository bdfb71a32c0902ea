/*
 * Dagger factory with no provider inputs. get() calls AppModule.providePaceValueFormatter, which
 * builds a new PaceFormatter from the app's Resources and the App itself, and throws if the module
 * returns null.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaceValueFormatterFactory implements Factory<PaceFormatter> {
  private final AppModule module;

  public PaceValueFormatterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PaceFormatter get() {
    return provideInstance(module);
  }

  public static PaceFormatter provideInstance(AppModule module) {
    return proxyProvidePaceValueFormatter(module);
  }

  /**
   * Static alternative to the constructor with the same effect.
   */
  public static PaceValueFormatterFactory create(AppModule module) {
    return new PaceValueFormatterFactory(module);
  }

  public static PaceFormatter proxyProvidePaceValueFormatter(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providePaceValueFormatter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
