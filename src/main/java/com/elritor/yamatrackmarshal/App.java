/*
 * Serves as the Android application object and holds the app-wide dependency component, which is
 * built the first time getAppComponent is called and then reused. The component is given an
 * AppModule wrapping this application instance.
 */
package com.elritor.yamatrackmarshal;

import android.support.multidex.MultiDexApplication;

import com.elritor.yamatrackmarshal.presentation.injection.ScreenInjector;
import com.elritor.yamatrackmarshal.presentation.injection.ScreenInjectorComponent;
import com.elritor.yamatrackmarshal.presentation.di.AppModule;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

public final class App extends MultiDexApplication {
    /**
     * Lazy in NONE mode does no locking, so the first getAppComponent call should come from one
     * thread; concurrent first calls could each build a component.
     */
    private final Lazy appComponent;

    public final ScreenInjector getAppComponent() {
        return (ScreenInjector) this.appComponent.getValue();
    }

    public App() {
        // The component is built on first access
        this.appComponent = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0() {
            public final ScreenInjector createComponent() {
                return ScreenInjectorComponent.builder().presentationModule(new AppModule(App.this)).build();
            }

            @Override
            public Object invoke() {
                return createComponent();
            }
        });
    }
}
