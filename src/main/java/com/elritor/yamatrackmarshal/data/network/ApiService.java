package com.elritor.yamatrackmarshal.data.network;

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

import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Every method takes an action string and then one request object. Calls that only report an
 * outcome (restore, send message, shutdown, password reset) return SimpleResponse. The rest return
 * a response type of their own.
 */
public interface ApiService {
    @POST
    io.reactivex.Observable<SimpleResponse> restoreCartControl(@Url String action, @retrofit2.http.Body CartControlRestoreRequest request);

    @POST
    io.reactivex.Observable<CartDetailsListResponse> getCartDetailsList(@Url String action, @retrofit2.http.Body CartDetailsListRequest request);

    @POST
    io.reactivex.Observable<CartLastLocationResponse> getCartLastLocation(@Url String action, @retrofit2.http.Body CartLastLocationRequest request);

    @POST
    io.reactivex.Observable<CartMessageListResponse> getCartMessageList(@Url String action, @retrofit2.http.Body CartMessageListRequest request);

    @POST
    io.reactivex.Observable<SimpleResponse> sendCartMessage(@Url String action, @retrofit2.http.Body CartMessageSentRequest requestBody);

    @POST
    io.reactivex.Observable<CartReportByTypeResponse> getCartReportByType(@Url String action, @retrofit2.http.Body CartReportByTypeRequest request);

    @POST
    io.reactivex.Observable<SimpleResponse> shutdownCart(@Url String action, @retrofit2.http.Body CartShutdownRequest request);

    @POST
    io.reactivex.Observable<CompanyCartsRoundDetailsResponse> getCompanyCartsRoundDetails(@Url String action, @retrofit2.http.Body CompanyCartsRoundDetailsRequest request);

    @POST
    io.reactivex.Observable<CompanyProfileDetailsResponse> getCompanyProfileDetails(@Url String action, @retrofit2.http.Body CompanyProfileDetailsRequest request);

    @POST
    io.reactivex.Observable<CourseGeofenceDetailsResponse> getCourseGeofenceDetails(@Url String action, @retrofit2.http.Body CourseGeofenceDetailsRequest request);

    @POST
    io.reactivex.Observable<CourseRelationshipListResponse> getCourseRelationshipList(@Url String action, @retrofit2.http.Body CourseRelationshipListRequest request);

    @POST
    io.reactivex.Observable<UserAccountDetailsResponse> getUserAccountDetails(@Url String action, @retrofit2.http.Body UserAccountDetailsRequest request);

    @POST
    io.reactivex.Observable<UserAccountLoginResponse> loginUserAccount(@Url String action, @retrofit2.http.Body UserAccountLoginRequest request);

    @POST
    io.reactivex.Observable<SimpleResponse> resetUserAccountPassword(@Url String action, @retrofit2.http.Body UserAccountPasswordResetRequest request);
}
