/*
 * Map-screen view model that only hands the company data, session store and dialog to
 * BaseViewModel. It adds no state or methods of its own, so all it exposes comes from the base
 * class.
 */
package com.elritor.yamatrackmarshal.presentation.screens.mapview;

import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.usecase.CourseUseCase;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel;

/**
 * Map of one cart. The cart's location is the one CompanyData holds (round details); its
 * ChangedLocation events (BaseViewModel's cart stream) move the marker.
 */
public final class OsmMapViewModel extends BaseViewModel {
    /**
     * The use case is taken for the injection signature, but only the other three arguments go to
     * the base constructor.
     */
    public OsmMapViewModel(CourseUseCase courseUseCase, CompanyData c, SharedPrefsSessionStore p, CartActionDialog d) {
        super(c, p, d);
    }
}
