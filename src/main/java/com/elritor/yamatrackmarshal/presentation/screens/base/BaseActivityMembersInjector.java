/*
 * Assigns injected collaborators to a BaseActivity's fields: the view model factory, the dialog
 * manager, the cart action dialog and the pace formatter. Each setter only stores the reference it
 * is given, with no null check and no ordering between setters. A field stays unset until its
 * setter has run.
 */
package com.elritor.yamatrackmarshal.presentation.screens.base;

import android.arch.lifecycle.ViewModelProvider;

import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;

/**
 * Static setters that write straight into BaseActivity fields. Method names differ from the fields
 * they fill; injectCartActionDialog, for example, sets marshalMessageDialogManager.
 */
public final class BaseActivityMembersInjector {
    public static void injectViewModelFactory(BaseActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }

    /**
     * A DialogManager lands in dialogManager, even though the method name speaks of a platform
     * helper.
     */
    public static void injectPlatformHelper(BaseActivity activity, DialogManager dialogManager) {
        activity.dialogManager = dialogManager;
    }

    public static void injectCartActionDialog(BaseActivity activity, CartActionDialog dialog) {
        activity.marshalMessageDialogManager = dialog;
    }

    public static void injectPaceFormatter(BaseActivity activity, PaceFormatter formatter) {
        activity.paceValueFormatter = formatter;
    }
}
