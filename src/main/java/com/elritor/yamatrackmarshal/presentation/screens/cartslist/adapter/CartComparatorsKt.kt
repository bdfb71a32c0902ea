@file:JvmName("CartComparatorsKt")

package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter

import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.cart.CartRoster
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification
import java.util.Locale

fun compareCartItems(a: CartData, b: CartData): Int {
    // toIntOrNull gives null for non-numeric or out-of-range names; "007" and "7" both become 7
    // and compare equal.
    val cartNameIntOne =
        a.cartName?.toIntOrNull()
    val cartNameIntTwo =
        b.cartName?.toIntOrNull()

    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart

    /** Check flagcarts */
    val diff = flagIndicatorTwo.compareTo(flagIndicatorOne)
    if (diff != 0)
        return diff

    /** Numeric names first in ascending order, then the others alphabetically */
    if (cartNameIntOne != null && cartNameIntTwo == null)
        return  -1 // -1 means less than
    if (cartNameIntOne == null && cartNameIntTwo != null)
        return  1 // 1 means greater than

    if (cartNameIntOne != null && cartNameIntTwo != null) {
        if (cartNameIntOne == cartNameIntTwo)
            return 0
        return if (cartNameIntOne < cartNameIntTwo) -1 else 1
    }

    // Reached only when neither name parses as an Int; a null name then ties with any other name.
    if(a.cartName == null || b.cartName == null)
        return 0

    // Names are uppercased with the device locale, so the alphabetical order ignores case and can
    // differ between locales.
    return (a.cartName!!.uppercase(Locale.getDefault())).compareTo((b.cartName!!.uppercase(Locale.getDefault())))
}

/**
 * Higher netPace comes first, so paces 8 and 3 order as 8, 3.
 */
fun compareHolesByPace(a: CartRoster, b: CartRoster): Int {
    return if (a.cartReportData.differentialPace == b.cartReportData.differentialPace)
         0
    else if (a.cartReportData.differentialPace > b.cartReportData.differentialPace)
        -1
    else 1
}

fun compareNotifications(a: MarshalNotification, b: MarshalNotification): Int {
    /** Check flagcarts */
    val diff = a.flagCart.compareTo(b.flagCart)
    if (diff != 0)
        // Negating reverses the Boolean order, so flagCart true sorts before false.
        return -1 * diff

    /** Newest first */
    return b.dateReceived.compareTo(a.dateReceived)
}

fun compareCartItemsDescending(a: CartData,
                                       b: CartData): Int {

    val cartNameIntOne =
        a.cartName?.toIntOrNull()
    val cartNameIntTwo =
        b.cartName?.toIntOrNull()

    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart

    // Any pair with a flag cart uses the ascending order, so flag carts lead and keep ascending
    // name order among themselves.
    if (flagIndicatorOne || flagIndicatorTwo) {
        return compareCartItems(a, b)
    }

    /** Numeric names first in descending order, then the others in reverse alphabetical order */
    if (cartNameIntOne != null && cartNameIntTwo == null)
        return  -1
    if (cartNameIntOne == null && cartNameIntTwo != null)
        return  1

    if (cartNameIntOne != null && cartNameIntTwo != null) {
        if (cartNameIntOne == cartNameIntTwo)
            return 0
        // Larger numbers come first, so "10" goes before "2"; numeric names still precede
        // non-numeric ones.
        return if (cartNameIntOne < cartNameIntTwo) 1 else -1
    }

    if (a.cartName == null || b.cartName == null)
        return 0

    /** Reverse the order of the letters */
    return (b.cartName!!.uppercase(Locale.getDefault())).compareTo(a.cartName!!.uppercase(Locale.getDefault()))
}

/**
 * The parameters are declared as (b, a), so the first argument lands in b and the lowest netPace
 * comes first; paces 3 and 8 order as 3, 8.
 */
fun compareHolesByPaceDescending(b: CartRoster, a: CartRoster): Int {
    return if (a.cartReportData.differentialPace == b.cartReportData.differentialPace)
         0
    else if (a.cartReportData.differentialPace > b.cartReportData.differentialPace)
        -1
    else 1
}

