/*
 * Orders CartRoster entries by a sort rule fixed at construction. It chooses one of four hole
 * comparisons in CartComparatorsKt, and compare simply forwards to comparePaceOrHole.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

import com.elritor.yamatrackmarshal.data.cart.CartRoster;

import java.util.Comparator;

public final class PaceHoleComparator implements Comparator<CartRoster>{
    private final CartSortRule sortRule;

    @Override
    public int compare(CartRoster aObj, CartRoster bObj) {
        return comparePaceOrHole(aObj, bObj);
    }

    public int comparePaceOrHole(CartRoster a, CartRoster b) {
        switch (this.sortRule) {
            case ByPaceOfPlay: {
                return CartComparatorsKt.compareHolesByPace(a, b);
            }
            case ByPaceOfPlayRevert: {
                return CartComparatorsKt.compareHolesByPaceDescending(a, b);
            }
            case ByHoleRevert: {
                return CartComparatorsKt.compareHolesByNumberDescending(a, b);
            }
            // The default covers ByHole as well as the cart-name and start-time rules and their
            // Revert forms, so ByStartTimeRevert, for example, still yields ascending hole
            // numbers. A null rule makes the switch throw NullPointerException.
            default: {
                // Any other rule falls back to ascending hole order
                return CartComparatorsKt.compareHolesByNumber(a, b);
            }
        }
    }
    public PaceHoleComparator(CartSortRule sortRule) {
        this.sortRule = sortRule;
    }

}
