package com.elritor.yamatrackmarshal.presentation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import f.n;

/**
 * Each get() builds a new ApiClient and returns its getConnectRetrofit() result, not the value
 * ApiClientFactory returns.
 */
public final class SocketClientFactory implements Factory<n> {
  private final AppModule module;

  public SocketClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public n get() {
    return provideInstance(module);
  }

  public static n provideInstance(AppModule module) {
    return proxyProvideSocketClient(module);
  }

  public static SocketClientFactory create(AppModule module) {
    return new SocketClientFactory(module);
  }

  public static n proxyProvideSocketClient(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSocketClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
