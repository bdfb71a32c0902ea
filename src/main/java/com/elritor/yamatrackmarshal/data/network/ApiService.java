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

import f.c.o;
import f.c.x;

/**
 * Every method takes an action string and then one request object. Calls that only report an
 * outcome (restore, send message, shutdown, password reset) return SimpleResponse. The rest return
 * a response type of their own.
 */
public interface ApiService {
    @o
    b.a.f_2<SimpleResponse> restoreCartControl(@x String action, @f.c.a_2 CartControlRestoreRequest request);

    @o
    b.a.f_2<CartDetailsListResponse> getCartDetailsList(@x String action, @f.c.a_2 CartDetailsListRequest request);

    @o
    b.a.f_2<CartLastLocationResponse> getCartLastLocation(@x String action, @f.c.a_2 CartLastLocationRequest request);

    @o
    b.a.f_2<CartMessageListResponse> getCartMessageList(@x String action, @f.c.a_2 CartMessageListRequest request);

    @o
    b.a.f_2<SimpleResponse> sendCartMessage(@x String action, @f.c.a_2 CartMessageSentRequest requestBody);

    @o
    b.a.f_2<CartReportByTypeResponse> getCartReportByType(@x String action, @f.c.a_2 CartReportByTypeRequest request);

    @o
    b.a.f_2<SimpleResponse> shutdownCart(@x String action, @f.c.a_2 CartShutdownRequest request);

    @o
    b.a.f_2<CompanyCartsRoundDetailsResponse> getCompanyCartsRoundDetails(@x String action, @f.c.a_2 CompanyCartsRoundDetailsRequest request);

    @o
    b.a.f_2<CompanyProfileDetailsResponse> getCompanyProfileDetails(@x String action, @f.c.a_2 CompanyProfileDetailsRequest request);

    @o
    b.a.f_2<CourseGeofenceDetailsResponse> getCourseGeofenceDetails(@x String action, @f.c.a_2 CourseGeofenceDetailsRequest request);

    @o
    b.a.f_2<CourseRelationshipListResponse> getCourseRelationshipList(@x String action, @f.c.a_2 CourseRelationshipListRequest request);

    @o
    b.a.f_2<UserAccountDetailsResponse> getUserAccountDetails(@x String action, @f.c.a_2 UserAccountDetailsRequest request);

    @o
    b.a.f_2<UserAccountLoginResponse> loginUserAccount(@x String action, @f.c.a_2 UserAccountLoginRequest request);

    @o
    b.a.f_2<SimpleResponse> resetUserAccountPassword(@x String action, @f.c.a_2 UserAccountPasswordResetRequest request);
}
