/*
 * checkVisibility throws if the view is null and otherwise reads its visibility without returning
 * or storing it.
 */
package com.elritor.yamatrackmarshal.presentation.extensions;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewExtensionsKt {

    public static final void checkVisibility(View view) {
        Intrinsics.checkParameterIsNotNull(view, "$receiver");
        view.getVisibility();
    }
}
