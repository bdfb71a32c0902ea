/*
 * Dagger factory for SharedPrefsSessionStore: get builds a new store on each call from whatever
 * SharedPreferences the provider returns at that moment, so each call yields a distinct store
 * instance.
 */
package com.elritor.yamatrackmarshal.data.preferences;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsSessionStoreFactory implements Factory<SharedPrefsSessionStore> {
    private final Provider<SharedPreferences> preferencesProvider;

    public SharedPrefsSessionStoreFactory(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static SharedPrefsSessionStore newStore(Provider<SharedPreferences> preferencesProvider) {
        return new SharedPrefsSessionStore(preferencesProvider.get());
    }

    /**
     * create only wraps the provider; no store is built until get is called.
     */
    public static SharedPrefsSessionStoreFactory create(Provider<SharedPreferences> preferencesProvider) {
        return new SharedPrefsSessionStoreFactory(preferencesProvider);
    }

    @Override
    public SharedPrefsSessionStore get() {
        return newStore(this.preferencesProvider);
    }
}
