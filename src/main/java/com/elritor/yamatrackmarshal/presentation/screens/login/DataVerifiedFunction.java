package com.elritor.yamatrackmarshal.presentation.screens.login;

import c.d.a.b_2;
import c.d.b.i;
import c.d.b.j;
import c.d.b.s;
import c.h.c_2;
import c.p;

import com.elritor.yamatrackmarshal.domain.timezone.LoginResult;

/**
 * Forwards a LoginResult to LogInActivity.handleDataStatusFrom for the activity passed as
 * receiver. It is used by the password field's editor action and mirrors DataVerifiedHandler.
 */
final class DataVerifiedFunction extends i implements b_2 {
    DataVerifiedFunction(LogInActivity receiver) {
        super(1, receiver);
    }

    @Override
    public final c_2 a() {
        return s.a(LogInActivity.class);
    }

    @Override
    public Object a(Object p1) {
        forwardDataStatus((LoginResult) p1);
        return p.a;
    }

    public final void forwardDataStatus(LoginResult p1) {
        // The result reaches the activity only after this check on p1.
        j.b(p1, "p1");
        LogInActivity.handleDataStatusFrom((LogInActivity) this.a, p1);
    }

    @Override
    public final String b() {
        return "onDataVerified";
    }

    @Override
    public final String c() {
        return "onDataVerified(Lcom/elritor/yamatrackmarshal/domain/extension/InputDataStatus;)V";
    }
}