/**
 * Orders by currentHole, where -1 means no hole: flag carts first, then carts with a hole before
 * those without, then not behind pace before behind pace, then lowest hole first. Behind-pace
 * pairs and pairs without a hole fall back to compareCartItems.
 */
fun compareCartItemsByHole(a: CartData, b: CartData): Int {
    val totalOne = a.currentHole
    val totalTwo = b.currentHole

    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart

    // Handle flag carts first
    // All flag carts are sorted first
    if ((flagIndicatorOne && flagIndicatorTwo) || (!flagIndicatorOne && !flagIndicatorTwo)) {
        // Both are flag carts or both are not flag carts
        if (totalOne != -1 && totalTwo != -1) {
            // Both carts have a value
            if (a.isBehindPace && b.isBehindPace) {
                return compareCartItems(a, b)
            } else if (!a.isBehindPace && b.isBehindPace) {
                return -1
            } else if (a.isBehindPace && !b.isBehindPace) {
                return 1
            }
            else {
                return when {
                    totalOne == totalTwo -> 0
                    totalOne < totalTwo -> -1
                    totalOne > totalTwo -> 1
                    else -> {
                        compareCartItems(a, b)
                    }
                }
            }
        } else if (totalOne != -1 && totalTwo == -1) {
            // An entry with a value comes before an entry without one
            return -1
        } else if (totalOne == -1 && totalTwo != -1) {
            // Entry without a value comes after an entry with one
            return 1
        }
        return compareCartItems(a, b)
    } else {
        // Compare flag carts before non-flag carts
        return if (flagIndicatorOne) -1 else 1
    }
}

/**
 * Lowest holeNumber comes first.
 */
fun compareHolesByNumber(a: CartRoster,
                                 b: CartRoster): Int {
    return if (a.holeNumber == b.holeNumber)
        0
    else if (a.holeNumber < b.holeNumber)
        -1
    else
        1
}

/**
 * Same ranking as compareCartItemsByHole, except the highest hole comes first among carts not
 * behind pace; carts without a hole still go last.
 */
fun compareCartItemsByHoleDescending(a: CartData, b: CartData): Int {
    val totalOne = a.currentHole
    val totalTwo = b.currentHole

    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart

    // Handle flag carts first
    // All flag carts are sorted first
    if ((flagIndicatorOne && flagIndicatorTwo) || (!flagIndicatorOne && !flagIndicatorTwo)) {
        // Both are flag carts or both are not flag carts
        if (totalOne != -1 && totalTwo != -1) {
            // Both carts have a value
            if (a.isBehindPace && b.isBehindPace) {
                return compareCartItems(a, b)
            } else if (!a.isBehindPace && b.isBehindPace) {
                return -1
            } else if (a.isBehindPace && !b.isBehindPace) {
                return 1
            }
            else {
                return when {
                    totalOne == totalTwo -> 0
                    totalOne > totalTwo -> -1
                    totalOne < totalTwo -> 1
                    else -> {
                        compareCartItems(a, b)
                    }
                }
            }
        } else if (totalOne != -1 && totalTwo == -1) {
            // An entry with a value comes before an entry without one
            return -1
        } else if (totalOne == -1 && totalTwo != -1) {
            // Entry without a value comes after an entry with one
            return 1
        }
        return compareCartItems(a, b)
    } else {
        // Compare flag carts before non-flag carts
        return if (flagIndicatorOne) -1 else 1
    }
}
/**
 * The parameters are declared as (b, a), so -1 comes back when the first argument has the higher
 * holeNumber; holes 4 and 9 order as 9, 4.
 */
fun compareHolesByNumberDescending(b: CartRoster,
                                   a: CartRoster): Int {
    return if (a.holeNumber == b.holeNumber)
        0
    else if (a.holeNumber < b.holeNumber)
        -1
    else
        1
}

/**
 * Flag carts first, then in-use carts before the rest. In-use pairs go earliest startTime first;
 * other pairs fall back to compareCartItems.
 */
