/*
 * Feeds a swipeable RecyclerView with one of three lists taken from CompanyData, chosen by
 * dataType: the carts for the selected course, that course's hole roster, or its alerts.
 * rebuildLists refills and sorts the backing lists. The observable properties rebuild or refilter
 * and then redraw everything. onCourseDataChanged applies a single cart change with item-level
 * insert, remove and change notices, reading positions before and after a rebuild. An empty alert
 * list or an empty search result is shown as one placeholder row. Only fleet and alert rows get
 * swipe layouts bound.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter

import android.content.res.Resources
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.cart.CartNotificationUpdate.ActionType
import com.elritor.yamatrackmarshal.data.cart.CartNotificationUpdate.NotificationType
import com.elritor.yamatrackmarshal.data.cart.CartRoster
import com.elritor.yamatrackmarshal.data.cart.CompanyData
import com.elritor.yamatrackmarshal.data.cart.CourseDataChangeEvent
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore
import com.elritor.yamatrackmarshal.data.socket.notifications.model.BatteryAlertNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.FenceNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.PaceNotification
import com.elritor.yamatrackmarshal.presentation.platform.MarkerType
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter
import com.elritor.yamatrackmarshal.presentation.platform.PlatformAction
import com.elritor.yamatrackmarshal.presentation.platform.PlatformCallback
import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.adapter.SwipeRecyclerAdapter
import com.elritor.yamatrackmarshal.presentation.platform.views.swipe.mode.SwipeModes
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert.CartAlertViewHolder
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert.CartBaseViewHolder
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert.CartViewHolder
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert.EmptyViewHolder
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.alert.HoleViewHolder
import kotlin.properties.Delegates

/**
 * rebuildLists clears and refills fleetArray, fleetArrayFiltered and holeArray in place, so the
 * binding code and the change handlers keep reading the same list objects; alertArray is
 * reassigned instead.
 */
