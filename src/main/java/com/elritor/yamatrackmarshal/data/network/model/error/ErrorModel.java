/*
 * Holds a network error: an HTTP-style status, a message, an optional property name, error and
 * violation details as org.json objects or arrays, and an ErrorType category. Every constructor
 * starts the type at INTERNAL, and the ErrorType constructor then replaces it. Fields stay mutable
 * through setters, so callers can fill a model in steps after construction.
 */
package com.elritor.yamatrackmarshal.data.network.model.error;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ErrorModel {
    /**
     * Companion has no members; it is built through the marker constructor with null.
     */
    public static final Companion Companion = new Companion(null);
    private JSONArray errorDetailsArray;
    private JSONObject errorDetailsobject;
    private String errorMessage;
    /**
     * Defaults to INTERNAL in every constructor; only setErrorType rejects null among the setters.
     */
    private ErrorType errorType;
    private String propertyName;
    private int status;
    private JSONArray violationDetailsArray;
    private JSONObject violationDetailsObject;

    public enum ErrorType {
        SIGNATURE_EXPIRED,
        FORGOT_PASS_ERROR,
        INVALID_USERNAME_OR_PASS,
        NO_ACCESS_MARSHALL,
        INTERNAL
    }

    /**
     * The only constructor that also sets the message to "Internal error"; status stays 0.
     */
    public ErrorModel() {
        this.errorType = ErrorType.INTERNAL;
        this.errorMessage = "Internal error";
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getPropertyName() {
        return this.propertyName;
    }

    public final void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public final JSONObject getErrorDetailsobject() {
        return this.errorDetailsobject;
    }

    public final void setErrorDetailsobject(JSONObject errorDetailsobject) {
        this.errorDetailsobject = errorDetailsobject;
    }

    public final JSONArray getErrorDetailsArray() {
        return this.errorDetailsArray;
    }

    public final void setErrorDetailsArray(JSONArray errorDetailsArray) {
        this.errorDetailsArray = errorDetailsArray;
    }

    public final JSONObject getViolationDetailsObject() {
        return this.violationDetailsObject;
    }

    public final void setViolationDetailsObject(JSONObject violationDetailsObject) {
        this.violationDetailsObject = violationDetailsObject;
    }

    public final JSONArray getViolationDetailsArray() {
        return this.violationDetailsArray;
    }

    public final void setViolationDetailsArray(JSONArray violationDetailsArray) {
        this.violationDetailsArray = violationDetailsArray;
    }

    public final ErrorType getErrorType() {
        return this.errorType;
    }

    /**
     * Unlike the other setters, a null argument throws here, so the type is never null.
     */
    public final void setErrorType(ErrorType errorType) {
        Intrinsics.checkParameterIsNotNull(errorType, "<set-?>");
        this.errorType = errorType;
    }

    /**
     * Sets only the type; errorMessage stays null and status stays 0, unlike the no-arg
     * constructor.
     */
    public ErrorModel(ErrorType errorType) {
        Intrinsics.checkParameterIsNotNull(errorType, "errorType");
        this.errorType = ErrorType.INTERNAL;
        this.errorType = errorType;
    }

    /**
     * The message must be non-null; the type stays INTERNAL and the details stay null.
     */
    public ErrorModel(int status, String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        this.errorType = ErrorType.INTERNAL;
        this.status = status;
        this.errorMessage = errorMessage;
    }

    /**
     * All reference arguments must be non-null, so callers without details must use another
     * constructor; the type stays INTERNAL.
     */
    public ErrorModel(int status, String errorMessage, String propertyName, JSONObject errorDetailsobject, JSONArray errorDetailsArray, JSONObject violationDetailsObject, JSONArray violationDetailsArray) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        Intrinsics.checkParameterIsNotNull(propertyName, "propertyName");
        Intrinsics.checkParameterIsNotNull(errorDetailsobject, "errorDetailsobject");
        Intrinsics.checkParameterIsNotNull(errorDetailsArray, "errorDetailsArray");
        Intrinsics.checkParameterIsNotNull(violationDetailsObject, "violationDetailsObject");
        Intrinsics.checkParameterIsNotNull(violationDetailsArray, "violationDetailsArray");
        this.errorType = ErrorType.INTERNAL;
        this.status = status;
        this.errorMessage = errorMessage;
        this.propertyName = propertyName;
        this.errorDetailsobject = errorDetailsobject;
        this.errorDetailsArray = errorDetailsArray;
        this.violationDetailsObject = violationDetailsObject;
        this.violationDetailsArray = violationDetailsArray;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored and only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * errorType is left out of the output, and null fields print as null. For example, status 401
     * with message "Bad" gives "ErrorModel{status=401, errorMessage='Bad', propertyName='null',
     * errorDetailsobject=null, ...}".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ErrorModel{status=");
        sb.append(this.status);
        sb.append(", errorMessage='");
        sb.append(this.errorMessage);
        sb.append('\'');
        sb.append(", propertyName='");
        sb.append(this.propertyName);
        sb.append('\'');
        sb.append(", errorDetailsobject=");
        sb.append(this.errorDetailsobject);
        sb.append(", errorDetailsArray=");
        sb.append(this.errorDetailsArray);
        sb.append(", violationDetailsObject=");
        sb.append(this.violationDetailsObject);
        sb.append(", violationDetailsArray=");
        sb.append(this.violationDetailsArray);
        sb.append('}');
        return sb.toString();
    }
}
