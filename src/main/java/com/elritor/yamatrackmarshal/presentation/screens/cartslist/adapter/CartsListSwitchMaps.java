/*
 * Declares an empty final class with no fields or methods.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

public final class CartsListSwitchMaps {
}
