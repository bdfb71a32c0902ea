/*
 * Dagger factory that builds a ViewModelFactory from a provider of a map from ViewModel classes to
 * their providers. get() calls createFactory, which calls the static newInstance, so each get()
 * returns a new ViewModelFactory. create only wraps the given provider.
 */
package com.elritor.yamatrackmarshal.presentation.di.viewmodel.factory;

import dagger.internal.Factory;

import android.arch.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> provider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> provider) {
        this.provider = provider;
    }

    public static ViewModelFactory newInstance(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> provider) {
        // Calls provider.get() once per new factory, so each ViewModelFactory receives whatever
        // map the provider returns at that moment.
        return new ViewModelFactory(provider.get());
    }

    public static ViewModelFactoryProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> provider) {
        return new ViewModelFactoryProvider(provider);
    }

    public ViewModelFactory createFactory() {
        return ViewModelFactoryProvider.newInstance(this.provider);
    }

    @Override
    public ViewModelFactory get() {
        return this.createFactory();
    }
}
