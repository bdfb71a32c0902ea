/*
 * Wraps a Retrofit-generated CourseGPSVectorApi behind the same interface, checking arguments
 * before each call is forwarded. The proxy is held in a Kotlin Lazy, so it is created on the first
 * request, not in the constructor. The same proxy is reused for every later call.
 */
package com.elritor.yamatrackmarshal.data.network;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.elritor.yamatrackmarshal.data.network.model.request.CourseGPSVectorDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.response.CourseGPSVectorDetailsResponse;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public final class CourseGPSVectorApiService implements CourseGPSVectorApi {

    /**
     * Property-reference metadata for the lazily delegated iGolfApi property. getIGolfApi reads
     * entry 0 of this array.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(CourseGPSVectorApiService.class), "iGolfApi",
            "getIGolfApi()Lcom/elritor/yamatrackmarshal/data/network/iGolfApi;"))};
    private final Lazy iGolfApi$delegate;

    @Override
    public Observable<CourseGPSVectorDetailsResponse> postCourseGPSVectorDetails(String url, CourseGPSVectorDetailsRequest payload){
        // Both arguments must be non-null; a null throws here, before the proxy is created or any
        // request is built.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getIGolfApi().postCourseGPSVectorDetails(url, payload);
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still get one shared proxy.
     */
    private final CourseGPSVectorApi getIGolfApi() {
        Lazy lazy = this.iGolfApi$delegate;
        KProperty kProperty = CourseGPSVectorApiService.$$delegatedProperties[0];
        return (CourseGPSVectorApi) lazy.getValue();
    }

    /**
     * Only the Lazy is stored; the Retrofit instance is kept in the lambda until first use.
     */
    public CourseGPSVectorApiService(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        // The Retrofit-backed API is created on first use
        this.iGolfApi$delegate = LazyKt.lazy(() -> retrofit.create(CourseGPSVectorApi.class));
    }
}
