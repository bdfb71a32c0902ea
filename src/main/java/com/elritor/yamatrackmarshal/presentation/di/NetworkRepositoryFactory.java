/*
 * Binds TrackingRepository to NetworkRepository. get() resolves a NetworkRepository from its
 * provider, and AppModule.provideNetworkRepository returns that same object typed as the
 * interface. Nothing new is built here, so callers asking for TrackingRepository get whatever
 * instance the NetworkRepository provider returns, shared or not.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import com.elritor.yamatrackmarshal.data.network.NetworkRepository;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkRepositoryFactory implements Factory<TrackingRepository> {
  private final AppModule module;

  private final Provider<NetworkRepository> networkClientProvider;

  public NetworkRepositoryFactory(
      AppModule module, Provider<NetworkRepository> networkClientProvider) {
    this.module = module;
    this.networkClientProvider = networkClientProvider;
  }

  @Override
  public TrackingRepository get() {
    return provideInstance(module, networkClientProvider);
  }

  public static TrackingRepository provideInstance(
      AppModule module, Provider<NetworkRepository> networkClientProvider) {
    return proxyProvideNetworkRepository(module, networkClientProvider.get());
  }

  public static NetworkRepositoryFactory create(
      AppModule module, Provider<NetworkRepository> networkClientProvider) {
    return new NetworkRepositoryFactory(module, networkClientProvider);
  }

  public static TrackingRepository proxyProvideNetworkRepository(
      AppModule instance, NetworkRepository clientImpl) {
    // Checks the returned interface reference for null; the module has already rejected a null
    // argument.
    return Preconditions.checkNotNull(
        instance.provideNetworkRepository(clientImpl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
