/*
 * Gson reads one entry of a company's cart round list into these fields, and transformToDomain
 * hands all twelve, unchanged, to the domain class of the same name. Every number is boxed, so a
 * key the server leaves out stays null instead of becoming 0.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * An item in CompanyCartsRoundDetailsResponse.resultList
 */
public final class CompanyCartsRoundDetailsItem implements BaseResponse {
    @SerializedName(value = "id_asset") private Integer idAsset;
    @SerializedName(value = "roundStartTime") private String roundStartTime;
    @SerializedName(value = "totalNetPace") private Integer totalNetPace;
    @SerializedName(value = "currPosHole") private Integer currPosHole;
    @SerializedName(value = "id_course") private String idCourse;
    @SerializedName(value = "totalElapsedTime") private Integer totalElapsedTime;
    @SerializedName(value = "id_trip") private Integer idTrip;
    @SerializedName(value = "holesPlayed") private Integer holesPlayed;
    @SerializedName(value = "onDest") private Integer onDest;
    @SerializedName(value = "currPosLat") private Double currPosLat;
    @SerializedName(value = "currPosLon") private Double currPosLon;
    @SerializedName(value = "assetControlOverride") private Integer assetControlOverride;

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsItem transformToDomain() {
        // The twelve arguments are matched by position only: swapping two Integer ones would still
        // compile but put, say, holesPlayed into currPosHole, so keep this order in step with the
        // domain constructor.
        return new com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsItem(idAsset, roundStartTime, totalNetPace, currPosHole, idCourse, totalElapsedTime, idTrip, holesPlayed, onDest, currPosLat, currPosLon, assetControlOverride);
    }
}
