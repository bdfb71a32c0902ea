/*
 * Maps enum constants to small case numbers starting at 1, so a switch can read
 * TABLE[constant.ordinal()]. The three tables are built once in the static initializer. Any
 * constant not listed keeps the default 0.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist;

import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel;
import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse;
import com.elritor.yamatrackmarshal.presentation.platform.PlatformAction;

// Ordinal lookup tables for switches over these enums
public final class DataListSwitchMaps {
    /**
     * Sized to the number of PlatformAction constants, so every ordinal is a valid index.
     */
    public static final int[] CART_ACTION = new int[PlatformAction.values().length];
    public static final int[] ERROR_TYPE;
    public static final int[] SHUTDOWN_RESTORE_REQUEST;

    static {
        CART_ACTION[PlatformAction.VIEW.ordinal()] = 1;
        CART_ACTION[PlatformAction.FLAG.ordinal()] = 2;
        // A switch reading CART_ACTION[PlatformAction.MESSAGE.ordinal()] gets 3.
        CART_ACTION[PlatformAction.MESSAGE.ordinal()] = 3;
        CART_ACTION[PlatformAction.SHUTDOWN.ordinal()] = 4;
        CART_ACTION[PlatformAction.RESTORE.ordinal()] = 5;
        ERROR_TYPE = new int[ErrorModel.ErrorType.values().length];
        ERROR_TYPE[ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS.ordinal()] = 1;
        ERROR_TYPE[ErrorModel.ErrorType.NO_ACCESS_MARSHALL.ordinal()] = 2;
        ERROR_TYPE[ErrorModel.ErrorType.INTERNAL.ordinal()] = 3;
        ERROR_TYPE[ErrorModel.ErrorType.SIGNATURE_EXPIRED.ordinal()] = 4;
        ERROR_TYPE[ErrorModel.ErrorType.FORGOT_PASS_ERROR.ordinal()] = 5;
        // SHUTDOWN reads 1 and RESTORE reads 2; any other Request constant reads 0.
        SHUTDOWN_RESTORE_REQUEST = new int[ShutdownRestoreResponse.Request.values().length];
        SHUTDOWN_RESTORE_REQUEST[ShutdownRestoreResponse.Request.SHUTDOWN.ordinal()] = 1;
        SHUTDOWN_RESTORE_REQUEST[ShutdownRestoreResponse.Request.RESTORE.ordinal()] = 2;
    }
}
