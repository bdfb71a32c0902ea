/*
 * Both methods do the same thing: they wrap body in a LambdaObserver and register it on liveData
 * for the owner's lifecycle. Each call adds a new observer, so registering twice delivers every
 * value twice.
 */
package com.elritor.yamatrackmarshal.presentation.extensions;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LiveDataExtensionsKt {

	public static final <T, L extends LiveData<T>> void observe(final LifecycleOwner owner, final L liveData, final Function1<? super T, Unit> body) {
		liveData.observe(owner, new LambdaObserver(body));
	}

	public static final <T, L extends LiveData<T>> void observeWithBody(LifecycleOwner owner, final L liveData, final Function1<? super T, Unit> body) {
		liveData.observe(owner, new LambdaObserver(body));
	}
}
