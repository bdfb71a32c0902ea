/*
 * Checks that every CartSortRule puts the flagged cart first and then orders the other carts by
 * name, start time, pace or hole, each forwards and reversed. It also checks that every rule gives
 * opposite signs when its two arguments are swapped. The carts are real CartData objects. Each
 * gets its hole, pace and round start by applying a PaceNotification, so the comparator reads the
 * same state the app builds from the notification socket.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter;

import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.data.cart.CourseChangeNotifier;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.PaceNotification;
import com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The fleet sort rules: the flagged cart leads every order, each rule and its reverse, and the Comparator contract. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CartComparatorTest {
    // name, hole, pace (s), round start (GMT); "1" has no round
    private final CartData flagged = cart(104, "4", 9, 300, "110000");
    /**
     * JUnit creates a new test instance for each test method, so these carts and the flag set on
     * one of them never carry over from one test to the next.
     */
    private final CartData early = cart(103, "3", 7, 200, "090000");
    private final CartData ahead = cart(102, "2", 3, -60, "100000");
    private final CartData idle = cart(101, "1", -1, 0, null);

    @Test
    public void eachRuleAndItsReverseKeepTheFlaggedCartFirst() {
        // Only this test sets the flag. The contract test below runs with no cart flagged.
        flagged.setFlagCart(true);
        // Names "1", "2", "3" sort idle, ahead, early. The flagged "4" still comes first, although
        // it would sort last by name.
        assertOrder(CartSortRule.ByCartName, flagged, idle, ahead, early);
        assertOrder(CartSortRule.ByCartNameRevert, flagged, early, ahead, idle);
        // Round starts 090000 before 100000 put early ahead of ahead. The idle cart has no round,
        // so it goes last here and again in the reversed order.
        assertOrder(CartSortRule.ByStartTime, flagged, early, ahead, idle);
        assertOrder(CartSortRule.ByStartTimeRevert, flagged, ahead, early, idle);
        // Pace 200 comes before -60, so the larger pace leads. The reversed rule swaps the two,
        // and the cart with no pace stays last either way.
        assertOrder(CartSortRule.ByPaceOfPlay, flagged, early, ahead, idle);
        assertOrder(CartSortRule.ByPaceOfPlayRevert, flagged, ahead, early, idle);
        // Hole 3 comes before hole 7 (ahead before early). The reversed rule puts early first, and
        // the idle cart stays last.
        assertOrder(CartSortRule.ByHole, flagged, ahead, early, idle);
        assertOrder(CartSortRule.ByHoleRevert, flagged, early, ahead, idle);
    }

    @Test
    public void everyRuleKeepsTheComparatorContract() {
        // The twin has the same hole, pace and start as early, so the two compare as a tie. The
        // assertion then needs 0 in both directions.
        CartData twin = cart(105, "5", 7, 200, "090000");
        // in use, with no pace yet
        CartData unpaced = cart(107, "7", 2, 0, "093000");
        CartData unpacedTwin = cart(108, "8", 2, 0, "093000");
        // A null total pace on a cart that is in a round covers the comparator's null branch.
        // Having two such carts also covers null against null.
        unpaced.setTotalNetPace(null);
        unpacedTwin.setTotalNetPace(null);
        // Cart 106 is a second cart with no round, so two roundless carts are compared with each
        // other too.
        List<CartData> carts = Arrays.asList(flagged, early, ahead, idle, twin, cart(106, "6", -1, 0, null), unpaced, unpacedTwin);
        for (CartSortRule rule : CartSortRule.values()) {
            CartComparator comparator = new CartComparator(rule);
            for (CartData a : carts) {
                for (CartData b : carts) {
                    // Checks sgn(compare(a, b)) == -sgn(compare(b, a)) for every ordered pair,
                    // including a with itself, where both sides must be 0.
                    assertEquals(rule + " " + a + " " + b, Integer.signum(comparator.compare(a, b)), -Integer.signum(comparator.compare(b, a)));
                }
            }
        }
    }

    private void assertOrder(CartSortRule rule, CartData... expected) {
        // The flagged cart starts last, so every rule has to move it to the front. List.sort is
        // stable, so ties keep this input order.
        List<CartData> carts = new ArrayList<>(Arrays.asList(idle, ahead, early, flagged));
        carts.sort(new CartComparator(rule));
        assertEquals(rule.toString(), Arrays.asList(expected), carts);
    }

    private static CartData cart(int id, String name, int hole, int pace, String roundStart) {
        CartData cart = new CartData(new CartDetailsListItem(name, "D" + id, id, 1, "active", 1, 0), new CourseChangeNotifier().createListener());
        // With a null round start no notification is applied, and the cart keeps its empty pace
        // and round state.
        if (roundStart != null) {
            PaceNotification notification = new PaceNotification(id, 1, 10, "C1", "120000", hole, pace, pace, 1, pace, roundStart);
            // init() runs before the notification is applied, so the cart reads it only once it is
            // initialised.
            notification.init();
            cart.applyNotifications(new ArrayList<MarshalNotification>(Collections.singletonList(notification)));
        }
        return cart;
    }
}
