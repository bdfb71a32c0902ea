/*
 * Groups the carts of one course and keeps derived data about them: a list of hole rosters and an
 * average pace. The constructors keep only fleet carts whose course id matches, create one
 * CartRoster per report entry holding the carts currently on that hole, then compute the average.
 * addCart and removeCart keep the cart list, the rosters and the average in step as carts arrive,
 * leave or change holes. The average sits in an observable property whose callback,
 * PaceChangeListener, reaches onPaceChanged and tells the listener the course changed; removals
 * that leave the average unchanged report a count change instead.
 */
package com.elritor.yamatrackmarshal.data.cart;

import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification;
import com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipItem;
import com.elritor.yamatrackmarshal.domain.timezone.ObservableDelegatesKt;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.NotificationComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.sequences.SequencesKt;

public final class CourseCart {
    private String courseId;
    private String courseName;
    private Integer layoutHoles;
    /**
     * May be null; the calls made on it in this class check for null first.
     */
    private final CourseChangeListener listener;
    /**
     * One roster per report entry, in report order; a cart on a hole with no report entry is in
     * carts but in no roster.
     */
    private ArrayList<CartRoster> holeCarts;
    private ArrayList<CartData> carts;
    /**
     * Property metadata for averageNetPace, passed to the delegate's getValue and setValue.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CourseCart.class), "averageNetPace", "getAverageNetPace()I"))};
    /**
     * Starts at 0; its callback receives the old and new values through PaceChangeListener.
     */
    private final ReadWriteProperty averagePaceProperty;

    /**
     * Only real changes reach the listener; setting the same value again does nothing here.
     */
    private final void onPaceChanged(int oldPace, int newPace) {
        if (oldPace != newPace) {
            CourseChangeListener courseListener = this.listener;
            if (courseListener != null) {
                courseListener.onCourseChanged(this);
            }
        }

    }

    /**
     * Static bridge that lets PaceChangeListener reach the private onPaceChanged.
     */
    public static final void dispatchPaceChange(CourseCart courseCart, int oldPace, int newPace) {
        courseCart.onPaceChanged(oldPace, newPace);
    }

    public final CourseChangeListener getListener() {
        return this.listener;
    }

    public final String getCourseId() {
        return this.courseId;
    }

    public final String getCourseName() {
        return this.courseName;
    }

    public final Integer getLayoutHoles() {
        return this.layoutHoles;
    }

    public final ArrayList<CartRoster> getHoleCarts() {
        return this.holeCarts;
    }

    public final ArrayList<CartData> getCarts() {
        return this.carts;
    }

    public final int getAverageNetPace() {
        return ((Number) this.averagePaceProperty.getValue(this, delegatedProperties[0])).intValue();
    }

    public final void setAverageNetPace(int averageNetPace) {
        this.averagePaceProperty.setValue(this, delegatedProperties[0], Integer.valueOf(averageNetPace));
    }

    /**
     * Recomputes the average pace of the carts that report one; returns whether it changed.
     */
    public final boolean updateAveragePace() {
        double paceSum = 0.0D;
        double count = 0.0D;
        Iterator<CartData> cartIterator = this.carts.iterator();

        while (cartIterator.hasNext()) {
            CartData it = cartIterator.next();
            Integer displayPace = it.getDisplayPace();
            // Carts without a display pace are left out of both the sum and the count.
            if (displayPace != null) {
                double pace = (double) displayPace.intValue();
                paceSum += pace;
                ++count;
            }
        }

        int previousPace = this.getAverageNetPace();
        // With no pacing carts the stored average keeps its old value rather than going to 0, and
        // the method returns false.
        if (count != 0.0D) {
            // The cast truncates: paces 10 and 11 give 21 / 2 = 10.5, stored as 10. Setting the
            // value fires the property callback, which calls onCourseChanged when it differs.
            this.setAverageNetPace((int) (paceSum / count));
        }

        return previousPace != this.getAverageNetPace();
    }

