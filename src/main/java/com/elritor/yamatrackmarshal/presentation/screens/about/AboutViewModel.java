/*
 * View model adding nothing to BaseViewModel. It hands company data, the session store and the
 * cart dialog to the base constructor, and AboutActivity uses the inherited methods.
 */
package com.elritor.yamatrackmarshal.presentation.screens.about;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;

public final class AboutViewModel extends BaseViewModel {

    public AboutViewModel(CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c,p,d);
    }
}
