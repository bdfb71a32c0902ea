/*
 * Gson fills these private fields from one entry of a cart details list, and transformToDomain
 * copies them unchanged into the domain class of the same name. idCart is a primitive, so an entry
 * without id_cart reads as 0, while every other field stays null when its key is absent.
 */
package com.elritor.yamatrackmarshal.data.network.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * An item in CartDetailsListResponse.resultList
 */
public final class CartDetailsListItem implements BaseResponse {
    @SerializedName(value = "cartName") private String cartName;
    @SerializedName(value = "id_device") private String idDevice;
    @SerializedName(value = "id_cart") private int idCart;
    @SerializedName(value = "id_deviceModel") private Integer idDeviceModel;
    @SerializedName(value = "cartStatus") private String cartStatus;
    @SerializedName(value = "controllerAccess") private Integer controllerAccess;
    @SerializedName(value = "assetControlOverride") private Integer assetControlOverride;

    @Override
    public com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListItem transformToDomain() {
        // Arguments are matched by position only, so this order must stay in step with the domain
        // constructor.
        return new com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListItem(cartName, idDevice, idCart, idDeviceModel, cartStatus, controllerAccess, assetControlOverride);
    }
}
