/*
 * Holds company profile settings from a response and writes them into a LoginData. toLoginData
 * calls four setters on the object it is given and returns that same object, so it can be chained
 * with the other toLoginData steps that fill the same LoginData.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import kotlin.jvm.internal.Intrinsics;

public final class CompanyProfileDetailsResponse {

    private final String timezone;
    /**
     * Kept as a plain int and copied unchanged into LoginData by toLoginData.
     */
    private final int daylightSavings;
    private final String trackingAccessUsername;
    private final String trackingAccessPassword;

    /**
     * Only timezone goes through Intrinsics.checkParameterIsNotNull, so the tracking-access username and password may be null.
     */
    public CompanyProfileDetailsResponse(String timezone, int daylightSavings, String trackingAccessUsername, String trackingAccessPassword) {
        Intrinsics.checkParameterIsNotNull(timezone, "timezone");
        this.timezone = timezone;
        this.daylightSavings = daylightSavings;
        this.trackingAccessUsername = trackingAccessUsername;
        this.trackingAccessPassword = trackingAccessPassword;
    }

    public final int getDaylightSavings() {
        return this.daylightSavings;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public final String getTrackingAccessPassword() {
        return this.trackingAccessPassword;
    }

    public final String getTrackingAccessUsername() {
        return this.trackingAccessUsername;
    }

    public final LoginData toLoginData(LoginData loginData) {
        // Throws before any setter runs if loginData is null, so that case leaves nothing half
        // updated.
        Intrinsics.checkParameterIsNotNull(loginData, "loginData");
        loginData.setTimeZone(timezone);
        loginData.setDaylightSavings(daylightSavings);
        // These two values are forwarded as they are, null included, since the constructor checks
        // only timezone.
        loginData.setTrackingAccessUsername(trackingAccessUsername);
        loginData.setTrackingAccessPassword(trackingAccessPassword);
        return loginData;
    }
}
