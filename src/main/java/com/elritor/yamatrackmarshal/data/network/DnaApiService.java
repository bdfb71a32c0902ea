/*
 * Adapts a Retrofit-generated ApiService proxy behind the ApiService interface itself. Each public
 * method rejects a null url or payload, then forwards both unchanged to the proxy and returns its
 * Observable. The proxy is built lazily by getDnaApi on the first request, and later calls reuse
 * it. The Retrofit passed in must be able to adapt Observable return types. Requests cover cart
 * reports, details, messages, locations and shutdown or restore, company profiles and rounds,
 * course geofences and relationships, and user login, details and password reset.
 */
package com.elritor.yamatrackmarshal.data.network;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.elritor.yamatrackmarshal.data.network.model.request.CartControlRestoreRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartDetailsListRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartLastLocationRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartMessageListRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartMessageSentRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartReportByTypeRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartShutdownRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CompanyCartsRoundDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CompanyProfileDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CourseGeofenceDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CourseRelationshipListRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.UserAccountDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.UserAccountLoginRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.UserAccountPasswordResetRequest;
import com.elritor.yamatrackmarshal.data.network.model.response.CartDetailsListResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CartLastLocationResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CartMessageListResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CartReportByTypeResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CompanyCartsRoundDetailsResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CompanyProfileDetailsResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CourseGeofenceDetailsResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.CourseRelationshipListResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.UserAccountDetailsResponse;
import com.elritor.yamatrackmarshal.data.network.model.response.UserAccountLoginResponse;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public final class DnaApiService implements ApiService {

    /**
     * Property-reference metadata for the delegated dnaApi property; getDnaApi reads entry 0.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(DnaApiService.class), "dnaApi",
            "getDnaApi()Lcom/elritor/yamatrackmarshal/data/network/DnaApi;"))};
    /**
     * Holds the lazily created ApiService proxy; this field is set once, in the constructor.
     */
    private final Lazy dnaApi$delegate;

    /**
     * The payload selects the report type; the response arrives as CartReportByTypeResponse.
     */
    @Override
    public Observable<CartReportByTypeResponse> getCartReportByType(String url, CartReportByTypeRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCartReportByType(url, payload);
    }

    /**
     * Forwards the cart details list request; the call fails before the proxy is reached if either
     * argument is null.
     */
    @Override
    public Observable<CartDetailsListResponse> getCartDetailsList(String url, CartDetailsListRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCartDetailsList(url, payload);
    }

    /**
     * Forwards the cart message list request and emits the CartMessageListResponse.
     */
    @Override
    public Observable<CartMessageListResponse> getCartMessageList(String url, CartMessageListRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCartMessageList(url, payload);
    }

    /**
     * Forwards the cart last location request; the result comes from the proxy's Observable.
     */
    @Override
    public Observable<CartLastLocationResponse> getCartLastLocation(String url, CartLastLocationRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCartLastLocation(url, payload);
    }

    /**
     * Forwards the company carts round details request to the proxy unchanged.
     */
    @Override
    public Observable<CompanyCartsRoundDetailsResponse> getCompanyCartsRoundDetails(String url, CompanyCartsRoundDetailsRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCompanyCartsRoundDetails(url, payload);
    }

    /**
     * The login result is typed as UserAccountLoginResponse rather than SimpleResponse.
     */
    @Override
    public Observable<UserAccountLoginResponse> loginUserAccount(String url, UserAccountLoginRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().loginUserAccount(url, payload);
    }

    /**
     * Forwards the user account details request after the same null checks as the other methods.
     */
    @Override
    public Observable<UserAccountDetailsResponse> getUserAccountDetails(String url, UserAccountDetailsRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getUserAccountDetails(url, payload);
    }

    /**
     * Forwards the company profile details request and emits the typed response.
     */
    @Override
    public Observable<CompanyProfileDetailsResponse> getCompanyProfileDetails(String url, CompanyProfileDetailsRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCompanyProfileDetails(url, payload);
    }

    /**
     * Returns SimpleResponse, the type shared by the four command-style calls: send message,
     * shutdown, restore control and password reset.
     */
    @Override
    public Observable<SimpleResponse> sendCartMessage(String url, CartMessageSentRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().sendCartMessage(url, payload);
    }

    /**
     * Forwards the cart shutdown request; the result is a SimpleResponse.
     */
    @Override
    public Observable<SimpleResponse> shutdownCart(String url, CartShutdownRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().shutdownCart(url, payload);
    }

    /**
     * Forwards the restore cart control request; the result is a SimpleResponse.
     */
    @Override
    public Observable<SimpleResponse> restoreCartControl(String url, CartControlRestoreRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().restoreCartControl(url, payload);
    }

    /**
     * Forwards the course geofence details request to the proxy.
     */
    @Override
    public Observable<CourseGeofenceDetailsResponse> getCourseGeofenceDetails(String url, CourseGeofenceDetailsRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCourseGeofenceDetails(url, payload);
    }

    /**
     * Forwards the course relationship list request to the proxy.
     */
    @Override
    public Observable<CourseRelationshipListResponse> getCourseRelationshipList(String url, CourseRelationshipListRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().getCourseRelationshipList(url, payload);
    }

    /**
     * Forwards the password reset request; the result is a SimpleResponse.
     */
    @Override
    public Observable<SimpleResponse> resetUserAccountPassword(String url, UserAccountPasswordResetRequest payload){
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(payload, "payload");
        return getDnaApi().resetUserAccountPassword(url, payload);
    }

    /**
     * The first call runs retrofit.create under Kotlin's synchronized lazy, so concurrent first
     * callers share one proxy. The cast matches the type that lambda creates.
     */
    private final ApiService getDnaApi() {
        Lazy lazy = this.dnaApi$delegate;
        KProperty kProperty = DnaApiService.$$delegatedProperties[0];
        return (ApiService) lazy.getValue();
    }

    /**
     * A null Retrofit is rejected at construction, even though it is used only later.
     */
    public DnaApiService(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        // The Retrofit-backed API is created on first use
        this.dnaApi$delegate = LazyKt.lazy(() -> retrofit.create(ApiService.class));
    }
}