fun compareCartItemsByDate(a: CartData, b: CartData): Int {
    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart

    // Handle flag carts first
    // All flag carts are sorted first
    if ((flagIndicatorOne && flagIndicatorTwo) || (!flagIndicatorOne && !flagIndicatorTwo)) {
        // Both are flag carts or both are not flag carts
        if (a.state == CartData.CartState.inUse && b.state == CartData.CartState.inUse) {
            // Both carts are in use, compare by time
            if (a.startTime == b.startTime) return 0
            // Reached only when the start times differ, so at least one is non-null; an in-use
            // cart with a null startTime next to one with a value makes !! throw.
            return if (a.startTime!!.before(b.startTime!!)) -1 else 1
        } else if (a.state == CartData.CartState.inUse && b.state != CartData.CartState.inUse) {
            // a is in use, b is not in use, so a should come before b
            return -1
        } else if (a.state != CartData.CartState.inUse && b.state == CartData.CartState.inUse) {
            // b is in use, a is not in use, so b should come before a
            return 1
        }
        return compareCartItems(a, b)
    } else {
        // Compare flag carts before non-flag carts
        return if (flagIndicatorOne) -1 else 1
    }
}
/**
 * Same ranking as compareCartItemsByDate, but in-use pairs go latest startTime first.
 */
fun compareCartItemsByDateDescending(a: CartData, b: CartData): Int {
    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart

    // Handle flag carts first
    // All flag carts are sorted first
    if ((flagIndicatorOne && flagIndicatorTwo) || (!flagIndicatorOne && !flagIndicatorTwo)) {
        // Both are flag carts or both are not flag carts
        if (a.state == CartData.CartState.inUse && b.state == CartData.CartState.inUse) {
            // Both carts are in use, compare by time. Order in descending order
            if (a.startTime == b.startTime) return 0
            // Reached only when the start times differ; a null startTime on an in-use cart next to
            // a non-null one makes !! throw.
            return if (a.startTime!!.after(b.startTime!!)) -1 else 1
        } else if (a.state == CartData.CartState.inUse && b.state != CartData.CartState.inUse) {
            // a is in use, b is not in use, so a should come before b
            return -1
        } else if (a.state != CartData.CartState.inUse && b.state == CartData.CartState.inUse) {
            // b is in use, a is not in use, so b should come before a
            return 1
        }
        return compareCartItems(a, b)
    } else {
        // Compare flag carts before non-flag carts
        return if (flagIndicatorOne) -1 else 1
    }
}

fun compareCartItemsByPace(a: CartData, b: CartData): Int {
    var paceOne = a.totalNetPace
    var paceTwo = b.totalNetPace
    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart
    var stateOne = a.state
    var stateTwo = b.state

    // A cart with returnAreaStatus 1 that is not active is ranked as not in use with no pace,
    // whatever its own state and totalNetPace hold.
    if (a.returnAreaStatus == 1 && a.cartStatus != "active") {
        stateOne = CartData.CartState.notInUse
        paceOne = null
    }

    if (b.returnAreaStatus == 1 && b.cartStatus != "active") {
        stateTwo = CartData.CartState.notInUse
        paceTwo = null
    }

    if (stateOne == CartData.CartState.inUse && stateTwo == CartData.CartState.inUse) {
        // Within one flag group, a cart with no pace goes after one with a pace. Across flag
        // groups, the flag cart comes first.
        if (paceOne == null || paceTwo == null) {
            val aIsFlaggedCart = flagIndicatorOne && flagIndicatorTwo
            val bIsFlaggedCart = !flagIndicatorOne && !flagIndicatorTwo

            return if (aIsFlaggedCart || bIsFlaggedCart) {
                if (paceOne == paceTwo) 0 else if (paceOne == null) 1 else -1
            } else {
                if (flagIndicatorOne) {
                    -1
                } else {
                    1
                }
            }
        }

        if ((flagIndicatorOne && flagIndicatorTwo) || (!flagIndicatorOne && !flagIndicatorTwo)) {
            // Both are flag carts or both are not flag carts
            return if (paceOne == paceTwo) {
                0
            } else if (paceOne < paceTwo) {
                // Returning 1 when paceOne is smaller puts the larger totalNetPace first, so
                // paces 5 and 2 order as 5, 2.
                1
            } else {
                -1
            }
        } else {
            // Compare flag carts before non-flag carts
            return if (flagIndicatorOne) -1 else 1
        }
    } else if (stateOne == CartData.CartState.inUse && stateTwo != CartData.CartState.inUse) {
        // carts in use come before carts not in use
        if (flagIndicatorOne && flagIndicatorTwo) {
            return -1
        } else if (!flagIndicatorOne && !flagIndicatorTwo) {
            return -1
        } else if (!flagIndicatorOne && flagIndicatorTwo) {
            // A flag cart stays ahead of a non-flag cart even when only the non-flag cart is in
            // use; the flag outranks the in-use state.
            return 1
        } else if (flagIndicatorOne && !flagIndicatorTwo) {
            return -1
        }
    } else if (stateOne != CartData.CartState.inUse && stateTwo == CartData.CartState.inUse) {
        // carts not in use come after carts in use
        if (flagIndicatorOne && flagIndicatorTwo) {
            return 1
        } else if (!flagIndicatorOne && !flagIndicatorTwo) {
            return 1
        } else if (!flagIndicatorOne && flagIndicatorTwo) {
            return 1
        } else if (flagIndicatorOne && !flagIndicatorTwo) {
            return -1
        }
    }
    // Reached when neither cart counts as in use, or when the state checks leave no result; flag
    // carts come first, then the name order applies.
    return compareCartItems(a, b)
}

