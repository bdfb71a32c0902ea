/*
 * Stores the CartsListAdapter into a DataListActivity's adapter field, with no checks.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist;

import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartsListAdapter;

public final class DataListActivityMembersInjector {
    public static void injectAdapter(DataListActivity activity, CartsListAdapter adapter) {
        activity.adapter = adapter;
    }
}
