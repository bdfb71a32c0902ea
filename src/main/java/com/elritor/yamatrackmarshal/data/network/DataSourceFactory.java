/*
 * Dagger factory that assembles a NetworkRepository from four providers: network config, the DNA
 * API service, the course GPS vector service and the shared-preferences session store. create()
 * only stores the providers; nothing is resolved until get(), which delegates to newInstance.
 */
package com.elritor.yamatrackmarshal.data.network;

import javax.inject.Provider;

import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;

import dagger.internal.Factory;

public final class DataSourceFactory implements Factory<NetworkRepository> {
    private final Provider<NetworkConfig> configProvider;
    private final Provider<DnaApiService> dnaApiServiceProvider;
    private final Provider<CourseGPSVectorApiService> courseGPSVectorApiProvider;
    private final Provider<SharedPrefsSessionStore> localStoreProvider;

    public DataSourceFactory(Provider<NetworkConfig> configProvider, Provider<DnaApiService> dnaApiServiceProvider, Provider<CourseGPSVectorApiService> courseGPSVectorApiProvider, Provider<SharedPrefsSessionStore> localStoreProvider) {
        this.configProvider = configProvider;
        this.dnaApiServiceProvider = dnaApiServiceProvider;
        this.courseGPSVectorApiProvider = courseGPSVectorApiProvider;
        this.localStoreProvider = localStoreProvider;
    }

    @Override
    public NetworkRepository get() {
        return newInstance(this.configProvider, this.dnaApiServiceProvider, this.courseGPSVectorApiProvider, this.localStoreProvider);
    }

    /**
     * Each provider is read once per call, in constructor argument order: config, DNA service, GPS
     * service, session store. Each call builds a new repository, so any sharing depends on how the
     * providers are scoped.
     */
    public static NetworkRepository newInstance(Provider<NetworkConfig> configProvider, Provider<DnaApiService> dnaApiServiceProvider, Provider<CourseGPSVectorApiService> courseGPSVectorApiProvider, Provider<SharedPrefsSessionStore> localStoreProvider) {
        return new NetworkRepository(configProvider.get(), dnaApiServiceProvider.get(), courseGPSVectorApiProvider.get(), localStoreProvider.get());
    }

    public static DataSourceFactory create(Provider<NetworkConfig> configProvider, Provider<DnaApiService> dnaApiServiceProvider, Provider<CourseGPSVectorApiService> courseGPSVectorApiProvider, Provider<SharedPrefsSessionStore> localStoreProvider) {
        return new DataSourceFactory(configProvider, dnaApiServiceProvider, courseGPSVectorApiProvider, localStoreProvider);
    }
}