    /**
     * Collects the notifications of every cart on this course into one new list and returns a copy
     * sorted by NotificationComparator.
     */
    public final ArrayList<MarshalNotification> getNotifications() {
        ArrayList<MarshalNotification> notificationList = new ArrayList<>();
        Iterator<CartData> cartIterator = this.carts.iterator();

        while (cartIterator.hasNext()) {
            CartData it = cartIterator.next();
            notificationList.addAll(it.collectNotifications());
        }
        ArrayList<MarshalNotification> sortedList = new ArrayList<>();
        SequencesKt.toCollection(SequencesKt.sortedWith(CollectionsKt.asSequence(notificationList), new NotificationComparator()), sortedList);
        return sortedList;
    }

    /**
     * Accepts the cart only if its course id equals this course's (Intrinsics.areEqual, so two
     * nulls also match). An accepted cart is appended to carts and to the roster of its current
     * hole if one exists; duplicates are not checked. The average is recomputed either way, and
     * the result says whether it changed, which can be true even for a rejected cart if the paces
     * of carts already held have changed.
     */
    public final boolean addCart(CartData c) {
        boolean isSame = Intrinsics.areEqual(c.getIdCourse(), this.courseId);
        boolean out = !isSame;
        if (!out) {
            this.carts.add(c);
        }

        CartRoster roster = this.getHoleCart(c.getCurrentHole());
        if (!out && roster != null) {
            roster.addCart(c);
        }

        return this.updateAveragePace();
    }

    /**
     * Handles a cart whose data changed. If its course id no longer matches, it is removed from
     * carts and from its roster and true is returned; false then means it was not held here. If
     * the course still matches, the cart only moves between rosters when its current hole changed,
     * and false is returned.
     */
    public final boolean removeCart(CartData c) {
        boolean isSame = Intrinsics.areEqual(this.courseId, c.getIdCourse());
        boolean out = !isSame;
        CartRoster roster;
        if (out) {
            // indexOf matches by equals, and only the first occurrence is removed.
            int idx = this.carts.indexOf(c);
            if (idx > -1) {
                this.carts.remove(idx);
                roster = this.findHoleCart(c);
                if (roster != null) {
                    roster.removeCart(c);
                }

                // A changed average has already notified onCourseChanged through the property
                // callback, so a count change is reported only when the average stayed the same;
                // when the last pacing cart leaves, the average keeps its old value and this path
                // reports a count change.
                if (!this.updateAveragePace()) {
                    CourseChangeListener courseListener = this.listener;
                    if (courseListener != null) {
                        courseListener.onCourseCountChanged(this);
                    }
                }

                return true;
            } else {
                return false;
            }
        } else {
            // The cart stays on this course but may have moved to another hole
            roster = this.findHoleCart(c);
            // Example: a cart held in the hole 3 roster now reports hole 4, so it leaves roster 3
            // and joins roster 4 if that exists, otherwise it ends up in no roster. A cart that is
            // in no roster is not added by this branch.
            if (roster != null && roster.getHoleNumber() != c.getCurrentHole()) {
                roster.removeCart(c);
                CartRoster other = this.getHoleCart(c.getCurrentHole());
                if (other != null) {
                    other.addCart(c);
                }
            }

            return false;
        }
    }

    /**
     * Linear search returning the first roster for the hole, or null.
     */
    public final CartRoster getHoleCart(int holeNumber) {
        Iterator<CartRoster> rosterIterator = this.holeCarts.iterator();

        while (rosterIterator.hasNext()) {
            CartRoster it = rosterIterator.next();
            if (it.getHoleNumber() == holeNumber) {
                return it;
            }
        }
        return null;
    }

    /**
     * Finds the roster currently holding c by equals, which after a hole change can differ from
     * the roster for c's current hole.
     */
    public final CartRoster findHoleCart(CartData c) {
        Iterator<CartRoster> rosterIterator = this.holeCarts.iterator();

        while (rosterIterator.hasNext()) {
            CartRoster it = rosterIterator.next();
            if (it.getCarts().contains(c)) {
                return it;
            }
        }
        return null;
    }

