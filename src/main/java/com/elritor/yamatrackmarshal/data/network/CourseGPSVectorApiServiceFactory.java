/*
 * Dagger factory that builds a CourseGPSVectorApiService from a Retrofit provider; create() wraps
 * the provider, and get() delegates to newInstance.
 */
package com.elritor.yamatrackmarshal.data.network;

import javax.inject.Provider;

import dagger.internal.Factory;
import retrofit2.Retrofit;

public final class CourseGPSVectorApiServiceFactory implements Factory<CourseGPSVectorApiService> {
    private final Provider<Retrofit> retrofitProvider;

    public CourseGPSVectorApiServiceFactory(Provider<Retrofit> provider) {
        this.retrofitProvider = provider;
    }

    @Override
    public CourseGPSVectorApiService get() {
        return newInstance(this.retrofitProvider);
    }

    /**
     * Retrofit is taken from the provider at each call, and each call returns a new service.
     */
    public static CourseGPSVectorApiService newInstance(Provider<Retrofit> provider) {
        return new CourseGPSVectorApiService(provider.get());
    }

    public static CourseGPSVectorApiServiceFactory create(Provider<Retrofit> provider) {
        return new CourseGPSVectorApiServiceFactory(provider);
    }
}