fun compareCartItemsByPaceDescending(a: CartData, b: CartData): Int {
    var paceOne = a.totalNetPace
    var paceTwo = b.totalNetPace
    val flagIndicatorOne = a.isFlagCart
    val flagIndicatorTwo = b.isFlagCart
    var stateOne = a.state
    var stateTwo = b.state

    if (a.returnAreaStatus == 1 && a.cartStatus != "active") {
        stateOne = CartData.CartState.notInUse
        paceOne = null
    }

    if (b.returnAreaStatus == 1 && b.cartStatus != "active") {
        stateTwo = CartData.CartState.notInUse
        paceTwo = null
    }

    if (stateOne == CartData.CartState.inUse && stateTwo == CartData.CartState.inUse) {
        if (paceOne == null || paceTwo == null) {
            val aIsFlaggedCart = flagIndicatorOne && flagIndicatorTwo
            val bIsFlaggedCart = !flagIndicatorOne && !flagIndicatorTwo

            return if (aIsFlaggedCart || bIsFlaggedCart) {
                if (paceOne == paceTwo) 0 else if (paceOne == null) 1 else -1
            } else {
                if (flagIndicatorOne) {
                    -1
                } else {
                    1
                }
            }
        }

        if ((flagIndicatorOne && flagIndicatorTwo) || (!flagIndicatorOne && !flagIndicatorTwo)) {
            // Both are flag carts or both are not flag carts
            return if (paceOne == paceTwo) {
                0
            } else if (paceOne > paceTwo) {
                // Returning 1 when paceOne is larger puts the smaller totalNetPace first, so
                // paces 5 and 2 order as 2, 5.
                1
            } else {
                -1
            }
        } else {
            // Compare flag carts before non-flag carts
            return if (flagIndicatorOne) -1 else 1
        }
    } else if (stateOne == CartData.CartState.inUse && stateTwo != CartData.CartState.inUse) {
        if (flagIndicatorOne && flagIndicatorTwo) {
            return -1
        } else if (!flagIndicatorOne && !flagIndicatorTwo) {
            return -1
        } else if (!flagIndicatorOne && flagIndicatorTwo) {
            return 1
        } else if (flagIndicatorOne && !flagIndicatorTwo) {
            return -1
        }
    } else if (stateOne != CartData.CartState.inUse && stateTwo == CartData.CartState.inUse) {
        if (flagIndicatorOne && flagIndicatorTwo) {
            return 1
        } else if (!flagIndicatorOne && !flagIndicatorTwo) {
            return 1
        } else if (!flagIndicatorOne && flagIndicatorTwo) {
            return 1
        } else if (flagIndicatorOne && !flagIndicatorTwo) {
            return -1
        }
    }
    return compareCartItems(a, b)
}
