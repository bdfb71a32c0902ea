/*
 * View model for the course summary screen that adds nothing of its own: it passes company data,
 * session store and dialog straight to BaseViewModel, so whatever behaviour it has comes from
 * there.
 */
package com.elritor.yamatrackmarshal.presentation.screens.coursesummary;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;

public final class CourseSummaryViewModel extends BaseViewModel {

    public CourseSummaryViewModel(CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
    }
}
