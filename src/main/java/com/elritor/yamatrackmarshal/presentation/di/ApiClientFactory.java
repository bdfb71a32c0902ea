package com.elritor.yamatrackmarshal.presentation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import f.n;

/**
 * Each get() builds a new ApiClient and returns its getApiRetrofit() result, never the value from
 * SocketClientFactory.
 */
public final class ApiClientFactory implements Factory<n> {
  private final AppModule module;

  public ApiClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public n get() {
    return provideInstance(module);
  }

  public static n provideInstance(AppModule module) {
    return proxyProvideApiClient(module);
  }

  public static ApiClientFactory create(AppModule module) {
    return new ApiClientFactory(module);
  }

  public static n proxyProvideApiClient(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApiClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
