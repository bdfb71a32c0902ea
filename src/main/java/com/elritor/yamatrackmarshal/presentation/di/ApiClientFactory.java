/*
 * Dagger factory that supplies the Retrofit from AppModule.provideApiClient, the API-side client
 * rather than the connect-side one. Each get() asks the module again, which builds a new
 * ApiClient, so nothing is cached here.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ApiClientFactory implements Factory<Retrofit> {
  private final AppModule module;

  public ApiClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module);
  }

  public static Retrofit provideInstance(AppModule module) {
    return proxyProvideApiClient(module);
  }

  public static ApiClientFactory create(AppModule module) {
    return new ApiClientFactory(module);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, instead of passing
   * null into the graph.
   */
  public static Retrofit proxyProvideApiClient(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApiClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
