/*
 * Adds a mutable cart id and a request kind, shutdown or restore, to SimpleResponse; a new
 * instance starts at -1 and SHUTDOWN until its setters change them.
 */
package com.elritor.yamatrackmarshal.domain.model;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;

public final class ShutdownRestoreResponse extends SimpleResponse {

    private int idCart;
    private Request request;

    public final int getIdCart() {
        return this.idCart;
    }

    public final void setIdCart(int idCart) {
        this.idCart = idCart;
    }

    public final Request getRequest() {
        return this.request;
    }

    public final void setRequest(Request request) {
        // The Intrinsics check makes this setter throw on null, so request stays non-null from
        // construction on.
        Intrinsics.checkParameterIsNotNull(request, "<set-?>");
        this.request = request;
    }

    public ShutdownRestoreResponse() {
        this.request = Request.SHUTDOWN;
        this.idCart = -1;
    }

    public static enum Request {
        SHUTDOWN
    ,
        RESTORE
    }
}
