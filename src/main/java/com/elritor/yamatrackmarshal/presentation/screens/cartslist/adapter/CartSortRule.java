/*
 * Eight sort keys, each ascending constant paired with a Revert form for descending order.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

public enum CartSortRule {
    ByCartName,
    ByCartNameRevert,
    ByStartTime,
    ByStartTimeRevert,
    ByPaceOfPlay,
    ByPaceOfPlayRevert,
    ByHole,
    ByHoleRevert;

    CartSortRule() {
    }
}
