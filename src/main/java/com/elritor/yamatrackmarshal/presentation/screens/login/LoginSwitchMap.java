/*
 * Maps login validation results and server error types to small case numbers, so code that
 * switches on the result can switch on fixed integers instead of raw enum ordinals. Both tables
 * are filled once, in the static block, when the class loads.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login;

import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel;
import com.elritor.yamatrackmarshal.domain.timezone.LoginResult;

/**
 * Ordinal lookup tables for switches over login validation results and server error types.
 */
public final class LoginSwitchMap {
    /**
     * Indexed by LoginResult ordinal, with values 1 to 4. Any constant that is not assigned below
     * keeps Java's default of 0, which callers can treat as no mapped case.
     */
    public static final int[] LOGIN_RESULT = new int[LoginResult.values().length];
    public static final int[] ERROR_TYPE;

    static {
        LOGIN_RESULT[LoginResult.BOTH_FAILED.ordinal()] = 1;
        LOGIN_RESULT[LoginResult.USERNAME_FAILED.ordinal()] = 2;
        LOGIN_RESULT[LoginResult.PASSWORD_FAILED.ordinal()] = 3;
        LOGIN_RESULT[LoginResult.SUCCESS.ordinal()] = 4;
        // Sized from ErrorType.values(), so error types not listed below map to 0. For example,
        // INTERNAL maps to 3 whatever its position in the enum.
        ERROR_TYPE = new int[ErrorModel.ErrorType.values().length];
        ERROR_TYPE[ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS.ordinal()] = 1;
        ERROR_TYPE[ErrorModel.ErrorType.NO_ACCESS_MARSHALL.ordinal()] = 2;
        ERROR_TYPE[ErrorModel.ErrorType.INTERNAL.ordinal()] = 3;
        ERROR_TYPE[ErrorModel.ErrorType.FORGOT_PASS_ERROR.ordinal()] = 4;
        ERROR_TYPE[ErrorModel.ErrorType.SIGNATURE_EXPIRED.ordinal()] = 5;
    }
}
