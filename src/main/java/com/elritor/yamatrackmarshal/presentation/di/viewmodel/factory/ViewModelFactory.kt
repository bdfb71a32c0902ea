package com.elritor.yamatrackmarshal.presentation.di.viewmodel.factory

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import javax.inject.Provider

/**
 * An implementation of [ViewModelProvider.Factory] that knows how to create ViewModels based
 * on a map of [ViewModel] sub-classes to their Provider.
 */

class ViewModelFactory(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {
    /**
     * An exact key match is used first. A ViewModel with no exact or subtype match raises
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = creators[modelClass]

        // Fall back to the first registered class that is a subtype of the requested one.
        if (creator == null) {
            for ((key, value) in creators) {
                // A key matches when it equals modelClass or is a subclass of it. When several
                // keys match, the map's iteration order decides which one is used.
                if (modelClass.isAssignableFrom(key)) {
                    @Suppress("UNCHECKED_CAST")
                    creator = value as Provider<out ViewModel>
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("Unknown ViewModel class $modelClass")
        }

        try {
            @Suppress("UNCHECKED_CAST")
            return creator!!.get() as T
        } catch (e: Exception) {
            // Any failure inside the creator reaches the caller wrapped in a RuntimeException.
            throw RuntimeException(e)
        }
    }
}
