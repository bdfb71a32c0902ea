/*
 * Click listener that passes the roster it was built with to a callback, so each hole row reports
 * its own roster when clicked.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert;

import android.view.View;

import com.elritor.yamatrackmarshal.data.cart.CartRoster;

import kotlin.jvm.functions.Function1;

 final class HoleClickListener implements View.OnClickListener {
     final Function1 onClick;
     final CartRoster roster;

     HoleClickListener(Function1 onClick, CartRoster roster) {
         this.onClick = onClick;
         this.roster = roster;
     }

     @Override public final void onClick(View it) {
         onClick.invoke(roster);
     }
 }
