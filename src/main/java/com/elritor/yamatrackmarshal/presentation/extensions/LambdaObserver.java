/*
 * Adapts a Kotlin Function1 to an Observer: each changed value goes to the function, and a null
 * return makes the Kotlin not-null check throw.
 */
package com.elritor.yamatrackmarshal.presentation.extensions;

import android.arch.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class LambdaObserver implements Observer {
    private final Function1 body;

    LambdaObserver(Function1 body) {
        this.body = body;
    }

    @Override
    public final void onChanged(Object obj) {
        Intrinsics.checkExpressionValueIsNotNull(this.body.invoke(obj), "invoke(...)");
    }
}
