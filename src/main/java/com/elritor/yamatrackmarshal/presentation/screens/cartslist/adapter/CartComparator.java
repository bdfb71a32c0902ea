/*
 * Orders CartData items by a sort rule fixed at construction. compare passes both items to
 * compareCarts, which picks one top-level function in CartComparatorsKt for the rule. Each of the
 * eight CartSortRule constants has its own branch. Each Revert constant maps to the descending
 * variant of the same key.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

import kotlin.NoWhenBranchMatchedException;

import com.elritor.yamatrackmarshal.data.cart.CartData;

import java.util.Comparator;

public final class CartComparator implements Comparator<CartData>{
    private final CartSortRule sortRule;

    @Override
    public int compare(CartData aObj, CartData bObj) {
        return compareCarts(aObj, bObj);
    }

    public int compareCarts(CartData a, CartData b) {
        // Switching on a null sortRule throws NullPointerException, so the comparator needs a
        // non-null rule.
        switch (this.sortRule) {
            case ByCartName: {
                return CartComparatorsKt.compareCartItems(a, b);
            }
            case ByStartTime: {
                return CartComparatorsKt.compareCartItemsByDate(a, b);
            }
            case ByPaceOfPlay: {
                return CartComparatorsKt.compareCartItemsByPace(a, b);
            }
            case ByHole: {
                return CartComparatorsKt.compareCartItemsByHole(a, b);
            }
            case ByCartNameRevert: {
                return CartComparatorsKt.compareCartItemsDescending(a, b);
            }
            case ByStartTimeRevert: {
                return CartComparatorsKt.compareCartItemsByDateDescending(a, b);
            }
            case ByPaceOfPlayRevert: {
                return CartComparatorsKt.compareCartItemsByPaceDescending(a, b);
            }
            case ByHoleRevert: {
                return CartComparatorsKt.compareCartItemsByHoleDescending(a, b);
            }
            default: {
                // Reached only by a rule with no case above; it throws Kotlin's
                // NoWhenBranchMatchedException instead of returning an ordering.
                throw new NoWhenBranchMatchedException();
            }
        }
    }
    public CartComparator(CartSortRule sortRule) {
        this.sortRule = sortRule;
    }
}