class CartsListAdapter(private val prefs: SharedPrefsSessionStore, private val companyDataHolder: CompanyData,
                       private val paceValueFormatter: PaceFormatter, res: Resources) : SwipeRecyclerAdapter<CartBaseViewHolder>() {

    /**
     * Holds the carts of the selected course plus the carts of the course whose id is null, sorted
     * together by orderType.
     */
    val fleetArray = arrayListOf<CartData>()
    /**
     * Holds the fleet carts whose cartName contains filter, ignoring case. It is read only while
     * filter is non-null and must be refilled by hand after each rebuild, because rebuildLists
     * does not touch it.
     */
    val fleetArrayFiltered = arrayListOf<CartData>()
    /**
     * Holds the alerts for selectedIdCourse; rebuildLists points this at the list returned by
     * getCourseNotifications.
     */
    private var alertArray = arrayListOf<MarshalNotification>()
    /**
     * Holds the hole roster of the selected course sorted by holeOrderType; it stays empty when no
     * course matches.
     */
    val holeArray = arrayListOf<CartRoster>()

    /**
     * These values are read from prefs once, when the adapter is built, and handed to the row
     * binds from then on.
     */
    private val timezoneOffset = prefs.timezoneOffset
    private val companyDs = prefs.isCompanyDs
    /**
     * Labels are resolved from resources once and passed to the view holders on every bind.
     */
    private val cartNotInUse = res.getString(R.string.cart_not_in_use)
    private val paceAlertTitle = res.getString(R.string.pace_alert_title)
    private val geofenceAlertTitle = res.getString(R.string.geofence_alert_title)
    private val batteryAlertTitle = res.getString(R.string.battery_alert_title)
    /**
     * Upper-cased with the device's default locale.
     */
    private val holeLabel = res.getString(R.string.hole).toUpperCase()

    /**
     * An empty string is stored as null: the callback assigns null, which runs this callback again
     * with null and redraws the full fleet. A non-empty value such as "12" keeps every cart whose
     * cartName contains "12" in any case, for example "Cart 12" or "CART 120". Carts with a null
     * name never match.
     */
    var filter: CharSequence? by Delegates.observable<CharSequence?>(null) { _, _, newValue ->
        if (newValue != null && newValue.isEmpty()) {
            filter = null
        } else {
            newValue?.apply {
                fleetArrayFiltered.clear()
                fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
            }

            // A new filter and a cleared one both redraw the whole list; while filter is null the
            // stale contents of fleetArrayFiltered are never read.
            notifyDataSetChanged()
        }

        // Open swipe rows are closed on every assignment, since their positions may now point at
        // different carts.
        swipeManager.closeAllItems()
    }

    /**
     * Receives row clicks; clicks are dropped while it is null.
     */
    var platformCallback: PlatformCallback? = null

    /**
     * Setting the course, even to the same value, rebuilds all three lists for the new id and
     * reapplies any filter before a full redraw.
     */
    var selectedIdCourse: String? by Delegates.observable(null as String?) { _, _, newValue ->
        rebuildLists(newValue)
        if (filter != null) {
            fleetArrayFiltered.clear()
            fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
        }
        notifyDataSetChanged()
    }

    /**
     * Switching the view type closes open swipe rows first. getItemCount and getItemViewType read
     * a different list for each type, so the lists are rebuilt and refiltered before the redraw.
     */
    var dataType by Delegates.observable(MarkerType.FLEET) { _, _, _ ->
        swipeManager.closeAllItems()
        rebuildLists(selectedIdCourse)
        if (filter != null) {
            fleetArrayFiltered.clear()
            fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
        }
        notifyDataSetChanged()
    }

    /**
     * Runs only when the rule really changes. An observable stores the new value before calling
     * back, so rebuildLists already sees the new orderType.
     */
    var orderType by Delegates.observable(CartSortRule.ByPaceOfPlay) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            rebuildLists(selectedIdCourse)
            swipeManager.closeAllItems()
            // sortedWith returns a new list, so the result goes through temp and is written back
            // into the same fleetArray object.
            val temp = arrayListOf<CartData>()
            temp.addAll(fleetArray)
            fleetArray.clear()
            fleetArray.addAll(temp.sortedWith(CartComparator(newValue)))
            temp.clear()
            if (filter != null) {
                fleetArrayFiltered.clear()
                fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
            }

            notifyDataSetChanged()
        }
    }

    /**
     * Works like orderType, but for the hole roster, which has no filter to reapply.
     */
    var holeOrderType by Delegates.observable(CartSortRule.ByHole) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            rebuildLists(selectedIdCourse)
            swipeManager.closeAllItems()
            val temp = arrayListOf<CartRoster>()
            temp.addAll(holeArray)
            holeArray.clear()
            holeArray.addAll(temp.sortedWith(PaceHoleComparator(newValue)))
            temp.clear()
            notifyDataSetChanged()
        }
    }

    init {
        // Sets the shared swipe manager to its Single mode before any row is bound.
        swipeManager.setMode(SwipeModes.SwipeMode.Single)
    }

    /**
     * Placeholder rows: an empty search result, an empty alert list and both NO_DATA types report
     * one row, so the empty layout can show. An empty hole list or an empty unfiltered fleet
     * reports zero rows.
     */
    override fun getItemCount(): Int {
        val list = when (dataType) {
            MarkerType.FLEET -> {
                if (filter == null) fleetArray else {
                    if (fleetArrayFiltered.size == 0) return 1 else fleetArrayFiltered
                }
            }
            MarkerType.HOLE -> holeArray
            MarkerType.ALERT -> if (alertArray.size == 0) return 1 else alertArray
            MarkerType.NO_DATA -> return 1
            MarkerType.NO_DATA_SEARCH -> return 1
        }

        return list.size
    }

    /**
     * Must agree with getItemCount. The same empty cases map to NO_DATA or NO_DATA_SEARCH, so a
     * placeholder row at position 0 never reaches a list lookup in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataType == MarkerType.ALERT && alertArray.isEmpty()) {
            MarkerType.NO_DATA.value
        } else if (dataType == MarkerType.FLEET && filter != null && fleetArrayFiltered.isEmpty()) {
            MarkerType.NO_DATA_SEARCH.value
        } else {
            dataType.value
        }
    }

    /**
     * Each viewType gets its own layout; an unknown value falls back to the empty-alerts layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartBaseViewHolder {
        return if (viewType == MarkerType.FLEET.value) {
            CartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_fleet, null, false))
        } else if (viewType == MarkerType.HOLE.value) {
            HoleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_hole, null, false))
        } else if (viewType == MarkerType.ALERT.value) {
            CartAlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_alert, null, false))
        } else if (viewType == MarkerType.NO_DATA.value) {
            EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_no_alerts, null, false))
        } else if (viewType == MarkerType.NO_DATA_SEARCH.value) {
            EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_no_carts, null, false))
        } else {
            EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_no_alerts, null, false))
        }
    }

    /**
     * A cart whose previous row was outside the visible rows is scrolled to the top at its new
     * position. With first 10 and last 15, prevPosition 7 jumps newPosition to the top.
     */
    fun scrollIntoView(newPosition: Int, prevPosition: Int) {
        recyclerView?.layoutManager?.apply {
            if (this is LinearLayoutManager) {
                val firstPos = findFirstVisibleItemPosition()

                if (prevPosition < firstPos || prevPosition > findLastVisibleItemPosition()) {
                    scrollToPositionWithOffset(newPosition, 0)
                } else if (firstPos == 0 && newPosition == 0) {
                    // Otherwise, if the top row is showing and the cart lands at position 0, the
                    // list is pinned back to its top.
                    scrollToPositionWithOffset(0, 0)
                }
            }
        }
    }

    /**
     * Set when the adapter is attached. While it is null, scrollIntoView and scrollToTopIfFirst do
     * nothing.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // Applies a single cart change to the visible list with item-level notifications
    fun onCourseDataChanged(event: CourseDataChangeEvent?) {
        // A null event, or one with no notificationEvent, is ignored.
        val changes = event?.notificationEvent ?: return

        // In hole mode the lists are rebuilt, but no notice is sent from here.
        if (dataType == MarkerType.HOLE) {
            rebuildLists(selectedIdCourse)
            return
        }

        val cart = changes.cart

        // Course moves are handled entirely inside this branch, which always returns at its end.
        // The data, alert and active/pinned steps below run only for carts that stayed in their
        // course.
        if (changes.isChangedCourse) {

            if (cart.idCourse != null) {
                // Together with the check below, this keeps only carts that have just entered the
                // selected course: previousCourse differs from selectedIdCourse and cart.idCourse
                // equals it. A move between two other courses returns at the next check. Any other
                // move goes to the removal branches further down.
                if (changes.previousCourse != selectedIdCourse && (changes.previousCourse != null || cart.idCourse == selectedIdCourse)) {
                    if (cart.idCourse != selectedIdCourse) {
                        return
                    }

                    if (dataType == MarkerType.FLEET) {
                        // oldPos is read before rebuildLists and newPos after it. A cart coming
                        // from the null-id course was already listed, so oldPos can be valid and
                        // the row is moved rather than only inserted.
                        val oldPos: Int
                        val newPos: Int

                        if (filter == null) {
                            oldPos = fleetArray.indexOfFirst { it.idCart == cart.idCart }
                            rebuildLists(selectedIdCourse)
                            newPos = fleetArray.indexOfFirst { it.idCart == cart.idCart }
                        } else {
                            oldPos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }
                            rebuildLists(selectedIdCourse)
                            fleetArrayFiltered.clear()
                            fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
                            newPos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }
                        }

                        val dataSet = if (filter == null) fleetArray else fleetArrayFiltered

                        if (swipeManager.isOpen(newPos)) {
                            swipeManager.closeItem(newPos)
                        }
                        if (swipeManager.isOpen(oldPos)) {
                            swipeManager.closeItem(oldPos)
                        }

                        // A newPos of -1 means the cart is not in the visible list, for example
                        // because the filter hides it, and nothing is notified.
                        if (!isValidIndex(newPos, dataSet)) {
                            return
                        }
                        if (isValidIndex(oldPos, dataSet)) {
                            notifyItemRemoved(oldPos)
                        }
                        notifyItemInserted(newPos)
                        scrollToTopIfFirst(newPos)
                    } else if (dataType == MarkerType.ALERT) {
                        // prevSize decides below whether the empty-list placeholder row was on
                        // screen.
                        val prevSize = alertArray.size
                        rebuildLists(selectedIdCourse)
                        val list = cart.collectNotifications()
                        for (item in list) {
                            val pos = alertArray.indexOf(item)
                            if (swipeManager.isOpen(pos)) {
                                swipeManager.closeItem(pos)
                            }

                            // While the alert list was empty, getItemCount reported one
                            // placeholder row at position 0. The alert at position 0 then
                            // replaces that row, and the others are inserted beside it.
                            if (prevSize > 0 || pos > 0) {
                                notifyItemInserted(pos)
                                scrollToTopIfFirst(pos)
                            } else {
                                notifyItemChanged(pos)
                            }
                        }
                    }
                } else if (dataType == MarkerType.FLEET) {
                    // The cart left the selected course, or moved from the null-id course to a
                    // course that is not selected; either way its row disappears. Its position is
                    // taken while the cart is still listed.
                    val pos: Int

                    if (filter == null) {
                        pos = fleetArray.indexOfFirst { it.idCart == cart.idCart }
                        rebuildLists(selectedIdCourse)
                    } else {
                        pos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }
                        rebuildLists(selectedIdCourse)
                        fleetArrayFiltered.clear()
                        fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
                    }

                    val dataSet = if (filter == null) fleetArray else fleetArrayFiltered
                    if (swipeManager.isOpen(pos)) {
                        swipeManager.closeItem(pos)
                    }
                    if (!isValidIndex(pos, dataSet)) {
                        return
                    }

                    notifyItemRemoved(pos)
                } else if (dataType == MarkerType.ALERT) {
                    // Each of the cart's alerts is notified and removed one at a time, so indexOf
                    // on the next pass sees positions that have already shifted. The rebuild
                    // afterwards reloads the list.
                    val list = alertArray.filter { it.idCart == cart.idCart }
                    for (item in list) {
                        val pos = alertArray.indexOf(item)
                        if (swipeManager.isOpen(pos)) {
                            swipeManager.closeItem(pos)
                        }
                        notifyItemRemoved(pos)
                        alertArray.removeAt(pos)
                    }
                    rebuildLists(selectedIdCourse)
                }
            } else {
                // The cart now has no course, and only a cart leaving the selected course matters
                // here. The row is handled as a move: it is removed at oldPos and inserted at
                // newPos, and both positions must be valid.
                if (changes.previousCourse != selectedIdCourse) {
                    return
                }

                if (dataType == MarkerType.FLEET) {

                    val oldPos: Int
                    val newPos: Int

                    if (filter == null) {
                        oldPos = fleetArray.indexOfFirst { it.idCart == cart.idCart }
                        rebuildLists(selectedIdCourse)
                        newPos = fleetArray.indexOfFirst { it.idCart == cart.idCart }
                    } else {
                        oldPos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }
                        rebuildLists(selectedIdCourse)
                        fleetArrayFiltered.clear()
                        fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
                        newPos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }
                    }

                    val dataSet = if (filter == null) fleetArray else fleetArrayFiltered

                    if (swipeManager.isOpen(oldPos)) {
                        swipeManager.closeItem(oldPos)
                    }
                    if (swipeManager.isOpen(newPos)) {
                        swipeManager.closeItem(newPos)
                    }

                    if (!isValidIndex(oldPos, dataSet) || !isValidIndex(newPos, dataSet)) {
                        return
                    }
                    notifyItemRemoved(oldPos)
                    notifyItemInserted(newPos)
                    scrollToTopIfFirst(newPos)
                } else if (dataType == MarkerType.ALERT) {
                    // Uses the same one-at-a-time removal as for a cart that leaves for another
                    // course.
                    val list = alertArray.filter { it.idCart == cart.idCart }
                    for (item in list) {
                        val pos = alertArray.indexOf(item)
                        if (swipeManager.isOpen(pos)) {
                            swipeManager.closeItem(pos)
                        }
                        notifyItemRemoved(pos)
                        alertArray.removeAt(pos)
                    }
                    rebuildLists(selectedIdCourse)
                }
            }
            return
        }

        // A data change moves or redraws only a cart whose idCourse equals selectedIdCourse.
        if (dataType == MarkerType.FLEET) {
            if (changes.isChangedData && cart.idCourse == selectedIdCourse) {
                val oldPos: Int
                val newPos: Int

                if (filter == null) {
                    oldPos = fleetArray.indexOfFirst { it.idCart == cart.idCart }
                    rebuildLists(selectedIdCourse)
                    newPos = fleetArray.indexOfFirst { it.idCart == cart.idCart }

                    // Without a filter, swipe rows are closed only when the cart changes position,
                    // so an open row that stays in place stays open.
                    if (swipeManager.isOpen(oldPos) && oldPos != newPos) {
                        swipeManager.closeItem(oldPos)
                    }
                    if (swipeManager.isOpen(newPos) && oldPos != newPos) {
                        swipeManager.closeItem(newPos)
                    }

                    if (!isValidIndex(oldPos, fleetArray) || !isValidIndex(newPos, fleetArray)) {
                        return
                    }

                } else {
                    oldPos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }
                    rebuildLists(selectedIdCourse)
                    fleetArrayFiltered.clear()
                    fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
                    newPos = fleetArrayFiltered.indexOfFirst { it.idCart == cart.idCart }

                    // With a filter, the row at oldPos is closed by the second check even when the
                    // position stays the same.
                    if (swipeManager.isOpen(oldPos) && oldPos != newPos) {
                        swipeManager.closeItem(oldPos)
                    }
                    if (swipeManager.isOpen(oldPos)) {
                        swipeManager.closeItem(oldPos)
                    }
                    if (swipeManager.isOpen(newPos)) {
                        swipeManager.closeItem(newPos)
                    }

                    if (!isValidIndex(oldPos, fleetArrayFiltered) || !isValidIndex(newPos, fleetArrayFiltered)) {
                        return
                    }

                }

                // For example, a cart that stays at 4 gets one change notice; one that moves from
                // 4 to 1 is removed at 4 and inserted at 1.
                if (oldPos == newPos) {
                    notifyItemChanged(newPos)
                } else {
                    notifyItemRemoved(oldPos)
                    notifyItemInserted(newPos)
                    scrollToTopIfFirst(newPos)
                }
            }
        } else if (dataType == MarkerType.ALERT && changes.isChangedAlerts) {
            // Actions are applied in order, rebuilding as they go. An invalid position in an Add
            // or an Update returns and skips the remaining actions.
            val notifications = changes.actions

            for (notification in notifications) {
                // -1 marks a position that was not found; isValidIndex rejects it.
                var oldPos = -1
                var newPos = -1

                when (notification.actionType) {
                    // Add: the new alert's position is read after the rebuild, and the row is
                    // inserted after the when. A notification type other than the three handled
                    // ones leaves newPos at -1 and returns.
                    ActionType.Add -> {
                        rebuildLists(selectedIdCourse)

                        when (notification.notificationType) {
                            NotificationType.Pace -> newPos = alertArray.indexOf(cart.activePace)
                            NotificationType.Geofence -> newPos = alertArray.indexOf(cart.activeFence)
                            NotificationType.Battery -> newPos = alertArray.indexOf(cart.activeBattery)
                            else -> {}
                        }

                        if (swipeManager.isOpen(newPos)) {
                            swipeManager.closeItem(newPos)
                        }

                        if (!isValidIndex(newPos, alertArray)) {
                            return
                        }
                    }
                    // Remove: the position is taken from the current list before rebuilding, so
                    // the removal notice refers to the rows still on screen. If the cart holds
                    // several alerts of one type, the last one found wins.
                    ActionType.Remove -> {
                        val list = alertArray.filter { it.idCart == cart.idCart }
                        when (notification.notificationType) {
                            NotificationType.Pace -> list.forEach {
                                if (it is PaceNotification) {
                                    oldPos = alertArray.indexOf(it)
                                }
                            }
                            NotificationType.Geofence -> list.forEach {
                                if (it is FenceNotification) {
                                    oldPos = alertArray.indexOf(it)
                                }
                            }
                            NotificationType.Battery -> list.forEach {
                                if (it is BatteryAlertNotification) {
                                    oldPos = alertArray.indexOf(it)
                                }
                            }
                            else -> {}
                        }

                        if (swipeManager.isOpen(oldPos)) {
                            swipeManager.closeItem(oldPos)
                        }

                        if (isValidIndex(oldPos, alertArray)) {
                            notifyItemRemoved(oldPos)
                        }

                        rebuildLists(selectedIdCourse)
                        continue
                    }
                    // Update: oldPos is read before the rebuild and newPos after it. An unchanged
                    // position gets a change notice; a changed one is removed here and inserted
                    // after the when.
                    ActionType.Update -> {
                        val list = alertArray.filter { it.idCart == cart.idCart }
                        when (notification.notificationType) {
                            NotificationType.Pace -> {
                                list.forEach {
                                    if (it is PaceNotification) {
                                        oldPos = alertArray.indexOf(it)
                                    }
                                }
                                rebuildLists(selectedIdCourse)
                                newPos = alertArray.indexOf(cart.activePace)
                            }
                            NotificationType.Geofence -> {
                                list.forEach {
                                    if (it is FenceNotification) {
                                        oldPos = alertArray.indexOf(it)
                                    }
                                }
                                rebuildLists(selectedIdCourse)
                                newPos = alertArray.indexOf(cart.activeFence)
                            }
                            NotificationType.Battery -> {
                                list.forEach {
                                    if (it is BatteryAlertNotification) {
                                        oldPos = alertArray.indexOf(it)
                                    }
                                }
                                rebuildLists(selectedIdCourse)
                                newPos = alertArray.indexOf(cart.activeBattery)
                            }
                            else -> {}
                        }


                        if (swipeManager.isOpen(oldPos)) {
                            swipeManager.closeItem(oldPos)
                        }
                        if (swipeManager.isOpen(newPos)) {
                            swipeManager.closeItem(newPos)
                        }

                        if (!isValidIndex(oldPos, alertArray) || !isValidIndex(newPos, alertArray)) {
                            return
                        } else if (oldPos != newPos) {
                            notifyItemRemoved(oldPos)
                        } else {
                            notifyItemChanged(newPos)
                            continue
                        }
                    }
                    else -> continue
                }

                // Reached only by Add and by an Update that moved its row.
                notifyItemInserted(newPos)
                scrollToTopIfFirst(newPos)
            }
        }

        // Runs after the steps above for any change that touched active or pinned state.
        if (changes.isActive || changes.isPinned) {
            // Alert mode simply redraws the whole list.
            if (dataType == MarkerType.ALERT) {
                swipeManager.closeAllItems()
                rebuildLists(selectedIdCourse)
                notifyDataSetChanged()
            } else if (dataType == MarkerType.FLEET) {
                // dataSet keeps pointing at the same list object across rebuildLists, because both
                // fleet lists are cleared and refilled in place. The index read after the rebuild
                // therefore comes from the new contents.
                val dataSet = if (filter == null) fleetArray else fleetArrayFiltered
                val oldPos = dataSet.indexOfFirst { it.idCart == cart.idCart }
                rebuildLists(selectedIdCourse)
                if (filter != null) {
                    fleetArrayFiltered.clear()
                    fleetArray.filterTo(fleetArrayFiltered) { it.cartName?.contains(filter!!, true) ?: false }
                }
                val newPos = dataSet.indexOfFirst { it.idCart == cart.idCart }

                if (!isValidIndex(oldPos, dataSet) || !isValidIndex(newPos, dataSet)) {
                    return
                }

                if (oldPos != newPos) {
                    notifyItemRemoved(oldPos)
                    notifyItemInserted(newPos)
                    scrollToTopIfFirst(newPos)
                } else {
                    notifyItemChanged(newPos)
                }
                // Only an active change scrolls: the cart's new row is brought to the top when its
                // old row was off screen.
                if (changes.isActive) {
                    scrollIntoView(newPos, oldPos)
                }
            }
        }
    }

    /**
     * Hole, fleet and alert clicks all go to platformCallback; a hole click is sent as a message
     * carrying the roster item.
     */
    fun onHoleClick(item: CartRoster) {
        platformCallback?.onMessage(item)
    }

    fun onFleetClick(actionType: PlatformAction, item: CartData) {
        platformCallback?.onUpdate(MarkerType.FLEET, actionType, item)
    }

    /**
     * Alert rows report a cart id, which is looked up through companyDataHolder.findCart before
     * being forwarded as an ALERT update.
     */
    fun onAlertClick(actionType: PlatformAction, item: Int) {
        platformCallback?.onUpdate(MarkerType.ALERT, actionType, companyDataHolder.findCart(item))
    }

    override fun onBindViewHolder(holder: CartBaseViewHolder, position: Int) {
        // The view type is recomputed, so placeholder rows return before any list is indexed.
        val type = getItemViewType(position)

        if (type == MarkerType.FLEET.value) {
            (holder as CartViewHolder).bind(if (filter == null) fleetArray[position] else fleetArrayFiltered[position],
                    timezoneOffset, companyDs, cartNotInUse, paceValueFormatter, ::onFleetClick)
        } else if (type == MarkerType.HOLE.value) {
            // The flag is true for even positions, so rows 0, 1, 2 get true, false, true.
            val color = position % 2 == 0
            val item = holeArray[position]
            (holder as HoleViewHolder).bind(color, item, paceValueFormatter, ::onHoleClick)
            // Hole rows return before bindSwipeLayout; only fleet and alert rows reach it.
            return
        } else if (type == MarkerType.ALERT.value) {
            (holder as CartAlertViewHolder).bind(alertArray[position], companyDs, paceAlertTitle,
                    geofenceAlertTitle, batteryAlertTitle, holeLabel, paceValueFormatter, ::onAlertClick)
        } else {
            return
        }

        swipeManager.bindSwipeLayout(holder.itemView, position)
    }

    /**
     * Guards indexes from indexOf and indexOfFirst, which return -1 when nothing matches, and
     * positions that fall outside a rebuilt list.
     */
    fun <T> isValidIndex(index: Int, arrayList: ArrayList<T>): Boolean {
        return index >= 0 && index < arrayList.size
    }

    override fun getSwipeLayoutId(position: Int): Int {
        // Every row uses the same swipe view id, whatever its position.
        return R.id.swipeLay
    }

    /**
     * Refills all three lists for courseId without notifying RecyclerView. Callers that send item
     * notices read positions before and after the call.
     */
    fun rebuildLists(courseId: String?) {
        // Clone carts to fleet array
        val tempArrFleet = arrayListOf<CartData>()
        fleetArray.clear()

        // If no course has id courseId, only the carts of the null-id course are listed and the
        // hole roster stays empty.
        val currentCourse = companyDataHolder.getCourses().firstOrNull { it.courseId == courseId }
        currentCourse?.let {
            tempArrFleet.addAll(currentCourse.carts)
        }

        companyDataHolder.getCourses().firstOrNull { it.courseId == null }?.let {
            tempArrFleet.addAll(it.carts)
        }

        // Both groups are sorted together, so carts of the null-id course are mixed in with the
        // course's carts by orderType.
        fleetArray.addAll(tempArrFleet.sortedWith(CartComparator(orderType)))
        tempArrFleet.clear()

        // Clone holes to holes array
        val tempArrHole = arrayListOf<CartRoster>()
        holeArray.clear()

        currentCourse?.apply {
            tempArrHole.addAll(holeCarts)
        }

        holeArray.addAll(tempArrHole.sortedWith(PaceHoleComparator(holeOrderType)))
        tempArrHole.clear()

        // Clone alerts to alerts array
        alertArray.clear()

        // Alerts are loaded for selectedIdCourse; every call in this class passes that same value
        // as courseId.
        val notifications = companyDataHolder.getCourseNotifications(selectedIdCourse)
        alertArray = notifications
    }

    /**
     * Does a rebuild plus a full redraw for callers outside the item-level paths; refreshLists
     * below does the same.
     */
    fun reloadLists() {
        rebuildLists(selectedIdCourse)
        notifyDataSetChanged()
    }

    fun  refreshLists() {
        rebuildLists(selectedIdCourse)
        notifyDataSetChanged()
    }

    fun closeOpenItems() {
        // Closes all open swipe rows without touching the lists.
        swipeManager.closeAllItems()
    }

    /**
     * When the top row is visible and the change landed at position 0, scrolls to position 0 with
     * no offset, so the list stays pinned to its top.
     */
    fun scrollToTopIfFirst(position: Int) {
        recyclerView?.layoutManager?.apply {
            if (this is LinearLayoutManager) {
                if (findFirstVisibleItemPosition() == 0 && position == 0) {
                    scrollToPositionWithOffset(0, 0)
                }
            }
        }
    }

    /**
     * In fleet mode the redraw happens only if the cart is found in the unfiltered fleetArray. In
     * alert mode the lists are always rebuilt and redrawn. Other modes neither rebuild nor redraw.
     */
    fun startShutdown(cartId: Int) {
        companyDataHolder.findCart(cartId)?.startShutdown()

        if (dataType == MarkerType.FLEET) {
            rebuildLists(selectedIdCourse)
            val i = fleetArray.indexOfFirst { it.idCart == cartId }
            if (!isValidIndex(i, fleetArray)) {
                return
            }
        } else if (dataType == MarkerType.ALERT) {
            rebuildLists(selectedIdCourse)
        } else {
            return
        }

        notifyDataSetChanged()
    }

    /**
     * Works like startShutdown, but without the fleet lookup: fleet and alert modes always rebuild
     * and redraw.
     */
    fun endShutdown(cartId: Int) {
        companyDataHolder.findCart(cartId)?.endShutdown()

        if (dataType == MarkerType.FLEET || dataType == MarkerType.ALERT) {
            rebuildLists(selectedIdCourse)
            notifyDataSetChanged()
        }
    }
}
