/*
 * Adds no members of its own to BaseViewModel; it only passes the company data, session store and
 * dialog to the base constructor. Every method PrivacyActivity calls, such as isOnline or
 * startMessageListening, is therefore inherited.
 */
package com.elritor.yamatrackmarshal.presentation.screens.privacy;

import kotlin.jvm.internal.Intrinsics;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;

public final class PrivacyViewModel extends BaseViewModel {

    public PrivacyViewModel(CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
        // These checks run after super, so the base constructor has already received the arguments
        // by the time a null is reported.
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(p, "p");
        Intrinsics.checkParameterIsNotNull(d, "d");
    }
}
