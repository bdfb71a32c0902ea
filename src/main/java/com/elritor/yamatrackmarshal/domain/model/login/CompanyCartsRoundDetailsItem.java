/*
 * Immutable carrier of one cart's round data, built by passing twelve values to the constructor
 * and read through plain getters. Nothing is validated, parsed or defaulted here: roundStartTime
 * stays a raw string, and counters and coordinates keep whatever nulls the reply left.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

/**
 * The round a cart is on: start time ("yyMMddHHmmss", GMT), pace, position and trip.
 */
public final class CompanyCartsRoundDetailsItem {
    /**
     * Every number field is boxed and may be null; unboxing a getter result, as in int h =
     * getCurrPosHole(), throws NullPointerException when the server left that key out.
     */
    private final Integer idAsset;
    private final String roundStartTime;
    private final Integer totalNetPace;
    private final Integer currPosHole;
    private final String idCourse;
    private final Integer totalElapsedTime;
    private final Integer idTrip;
    private final Integer holesPlayed;
    private final Integer onDest;
    /**
     * Latitude and longitude are separate values, and either may be null on its own.
     */
    private final Double currPosLat;
    private final Double currPosLon;
    private final Integer assetControlOverride;

    public CompanyCartsRoundDetailsItem(Integer idAsset, String roundStartTime, Integer totalNetPace, Integer currPosHole, String idCourse, Integer totalElapsedTime, Integer idTrip, Integer holesPlayed, Integer onDest, Double currPosLat, Double currPosLon, Integer assetControlOverride) {
        this.idAsset = idAsset;
        // Stored unparsed, so a malformed time string is only noticed when something parses it.
        this.roundStartTime = roundStartTime;
        this.totalNetPace = totalNetPace;
        this.currPosHole = currPosHole;
        this.idCourse = idCourse;
        this.totalElapsedTime = totalElapsedTime;
        this.idTrip = idTrip;
        this.holesPlayed = holesPlayed;
        this.onDest = onDest;
        this.currPosLat = currPosLat;
        this.currPosLon = currPosLon;
        this.assetControlOverride = assetControlOverride;
    }

    public final Integer getIdAsset() {
        return idAsset;
    }

    public final String getRoundStartTime() {
        return roundStartTime;
    }

    public final Integer getTotalNetPace() {
        return totalNetPace;
    }

    public final Integer getCurrPosHole() {
        return currPosHole;
    }

    public final String getIdCourse() {
        return idCourse;
    }

    public final Integer getTotalElapsedTime() {
        return totalElapsedTime;
    }

    public final Integer getIdTrip() {
        return idTrip;
    }

    public final Integer getHolesPlayed() {
        return holesPlayed;
    }

    public final Integer getOnDest() {
        return onDest;
    }

    public final Double getCurrPosLat() {
        return currPosLat;
    }

    public final Double getCurrPosLon() {
        return currPosLon;
    }

    public final Integer getAssetControlOverride() {
        return assetControlOverride;
    }
}
