/*
 * Supplies NetworkConfig to the graph. get() calls provideInstance, which reads the SessionStore
 * provider, and then proxyProvideNetworkConfig, which calls AppModule.provideNetworkConfig to wrap
 * that store in a new NetworkConfig and rejects a null result.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.network.NetworkConfig;
import com.elritor.yamatrackmarshal.domain.repository.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for NetworkConfig. Every get() resolves SessionStore again and calls the module, so
 * nothing is cached here.
 */
public final class NetworkConfigFactory implements Factory<NetworkConfig> {
  private final AppModule module;

  /**
   * Typed as the SessionStore interface, unlike the concrete-store providers used by the
   * CartManager and adapter factories.
   */
  private final Provider<SessionStore> sharedPrefsRepositoryProvider;

  public NetworkConfigFactory(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    this.module = module;
    this.sharedPrefsRepositoryProvider = sharedPrefsRepositoryProvider;
  }

  @Override
  public NetworkConfig get() {
    return provideInstance(module, sharedPrefsRepositoryProvider);
  }

  public static NetworkConfig provideInstance(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    // If the provider throws, the module is never called.
    return proxyProvideNetworkConfig(module, sharedPrefsRepositoryProvider.get());
  }

  public static NetworkConfigFactory create(
      AppModule module, Provider<SessionStore> sharedPrefsRepositoryProvider) {
    return new NetworkConfigFactory(module, sharedPrefsRepositoryProvider);
  }

  public static NetworkConfig proxyProvideNetworkConfig(
      AppModule instance, SessionStore sharedPrefsRepository) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideNetworkConfig(sharedPrefsRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
