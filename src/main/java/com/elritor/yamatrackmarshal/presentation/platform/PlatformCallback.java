/*
 * Listener with two callbacks: onUpdate reports a marker kind, an action and cart data, and
 * onMessage passes a CartRoster.
 */
package com.elritor.yamatrackmarshal.presentation.platform;

import com.elritor.yamatrackmarshal.data.cart.CartRoster;
import com.elritor.yamatrackmarshal.data.cart.CartData;

public interface PlatformCallback {

	void onUpdate(MarkerType markerType, PlatformAction action, CartData cartData);

	void onMessage(CartRoster clicked);
}
