/*
 * Holds one company's carts and courses in memory and keeps them current from socket notifications
 * and network round-detail requests. onLogin builds the carts and course groupings from the login
 * data, attaches any round details and then starts the notification stream. The socket's connect
 * callback triggers a round-details fetch, and its disconnect callback resubscribes. Each
 * notification batch is split three ways: a marshal message goes through a FIFO queue to the
 * message dispatcher, a fence alert carrying a fence id triggers a geofence request whose answer
 * comes back as a notification, and the rest are grouped per cart and applied. Course moves and
 * pace updates are published through the shared cart dispatcher, and reset clears the state and
 * disposes the tracked streams.
 */
package com.elritor.yamatrackmarshal.data.cart

import android.util.Log

import com.elritor.yamatrackmarshal.data.socket.message.MessageSocket
import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket
import com.elritor.yamatrackmarshal.data.socket.notifications.model.FenceNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotificationType
import com.elritor.yamatrackmarshal.data.network.NetworkRepository
import com.elritor.yamatrackmarshal.domain.observer.DefaultObserver
import com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsResponse
import com.elritor.yamatrackmarshal.domain.model.login.LoginData
import com.elritor.yamatrackmarshal.domain.timezone.emptyString

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.LinkedList

/**
 * subscribeToNotifications passes this object to observeNotifications as the socket listener,
 * which is how onConnected and onDisconnected get wired to socket events.
 */