    /**
     * Takes the course id, name and layout holes from the relationship item.
     */
    public CourseCart(CourseRelationshipItem relationshipItem, ArrayList<CartData> cartFleetArray, ArrayList<CartReportData> cartReportList, CourseChangeListener listener) {
        this.holeCarts = new ArrayList<>();
        this.carts = new ArrayList<>();
        this.averagePaceProperty = ObservableDelegatesKt.observableProperty(Integer.valueOf(0), null, (Function2) (new PaceChangeListener(this)), 2, null);
        this.listener = listener;
        this.courseId = relationshipItem.getIdCourse();
        this.courseName = relationshipItem.getCourseName();
        this.layoutHoles = relationshipItem.getLayoutHoles();
        Iterator<CartData> fleetIterator = cartFleetArray.iterator();

        while (fleetIterator.hasNext()) {
            CartData it = fleetIterator.next();
            String idcourse = it.getIdCourse();
            if (Intrinsics.areEqual(idcourse, this.courseId)) {
                this.carts.add(it);
            }
        }

        Iterator<CartData> statusIterator = this.carts.iterator();

        while (statusIterator.hasNext()) {
            CartData cart = statusIterator.next();
            Intrinsics.areEqual(cart.getCartStatus(), "active");
        }

        this.holeCarts = new ArrayList<>();
        Iterator<CartReportData> reportIterator = cartReportList.iterator();

        // Each report entry becomes a roster of the carts already on its hole; two entries with
        // the same hole number give two rosters, and getHoleCart returns the first.
        while (reportIterator.hasNext()) {
            CartReportData report = reportIterator.next();
            ArrayList<CartRoster> rosters = this.holeCarts;
            Collection<CartData> holeCartList = new ArrayList<>();
            Iterator<CartData> cartIterator = this.carts.iterator();

            while (cartIterator.hasNext()) {
                CartData cart = cartIterator.next();
                if (cart.getCurrentHole() == report.getHoleNumber()) {
                    holeCartList.add(cart);
                }
            }

            rosters.add(new CartRoster((ArrayList<CartData>) holeCartList, report, listener));
        }

        // The listener is already set, so a nonzero initial average is reported through
        // onCourseChanged during construction.
        this.updateAveragePace();
    }

    /**
     * Variant for a course known only by id: courseName is null, layoutHoles stays null, and a
     * null report list yields no rosters.
     */
    public CourseCart(String courseId, ArrayList<CartData> cartFleetArray, ArrayList<CartReportData> cartReportList, CourseChangeListener listener) {
        this.holeCarts = new ArrayList<>();
        this.carts = new ArrayList<>();
        this.averagePaceProperty = ObservableDelegatesKt.observableProperty(Integer.valueOf(0), null, (Function2) (new PaceChangeListener(this)), 2, null);
        this.listener = listener;
        this.courseId = courseId;
        this.courseName = null;
        Iterator<CartData> fleetIterator = cartFleetArray.iterator();

        while (fleetIterator.hasNext()) {
            CartData it = fleetIterator.next();
            if (Intrinsics.areEqual(it.getIdCourse(), this.courseId)) {
                this.carts.add(it);
            }
        }

        this.holeCarts = new ArrayList<>();
        if (cartReportList != null) {
            Iterator<CartReportData> reportIterator = cartReportList.iterator();

            while (reportIterator.hasNext()) {
                CartReportData report = reportIterator.next();
                ArrayList<CartRoster> rosters = this.holeCarts;
                Collection<CartData> holeCartList = new ArrayList<>();
                Iterator<CartData> cartIterator = this.carts.iterator();

                while (cartIterator.hasNext()) {
                    CartData cart = cartIterator.next();
                    if (cart.getCurrentHole() == report.getHoleNumber()) {
                        holeCartList.add(cart);
                    }
                }

                rosters.add(new CartRoster((ArrayList<CartData>) holeCartList, report, listener));
            }
        }

        this.updateAveragePace();
    }
}
