package com.elritor.yamatrackmarshal.presentation.screens.base;

import android.arch.lifecycle.s;

import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;

/**
 * Static setters that write straight into BaseActivity fields. Method names differ from the fields
 * they fill; injectConnectivity, for example, sets marshalMessageDialogManager.
 */
public final class BaseActivityMembersInjector {
    public static void injectViewModelFactory(BaseActivity activity, s.a_2 factory) {
        activity.viewModelFactory = factory;
    }

    public static void injectNavigator(BaseActivity activity, DialogManager dialogManager) {
        activity.dialogManager = dialogManager;
    }

    public static void injectConnectivity(BaseActivity activity, CartActionDialog dialog) {
        activity.marshalMessageDialogManager = dialog;
    }

    public static void injectBaseEvent(BaseActivity activity, PaceFormatter formatter) {
        activity.paceValueFormatter = formatter;
    }
}