class CompanyData(private val notificationSocket: NotificationSocket,
                  private val messageSocket: MessageSocket,
                  private val networkClient: NetworkRepository,
                  private val flagCartHelper: CartManager) :
        NotificationSocket.NotificationSocketListener {

    /**
     * notificationSubscription and roundDetailsSubscription are replaced on each new request, so
     * each holds only the latest stream. fenceSubscription accumulates every fence request.
     */
    private var notificationSubscription : CompositeDisposable = CompositeDisposable()
    private var fenceSubscription : CompositeDisposable = CompositeDisposable()
    private var roundDetailsSubscription : CompositeDisposable = CompositeDisposable()

    /**
     * Both the cart dispatcher and the subject returned by getCartsObservable come from
     * cartSubjects. Each CartData and CourseCart built in onLogin receives that same dispatcher.
     */
    private val cartSubjects: CourseChangeNotifier = CourseChangeNotifier()
    private val messageSubjects = NotificationRelay()

    private val cartDispatcher: CourseChangeListener = cartSubjects.createListener()
    private val notificationDispatcher: NotificationListener = messageSubjects.createListener()
    /**
     * FIFO queue: messages are added at the tail and polled from the head. getPendingMessages
     * returns this live list, not a copy.
     */
    private val pendingMessages = LinkedList<MarshalMessageNotification>()

    /**
     * -1 means no company is loaded; isIncomplete and loadRoundDetails read this value.
     */
    private var idCompany : Int = -1
    private var timeZone: String? = String.emptyString()
    private var daylightSavings : Int? = -1

    /**
     * onLogin and reset replace these lists with new instances, so a list obtained earlier from
     * getCourses keeps its old contents.
     */
    private var cartFleetArray : ArrayList<CartData> = ArrayList()
    private var coursesGeneralDataArray : ArrayList<CourseCart> = ArrayList()
    private var courseId: String? = null

    fun getCartDispatcher(): CourseChangeListener {
        return cartDispatcher
    }

    fun getNotificationDispatcher() = notificationDispatcher
    fun getPendingMessages() = pendingMessages

    fun getCompanyId() = idCompany
    fun getCourseId() = courseId
    fun getCourses() = coursesGeneralDataArray
    fun getCartCount() = cartFleetArray.size

    /**
     * True until onLogin has supplied a company id and at least one cart. After any onLogin the
     * course list holds at least the no-course entry, so with zero carts this still returns true
     * only because cartFleetArray is empty.
     */
    fun isIncomplete() = timeZone == null || idCompany == -1 || cartFleetArray.isEmpty() || coursesGeneralDataArray.isEmpty()

    /**
     * Linear scan that returns the first cart with a matching id. A null id, or an id that no cart
     * has, returns null.
     */
    fun findCart(idCart: Int?) : CartData? {
        if (idCart == null) {
            return null
        }
        cartFleetArray.forEach {
            if (it.idCart == idCart) {
                return it
            }
        }

        return null
    }

    /**
     * A null courseId matches the first course whose courseId is null.
     */
    fun findCourse(courseId: String?) : CourseCart? {
        coursesGeneralDataArray.forEach {
            if (it.courseId == courseId) {
                return it
            }
        }

        return null
    }

    /**
     * Runs the same first-match course lookup as findCourse, then asks that course for the hole.
     * Returns null when no course matches.
     */
    fun findCourseItem(holeNumber: Int, courseId: String?) : CartRoster? {
        return coursesGeneralDataArray.firstOrNull { it.courseId == courseId }?.getHoleCart(holeNumber)
    }

    /**
     * Disposes any round-details request still in flight, so only the newest request can deliver
     * results.
     */
    private fun replaceRoundDetailsSubscription(subscription: Disposable) {
        roundDetailsSubscription.dispose()
        roundDetailsSubscription = CompositeDisposable()
        roundDetailsSubscription.add(subscription)
    }

    /**
     * Adding a disposable to a disposed CompositeDisposable disposes it immediately. The container
     * is therefore recreated after reset so that new fence requests can still run.
     */
    private fun addFenceSubscription(subscription: Disposable) {
        if (fenceSubscription.isDisposed()) {
            fenceSubscription = CompositeDisposable()
        }
        fenceSubscription.add(subscription)
    }

    /**
     * Only one notification stream is kept: the previous one is disposed before the new one is
     * tracked.
     */
    private fun replaceNotificationSubscription(subscription: Disposable) {
        notificationSubscription.dispose()
        notificationSubscription = CompositeDisposable()
        notificationSubscription.add(subscription)
    }

    /**
     * Returns every field to its pre-login value and drops queued messages.
     */
    fun reset() {
        idCompany = -1
        timeZone = String.emptyString()
        daylightSavings = -1

        cartFleetArray = ArrayList()
        coursesGeneralDataArray = ArrayList()

        // The sockets are disconnected only on this branch. The fence and round-details
        // subscriptions are disposed on both paths.
        if (!notificationSubscription.isDisposed()) {
            notificationSocket.disconnect()
            messageSocket.disconnect()
            notificationSubscription.dispose()
            fenceSubscription.dispose()
            roundDetailsSubscription.dispose()
        }

        fenceSubscription.dispose()
        roundDetailsSubscription.dispose()
        pendingMessages.clear()
    }

    /**
     * Resubscribes with refresh set to true, the same flag onLogin uses.
     */
    fun reloadNotifications() {
        subscribeToNotifications(true)
    }

    /**
     * Fetches geofence details on the io scheduler and delivers them on the main thread to
     * FenceObserver, which feeds them into the per-cart notification path.
     */
    fun requestFenceUpdate(notification: FenceNotification) {
        val disposable = networkClient
                .courseGeofenceDetails(notification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(FenceObserver())
        addFenceSubscription(disposable)
    }

    fun subscribeToNotifications(refresh: Boolean) {

        if (notificationSubscription.isDisposed()) {
            notificationSubscription = CompositeDisposable()
        }

        // The refresh flag is forwarded to the socket. onLogin and reloadNotifications pass true,
        // and onDisconnected passes false.
        val disposable = notificationSocket
                .observeNotifications(this, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(NotificationsObserver())

        replaceNotificationSubscription(disposable)
    }

    override fun toString(): String {
        return "CompanyData(idCompany=$idCompany, timeZone=$timeZone, , cartFleetArray=$cartFleetArray, coursesGeneralDataArray=$coursesGeneralDataArray)"
    }

    /**
     * Order matters: carts first, then round details looked up by cart, then the courses that
     * filter those carts, and the notification subscription last.
     */
    fun onLogin(loginData: LoginData) {
        idCompany = loginData.idCompany
        timeZone = loginData.timeZone
        daylightSavings = loginData.daylightSavings

        cartFleetArray = ArrayList()
        coursesGeneralDataArray = ArrayList()

        // Reports are only built here so that each course can receive the ones that share its
        // idCourse.
        val cartReportDataList =  ArrayList<CartReportData>()
        loginData.cartReportDataList?.forEach {
            cartReportDataList.add(CartReportData.FACTORY.create(it))
        }

        // Each new cart's flag comes from whether the cart manager still has it pending.
        loginData.cartDetailsList?.forEach {
            val newCart = CartData(it, cartDispatcher)
            val isFlagged = flagCartHelper.isCartPending(newCart)
            newCart.setFlagCart(isFlagged)
            cartFleetArray.add(newCart)
        }

        // This runs after every cart is created, so findCart can match any asset. An entry with a
        // null idAsset matches no cart.
        loginData.companyCartsRoundDetailsList?.forEach {
            val idAsset = it.idAsset
            val standaloneCart = findCart(idAsset)
            standaloneCart?.applyRoundDetails(it, timeZone)
        }

        loginData.courseRelationshipList?.forEach {
            // Each cart has a single idCourse, so it lands in at most one course here. A cart
            // whose id matches no relationship is left out of every course.
            val courseCarts = ArrayList(cartFleetArray.filter { cart -> cart.idCourse == it.idCourse})
            val courseReports = ArrayList(cartReportDataList.filter { reportData -> reportData.idCourse == it.idCourse })

            val newCourse = CourseCart(it, courseCarts, courseReports, cartDispatcher)
            coursesGeneralDataArray.add(newCourse)

            cartFleetArray.filter { cart -> cart.idCourse == it.idCourse}.forEach { cart ->
                cart.setTotalHoles(it.layoutHoles)
            }
        }

        // The first relationship's course becomes the selected course. A null list leaves courseId
        // null.
        courseId = loginData.courseRelationshipList?.get(0)?.idCourse

        // Carts with a null idCourse are grouped into an extra course with a null id, appended
        // last. This is the entry findCourse(null) returns.
        val undefCarts = ArrayList(cartFleetArray.filter { it.idCourse == null})
        val undefinedCourseCart = CourseCart(null as String?, undefCarts, ArrayList(), cartDispatcher)
        coursesGeneralDataArray.add(undefinedCourseCart)

        // Both timer callbacks emit through onCartNotificationRemoved. They differ only in the
        // sixth and seventh constructor flags: ended sets the sixth, started sets the seventh.
        flagCartHelper.setListener(object: CartManager.CartListener{
            override fun onCartTimerEnded(cart: CartData) {
                val cartsChangeEvent = CartNotificationUpdate(false, null, false, false, ArrayList(), true, false, cart)
                cartDispatcher.onCartNotificationRemoved(cartsChangeEvent)
            }

            override fun onCartTimerStarted(cart: CartData) {
                val cartsChangeEvent = CartNotificationUpdate(false, null, false, false, ArrayList(), false, true, cart)
                cartDispatcher.onCartNotificationRemoved(cartsChangeEvent)
            }
        })

        // Subscribing last means notifications can only be applied once the carts and courses
        // exist.
        subscribeToNotifications(true)
    }

    /**
     * Keeps course membership in step with one cart's update, then dispatches that update on its
     * own. Example: a cart moves from course A to B. A.removeCart returns true; if B.addCart then
     * returns false, B's listener is told the count changed. If A.removeCart fails, only A's
     * average pace is recomputed.
     */
    private fun applyCartUpdate(cartsChangeEvent: CartNotificationUpdate, newCart: CartData) {
        if (cartsChangeEvent.isChangedCourse()) {
            val previousCourse = coursesGeneralDataArray.firstOrNull { it.courseId == cartsChangeEvent.getPreviousCourse()}
            if (previousCourse?.removeCart(newCart) == true) {
                val newCourse = findCourse(newCart.idCourse)
                if (newCourse != null && !newCourse.addCart(newCart)) {
                    newCourse.listener?.onCourseCountChanged(newCourse)
                }
            } else {
                previousCourse?.updateAveragePace()
            }
        } else if (!cartsChangeEvent.isChangedCourse()) {
            val course = coursesGeneralDataArray.firstOrNull { it.courseId == newCart.idCourse}
            course?.updateAveragePace()
        }

        cartDispatcher.onCartNotificationUpdate(cartsChangeEvent)
    }

    /**
     * Hands the cart to the manager with the default timeout. The manager's start and end
     * callbacks, set in onLogin, then emit the events.
     */
    fun notifyCartChanged(cart: CartData) {
        flagCartHelper.scheduleCart(CartManager.DEFAULTS.timeout, cart)
    }

    /**
     * A null response or null resultList returns without dispatching. Example: three entries where
     * one asset is unknown and one yields no update give a batch of one and a single
     * onCartsChanged call. If the batch is empty, nothing is dispatched.
     */
    private fun handleRoundDetails(companyCartsRoundDetailsResponse: CompanyCartsRoundDetailsResponse?) {
        var cartUpdates : ArrayList<CartNotificationUpdate> = ArrayList()
        val responseList = companyCartsRoundDetailsResponse?.resultList ?: return

        for (index in responseList.indices) {
            val round = responseList[index]
            val cartId = round.idAsset
            val cart = findCart(cartId)
            if (cart != null) {
                val cartUpdate = cart.updateRoundDetails(round, timeZone)
                if (cartUpdate != null) {
                    // The batch is flushed once, after the last response entry.
                    collectCartUpdate(cartUpdate, cart, cartUpdates, false)
                }
            }
        }
        if (cartUpdates.isNotEmpty()) {
            cartDispatcher.onCartsChanged(cartUpdates)
        }
    }

    /**
     * Applies the same course bookkeeping as applyCartUpdate, but also sets the cart's hole count
     * from the new course before adding it. The update is appended to cartUpdates, and the list is
     * dispatched only when latest is true.
     */
    private fun collectCartUpdate(cartsChangeEvent: CartNotificationUpdate, newCart: CartData, cartUpdates: ArrayList<CartNotificationUpdate>, latest: Boolean) {
        if (cartsChangeEvent.isChangedCourse()) {
            val previousCourse = coursesGeneralDataArray.firstOrNull { it.courseId == cartsChangeEvent.getPreviousCourse()}
            if (previousCourse?.removeCart(newCart) == true) {
                val newCourse = findCourse(newCart.idCourse)
                newCourse?.let {
                    newCart.setTotalHoles(it.layoutHoles)
                    val averageChanged = it.addCart(newCart)
                    if (!averageChanged) {
                        it.listener?.let {
                            listener -> listener.onCourseCountChanged(it)
                        }
                    }
                }
            } else {
                previousCourse?.updateAveragePace()
            }
        } else if (!cartsChangeEvent.isChangedCourse()) {
            val course = coursesGeneralDataArray.firstOrNull { it.courseId == newCart.idCourse}
            course?.updateAveragePace()
        }

        cartUpdates.add(cartsChangeEvent)
        if (latest) {
            cartDispatcher.onCartsChanged(cartUpdates)
        }
    }

    /**
     * groupBy keeps first-appearance order, so carts are updated in the order their first
     * notification arrived. Notifications for unknown carts are dropped.
     */
    private fun handleNotifications(notifications: ArrayList<MarshalNotification>) {
        // Each cart's notifications are applied to that cart.
        notifications.groupBy { it.idCart }.forEach { (idCart, cartNotifications) ->
        val cart = findCart(idCart)
        cart?.let {
            val cartUpdate = cart.applyNotifications(ArrayList(cartNotifications))
            applyCartUpdate(cartUpdate, cart)
        }
        }
    }

    fun setCourseId(courseId: String?) {
        this.courseId = courseId
    }

    /**
     * Errors are only printed. onNext edits the received list in place, removing the entries it
     * routes elsewhere.
     */
    private inner class NotificationsObserver: DefaultObserver<ArrayList<MarshalNotification>>() {
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onNext(notificationList: ArrayList<MarshalNotification>) {

            // QUEUE THE MESSAGE NOTIFICATION AND DISPATCH THE NEXT PENDING ONE
            val messageNotification = notificationList.firstOrNull { it.type == MarshalNotificationType.MarshalMessage }
            // Only the first message in a batch is queued; any further messages stay in the list
            // and reach handleNotifications. Queue-then-poll dispatches the oldest message.
            // Example: queue [m1] plus new m2 gives [m1, m2], and m1 is dispatched, leaving [m2].
            if (messageNotification != null && messageNotification is MarshalMessageNotification) {
                notificationList.remove(messageNotification)
                // The cart is attached before queueing so that the consumer receives it with the
                // message.
                messageNotification.cart = findCart(messageNotification.idCart)
                pendingMessages.add(messageNotification)
                pendingMessages.poll()?.let {
                    notificationDispatcher.onNotification(it)
                }
            }

            // FILTER FENCE NOTIFICATIONS
            val fenceNotification = notificationList.firstOrNull { it.type == MarshalNotificationType.FenceAlert }
            // Only the first fence alert is examined. One whose idFence is -1 stays in the list
            // and is handled as an ordinary cart notification.
            fenceNotification?.let {
                val notificationAlert = it as FenceNotification
                if (notificationAlert.idFence != -1) {
                    notificationList.remove(fenceNotification)
                    requestFenceUpdate(notificationAlert)
                }
            }

            if ((notificationList.size) > 0) {
                handleNotifications(notificationList)
            }
        }

        override fun onComplete() {
        }
    }

    /**
     * The fetched fence alert is wrapped in a one-item list and applied through the same per-cart
     * path as socket notifications.
     */
    private inner class FenceObserver: DefaultObserver<FenceNotification>() {
        override fun onNext(fenceAlert: FenceNotification) {
            handleNotifications(arrayListOf<MarshalNotification>(fenceAlert))
        }
    }

    private inner class RoundDetailsObserver : DefaultObserver<CompanyCartsRoundDetailsResponse>() {
        override fun onNext(companyCartsRoundDetailsResponse: CompanyCartsRoundDetailsResponse) {
            handleRoundDetails(companyCartsRoundDetailsResponse)
        }
    }

    /**
     * Every connection starts a fresh round-details fetch, which replaces any request still in
     * flight.
     */
    override fun onConnected() {
        loadRoundDetails()
    }

    /**
     * Drops the pending round-details request and clears the socket's connection, then
     * resubscribes with refresh false.
     */
    override fun onDisconnected() {
        roundDetailsSubscription.dispose()
        notificationSocket.clearConnection()
        subscribeToNotifications(false)
    }

    /**
     * Uses the current idCompany, which is -1 before onLogin or after reset.
     */
    fun loadRoundDetails() {
        val disposable = networkClient
                .companyCartsRoundDetails(idCompany)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RoundDetailsObserver())

        Log.e(javaClass.simpleName, " loadCompanyCartsRoundDetails")

        replaceRoundDetailsSubscription(disposable)
    }

    fun getCartsObservable(): PublishSubject<CourseDataChangeEvent> {
        return cartSubjects.getEvents()
    }

    fun getMessagesObservable(): PublishSubject<MarshalMessageNotification> {
        return messageSubjects.getNotifications()
    }

    /**
     * Dispatches the oldest queued message, if any; an empty queue does nothing.
     */
    fun dispatchPendingMessage() {
        pendingMessages.poll()?.let {
            notificationDispatcher.onNotification(it)
        }
    }

    /**
     * Polls and dispatches exactly as dispatchPendingMessage does.
     */
    fun dispatchPendingMessageNow() {
        pendingMessages.poll()?.let {
            notificationDispatcher.onNotification(it)
        }
    }

    /**
     * Returns a new empty list when no course matches idCourse.
     */
    fun getCourseNotifications(idCourse: String?) : ArrayList<MarshalNotification> {
        return findCourse(idCourse)?.getNotifications() ?: ArrayList()
    }
}
