/*
 * Dagger factory for the Retrofit from AppModule.provideSocketClient, the connect-side client.
 * Each get() asks the module again, which builds a new ApiClient, and a null result throws.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class SocketClientFactory implements Factory<Retrofit> {
  private final AppModule module;

  public SocketClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module);
  }

  public static Retrofit provideInstance(AppModule module) {
    return proxyProvideSocketClient(module);
  }

  public static SocketClientFactory create(AppModule module) {
    return new SocketClientFactory(module);
  }

  /**
   * The module method constructs its own ApiClient, separate from the one behind
   * ApiClientFactory's Retrofit.
   */
  public static Retrofit proxyProvideSocketClient(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSocketClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
