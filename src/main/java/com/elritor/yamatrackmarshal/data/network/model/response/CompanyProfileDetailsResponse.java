/*
 * Holds a company's profile settings, a timezone, a daylight-savings value and a tracking access
 * username and password, and copies them field by field into the domain response. None of the
 * fields has an annotation, so their JSON keys follow the field names under Gson's naming policy.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import kotlin.jvm.internal.Intrinsics;

public final class CompanyProfileDetailsResponse implements BaseResponse {
    private final String timezone;
    private final int daylightSavings;
    private final String trackingAccessUsername;
    private final String trackingAccessPassword;

    public CompanyProfileDetailsResponse(String timezone, int daylightSavings, String trackingAccessUsername, String trackingAccessPassword) {
        // Only timezone is null-checked; both tracking access strings may be null and pass through
        // as such.
        Intrinsics.checkParameterIsNotNull(timezone, "timezone");
        this.timezone = timezone;
        this.daylightSavings = daylightSavings;
        this.trackingAccessUsername = trackingAccessUsername;
        this.trackingAccessPassword = trackingAccessPassword;
    }

    public final int getDaylightSavings() {
        return daylightSavings;
    }

    public final String getTimezone() {
        return timezone;
    }

    public final String getTrackingAccessPassword() {
        return trackingAccessPassword;
    }

    public final String getTrackingAccessUsername() {
        return trackingAccessUsername;
    }

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CompanyProfileDetailsResponse transformToDomain() {
        // Passes the four values in the same order as this class's own constructor takes them.
        return new com.elritor.yamatrackmarshal.domain.model.login.CompanyProfileDetailsResponse(
            this.timezone, this.daylightSavings, this.trackingAccessUsername,
            this.trackingAccessPassword
        );
    }
}
