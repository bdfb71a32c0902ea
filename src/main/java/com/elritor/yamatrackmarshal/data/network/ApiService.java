/*
 * Retrofit interface for JSON-over-POST calls to the REST back ends. Every method takes the action
 * path per call through @Url and a request object that Gson serializes as the body, and returns an
 * RxJava2 Observable. The URL is resolved against the base URL of the Retrofit that creates the
 * service, so the same interface works with either instance ApiClient builds. Four actions share
 * SimpleResponse; the rest each have their own response model.
 */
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

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @POST
    Observable<SimpleResponse> restoreCartControl(@Url String action, @Body CartControlRestoreRequest request);

    /**
     * Nothing is sent until the Observable is subscribed; each subscription makes its own HTTP
     * call, and a non-2xx status arrives as an error rather than as a value.
     */
    @POST
    Observable<CartDetailsListResponse> getCartDetailsList(@Url String action, @Body CartDetailsListRequest request);

    @POST
    Observable<CartLastLocationResponse> getCartLastLocation(@Url String action, @Body CartLastLocationRequest request);

    @POST
    Observable<CartMessageListResponse> getCartMessageList(@Url String action, @Body CartMessageListRequest request);

    /**
     * The body goes out as Gson's JSON form of requestBody; a default Gson instance leaves null
     * fields out.
     */
    @POST
    Observable<SimpleResponse> sendCartMessage(@Url String action, @Body CartMessageSentRequest requestBody);

    @POST
    Observable<CartReportByTypeResponse> getCartReportByType(@Url String action, @Body CartReportByTypeRequest request);

    @POST
    Observable<SimpleResponse> shutdownCart(@Url String action, @Body CartShutdownRequest request);

    @POST
    Observable<CompanyCartsRoundDetailsResponse> getCompanyCartsRoundDetails(@Url String action, @Body CompanyCartsRoundDetailsRequest request);

    @POST
    Observable<CompanyProfileDetailsResponse> getCompanyProfileDetails(@Url String action, @Body CompanyProfileDetailsRequest request);

    @POST
    Observable<CourseGeofenceDetailsResponse> getCourseGeofenceDetails(@Url String action, @Body CourseGeofenceDetailsRequest request);

    @POST
    Observable<CourseRelationshipListResponse> getCourseRelationshipList(@Url String action, @Body CourseRelationshipListRequest request);

    /**
     * Response JSON is mapped by Gson onto the declared type by field name; fields missing from
     * the reply keep their Java defaults.
     */
    @POST
    Observable<UserAccountDetailsResponse> getUserAccountDetails(@Url String action, @Body UserAccountDetailsRequest request);

    @POST
    Observable<UserAccountLoginResponse> loginUserAccount(@Url String action, @Body UserAccountLoginRequest request);

    /**
     * Reset reports through SimpleResponse, like restoreCartControl, sendCartMessage and
     * shutdownCart.
     */
    @POST
    Observable<SimpleResponse> resetUserAccountPassword(@Url String action, @Body UserAccountPasswordResetRequest request);
}
