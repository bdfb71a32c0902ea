/*
 * Maps each server action to the name sent at the start of the URL, which getAction returns; NONE
 * carries an empty action.
 */
package com.elritor.yamatrackmarshal.data.network;

/**
 * The server actions; each carries the action name NetworkConfig puts at the start of the @Url.
 */
public enum RequestType {
    NONE(""),
    /**
     * Here and for UserDetails the constant name differs from the action, so code must send
     * getAction(), not name().
     */
    UserLogin("UserAccountLogin"),
    UserDetails("UserAccountDetails"),
    CompanyProfileDetails("CompanyProfileDetails"),
    CartReportByType("CartReportByType"),
    CourseRelationshipList("CourseRelationshipList"),
    CompanyCartsRoundDetails("CompanyCartsRoundDetails"),
    CartDetailsList("CartDetailsList"),
    CourseGeofenceDetails("CourseGeofenceDetails"),
    CartLastLocation("CartLastLocation"),
    CourseGPSVectorDetails("CourseGPSVectorDetails"),
    CartMessageList("CartMessageList"),
    CartMessageSent("CartMessageSent"),
    UserAccountPasswordReset("UserAccountPasswordReset"),
    CartShutdown("CartShutdown"),
    CartControlRestore("CartControlRestore");

    private final String action;

    RequestType(String action) {
        this.action = action;
    }

    public final String getAction() {
        return action;
    }
}
