/*
 * Dagger factory for DnaApiService; get() delegates to newInstance, and create() only stores the
 * Retrofit provider.
 */
package com.elritor.yamatrackmarshal.data.network;

import javax.inject.Provider;

import dagger.internal.Factory;
import retrofit2.Retrofit;

public final class DnaApiServiceFactory implements Factory<DnaApiService> {
    private final Provider<Retrofit> retrofitProvider;

    public DnaApiServiceFactory(Provider<Retrofit> provider) {
        this.retrofitProvider = provider;
    }

    @Override
    public DnaApiService get() {
        return newInstance(this.retrofitProvider);
    }

    /**
     * Reads Retrofit from the provider at each call and returns a new, separate service.
     */
    public static DnaApiService newInstance(Provider<Retrofit> provider) {
        return new DnaApiService(provider.get());
    }

    public static DnaApiServiceFactory create(Provider<Retrofit> provider) {
        return new DnaApiServiceFactory(provider);
    }
}
