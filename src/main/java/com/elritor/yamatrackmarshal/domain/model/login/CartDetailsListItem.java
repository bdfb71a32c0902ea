/*
 * Immutable record of one cart's details, filled once by the constructor and read back through
 * getters. Lists of these items reach LoginData through CartDetailsListResponse.toLoginData, which
 * passes the list along as it is.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import kotlin.jvm.internal.Intrinsics;

public final class CartDetailsListItem {
    private final String cartName;
    private final String idDevice;
    private final int idCart;
    /**
     * Boxed, so a missing device model stays null instead of turning into zero.
     */
    private final Integer idDeviceModel;
    private final String cartStatus;
    /**
     * Boxed like idDeviceModel; a null here means no value was given, and getControllerAccess
     * returns it unchanged.
     */
    private final Integer controllerAccess;
    /**
     * Also boxed and unchecked, so callers must handle null before unboxing it.
     */
    private final Integer assetControlOverride;

    /**
     * Only cartName goes through Intrinsics.checkParameterIsNotNull, so the other references may be null; idCart is a primitive
     * and always holds a value.
     */
    public CartDetailsListItem(String cartName, String idDevice, int idCart, Integer idDeviceModel, String cartStatus, Integer controllerAccess, Integer assetControlOverride) {
        Intrinsics.checkParameterIsNotNull(cartName, "cartName");
        this.cartName = cartName;
        this.idDevice = idDevice;
        this.idCart = idCart;
        this.idDeviceModel = idDeviceModel;
        this.cartStatus = cartStatus;
        this.controllerAccess = controllerAccess;
        this.assetControlOverride = assetControlOverride;
    }

    public final String getCartName() {
        return this.cartName;
    }

    public final String getIdDevice() {
        return this.idDevice;
    }

    public final int getIdCart() {
        return this.idCart;
    }

    public final Integer getIdDeviceModel() {
        return this.idDeviceModel;
    }

    public final String getCartStatus() {
        return this.cartStatus;
    }

    public final Integer getControllerAccess() {
        return this.controllerAccess;
    }

    public final Integer getAssetControlOverride() {
        return this.assetControlOverride;
    }
}
