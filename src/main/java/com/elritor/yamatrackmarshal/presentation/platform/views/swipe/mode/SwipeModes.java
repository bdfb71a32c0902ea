package com.elritor.yamatrackmarshal.presentation.platform.views.swipe.mode;

/**
 * SwipeMode which defines how items can be swiped.
 */
public class SwipeModes {
    /**
     * SwipeStateManager keeps one open position in Single mode and a set of open positions in
     * Multiple mode.
     */
    public enum SwipeMode {

        /**
         * Only can swipe one item at the same time.(default)
         */
        Single,

        /**
         * Can swipe multiple items at the same time.
         */
        Multiple

    }
}
