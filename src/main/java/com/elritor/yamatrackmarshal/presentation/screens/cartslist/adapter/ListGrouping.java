/*
 * Two grouping choices, Fleet and Hole, with no fields or behavior.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

public enum ListGrouping {
    Fleet,
    Hole;

    ListGrouping() {
    }
}
