/*
 * Function object bound to a LogInActivity: invoke casts its argument to LoginResult, checks it is
 * non-null and passes it to the activity's handleDataStatusFrom bridge. getName and getSignature
 * return the fixed name and descriptor this callable reports to Kotlin reflection.
 */
package com.elritor.yamatrackmarshal.presentation.screens.login;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Unit;

import com.elritor.yamatrackmarshal.domain.timezone.LoginResult;

final class DataVerifiedFunction extends FunctionReference implements Function1 {
    DataVerifiedFunction(LogInActivity receiver) {
        super(1, receiver);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(LogInActivity.class);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-LoginResult argument fails this cast with ClassCastException before anything
        // reaches the activity.
        forwardDataStatus((LoginResult) p1);
        return Unit.INSTANCE;
    }

    public final void forwardDataStatus(LoginResult p1) {
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        LogInActivity.handleDataStatusFrom((LogInActivity) this.receiver, p1);
    }

    @Override
    public final String getName() {
        return "onDataVerified";
    }

    @Override
    public final String getSignature() {
        return "onDataVerified(Lcom/elritor/yamatrackmarshal/domain/extension/InputDataStatus;)V";
    }
}
