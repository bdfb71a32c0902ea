/*
 * Shows the cart list for the selected course and links a view model's LiveData streams to a
 * RecyclerView adapter and a toolbar with search, a course picker and a list type selector.
 * onCreate binds four streams to handlers. When offline it sends the user to the splash screen;
 * otherwise it builds the views and then starts message listening and the update subscription.
 * onPause stops listening, onStop clears the subscriptions, and onResume starts both again.
 * listMode and selectedCourseId are shared by all the callbacks and are copied into the adapter
 * whenever they change. Row actions open other screens or show dialogs whose results go to the
 * view model, and the answers come back through the observed streams.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartslist

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.cart.CartRoster
import com.elritor.yamatrackmarshal.data.cart.CourseCart
import com.elritor.yamatrackmarshal.data.cart.CourseDataChangeEvent
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel
import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse
import com.elritor.yamatrackmarshal.domain.timezone.EmptyStringKt.emptyString
import com.elritor.yamatrackmarshal.presentation.extensions.goHome
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observe
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observeWithBody
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent
import com.elritor.yamatrackmarshal.presentation.platform.MarkerType
import com.elritor.yamatrackmarshal.presentation.platform.PlatformAction
import com.elritor.yamatrackmarshal.presentation.platform.PlatformCallback
import com.elritor.yamatrackmarshal.presentation.platform.views.SortView
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.AlternatingRowDecoration
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartSortRule
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartsListAdapter
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.ListGrouping
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.WrapContentLinearLayoutManager
import com.elritor.yamatrackmarshal.presentation.screens.cartview.CartViewActivity
import com.elritor.yamatrackmarshal.presentation.screens.mapview.OsmMapActivity
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.MessageListActivity
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_data_list.*

class DataListActivity : BaseActivity() {

    // Back does not use the default pop; it always goes through goHome instead.
    override fun onBackPressed() {
        goHome()
    }

    // The base class navigation runs first, then the view model's session is cleared.
    override fun navigateToLogIn() {
        super.navigateToLogIn()
        viewModel.clearSession()
    }

    // Set in onCreate from viewModelFactory. Every observer, listener and callback below reads it,
    // so it must exist before setupViews runs.
    private lateinit var viewModel: DataListViewModel

    // Mirrors viewModel.courseId, with null stored as an empty string. It is passed to the adapter
    // and sent as the course extra to the screens opened from this list.
    private var selectedCourseId: String = emptyString(String)
    // Starts as FLEET, so on first setup the sort view is visible and the adapter gets FLEET.
    private var listMode: MarkerType = MarkerType.FLEET

    // This class never assigns it. It must be set before setupViews and onResume use it, or the
    // lateinit access throws.
    lateinit var adapter: CartsListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_data_list)
        // Runs before the ViewModel lookup on the next line, which reads viewModelFactory.
        appComponent.inject(this)
        // Each of the four view model streams is bound to one handler in this class. failureState
        // uses observeWithBody, so its handler gets the ConsumableEvent wrapper instead of a plain
        // value.
        viewModel = ViewModelProviders.of(this,viewModelFactory).get(DataListViewModel::class.java).apply {

            observe(this@DataListActivity, shutdownRestoreData, ::onShutdownRestoreResponse)
            observe(this@DataListActivity, dataResult, ::onDataChangedEvent)
            observe(this@DataListActivity, notificationState, ::onMessageReceived)
            observeWithBody(this@DataListActivity, failureState, ::onNetworkError)
        }

        // Offline at start: local data is cleared and the splash screen replaces the task. The
        // return skips view setup and both listening calls, so the adapter is never configured on
        // this path.
        if (!viewModel.isOnline()) {
            viewModel.clearLocalData()
            val intent = Intent(this, SplashActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes this activity and the rest of its task, so
            // Back cannot return to this list.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
            return
        }
        //setup UI
        selectedCourseId = viewModel.courseId ?: ""
        // setupViews hands selectedCourseId to the adapter, so the id is copied on the line above
        // first.
        setupViews()
        viewModel.startMessageListening()
        viewModel.subscribeToUpdates()
    }

    // Listening stops at pause, but the update subscriptions last until onStop.
    override fun onPause() {
        super.onPause()
        viewModel.stopMessageListening()
    }

    // This also runs right after onCreate, which has already subscribed and started listening.
    // After an onStop, it is the call that subscribes again.
    override fun onResume() {
        super.onResume()
        // The course id can change while this screen is in the background. A mismatch pushes the new
        // value to the adapter and refreshes the selected course in the toolbar.
        if (selectedCourseId != viewModel.courseId) {
            selectedCourseId = viewModel.courseId ?: ""
            // The adapter gets the same value as selectedCourseId, so an empty string stands for a
            // null course id.
            adapter.selectedIdCourse = selectedCourseId
            toolbarHeader.updateSelectedCourse(viewModel.repository)
        }
        viewModel.subscribeToUpdates()
        viewModel.startMessageListening()
        // The lists reload on every resume, including the first one after onCreate.
        adapter.reloadLists()
    }

    override fun onStop() {
        super.onStop()
        // Clears what subscribeToUpdates set up. The next onResume subscribes again.
        viewModel.clearUpdateSubscriptions()
    }

    // The listeners and the callback all capture adapter. The adapter's fields and callback are
    // set before it is attached to the RecyclerView near the end.
    private fun setupViews() {
        //find and set the up swipe menu in toolbar
        initSlidingMenu()
        //initial setup of sortView, if the course list mode, then the sort view will be always visible
        if (listMode == MarkerType.FLEET)
            sortView.visibility = View.VISIBLE
        else
            sortView.visibility = View.GONE

        //setup toolbar header
        toolbarHeader.run {
            setSearchToolbarListener(object : ToolbarLayout.SearchToolbarListener<MarkerType> {
                override fun onSearchToggled(opened: Boolean) {
                    // Opening search forces the list back to FLEET. For example, in ALERT mode the
                    // adapter switches to FLEET and sorting resets to Fleet grouping. In FLEET
                    // mode nothing here changes.
                    if (opened && listMode != MarkerType.FLEET) {
                        listMode = MarkerType.FLEET
                        adapter.dataType = listMode
                        //reset sort type
                        sortView.visibility = View.VISIBLE
                        sortView.setFilterType(ListGrouping.Fleet)
                    }
                    // The content and background layouts are both pushed down by the toolbar
                    // height, using the taller activated height while search is open. The casts
                    // need both views to sit in a RelativeLayout, or they throw.
                    val relParams = contentLay.layoutParams as RelativeLayout.LayoutParams
                    val backParams = backgroundLay.layoutParams as RelativeLayout.LayoutParams
                    relParams.setMargins(
                        0,
                        this@DataListActivity.resources.getDimension(if (opened) R.dimen.toolbar_search_activated_height else R.dimen.toolbar_search_height).toInt(),
                        0,
                        0
                    )
                    // The background gets the same top margin as the content, so the two stay
                    // lined up.
                    backParams.setMargins(
                        0,
                        this@DataListActivity.resources.getDimension(if (opened) R.dimen.toolbar_search_activated_height else R.dimen.toolbar_search_height).toInt(),
                        0,
                        0
                    )
                    // hide the sort view, not in use
                    sortView.visibility =
                        if (opened || listMode != MarkerType.FLEET) View.GONE else View.VISIBLE
                }

                override fun onSearchCancel() {
                    // Cancel leaves through up-navigation to this activity's parent instead of
                    // only closing the search bar.
                    NavUtils.navigateUpFromSameTask(this@DataListActivity)
                }

                // ALERT hides sorting, FLEET shows Fleet grouping and any other type shows Hole
                // grouping.
                override fun onTypeSelected(value: MarkerType) {
                    listMode = value
                    adapter.dataType = listMode

                    if (listMode == MarkerType.ALERT) {
                        sortView.visibility = View.GONE
                    } else {
                        sortView.visibility = View.VISIBLE
                        sortView.setFilterType(if (listMode == MarkerType.FLEET) ListGrouping.Fleet else ListGrouping.Hole)
                    }
                }
            })

            // Picking a course only updates the state here. The list reacts through the adapter's
            // selectedIdCourse.
            setCourses(viewModel.repository, false, object : ToolbarLayout.CourseSelectListener<CourseCart> {
                override fun onCourseSelected(value: CourseCart) {
                    // close all swipe menus
                    adapter.closeAll()
                    // selectedCourseId takes the new course id too, so the screens opened
                    // from this list get the selected course.
                    viewModel.courseId = value.courseId
                    // update the local course id
                    selectedCourseId = viewModel.courseId ?: ""
                    // This passes viewModel.courseId, which may be null, while selectedCourseId
                    // holds an empty string in that case.
                    adapter.selectedIdCourse = viewModel.courseId
                }
            })

            setTextChangeListener(object : ToolbarLayout.TextChangeListener {
                override fun onTextChanged(sequence: CharSequence?) {
                    // Each text change becomes the adapter's filter, and a null sequence is passed
                    // through unchanged.
                    adapter.filter = sequence
                }
            })

            setMenuClickListener(object : ToolbarLayout.MenuClickListener {
                override fun onMenuClick() {
                    // The keyboard is hidden before the right menu toggles, so it does not stay
                    // open over the menu.
                    UIUtil.hideKeyboard(this@DataListActivity)
                    menu.toggleRight()
                }
            })
        }

        //setup sort view data and behaviors
        sortView.setFilterChangeListener(object : SortView.FilterChangeListener() {
            // The grouping picks which adapter order changes: Fleet sets orderType and any other
            // grouping sets holeOrderType. The two lists therefore keep separate orders.
            override fun onFilterChanged(sortType: ListGrouping, orderType: CartSortRule) {
                if (sortType == ListGrouping.Fleet)
                    adapter.orderType = orderType
                else
                    adapter.holeOrderType = orderType
            }
        })
        //setup list-swipe behaviors
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any state other than idle, such as a drag or a fling, closes the open swipe
                // items. Reaching idle leaves them as they are.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.closeOpenItems()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Vertical and not reversed, so the first item is at the top.
        recyclerView.layoutManager = WrapContentLinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false)
        adapter.run {
            this.selectedIdCourse = this@DataListActivity.selectedCourseId
            dataType = this@DataListActivity.listMode
            platformCallback = (object : PlatformCallback {
                // Opens the cart view in MULTIPLY mode at the cart's hole, under the list's
                // selected course. Null values are left out, and every other value must be
                // Serializable or the cast throws.
                override fun onMessage(cart: CartRoster) {
                    val extras: Map<String, Any?> = mapOf(
                        courseIdKey to this@DataListActivity.selectedCourseId,
                        cartHoleKey to cart.holeNumber,
                        cartViewTypeKey to BaseActivity.OperationMode.MULTIPLY
                    )
                    (Intent(this@DataListActivity, CartViewActivity::class.java)).run {
                        extras.forEach {
                            if (it.value != null) {
                                putExtra(it.key, it.value as Serializable)
                            }
                        }
                        startActivity(this)
                    }
                }

                override fun onUpdate(
                    itemType: MarkerType,
                    action: PlatformAction?,
                    cart: CartData?
                ) {
                    // Follows the same extras rule as onMessage: null entries are dropped and the
                    // rest are cast to Serializable.
                    fun launch(target: Class<*>, extras: Map<String, Any?>) {
                        (Intent(this@DataListActivity, target)).run {
                            extras.forEach {
                                if (it.value != null) {
                                    putExtra(it.key, it.value as Serializable)
                                }
                            }
                            startActivity(this)
                        }
                    }
                    // Swipe menus close before any action, including null actions and those that
                    // fall into the empty else branch.
                    adapter.closeAll()
                    when (action) {
                        PlatformAction.VIEW -> {
                            // The return leaves onUpdate, so a null cart does nothing beyond
                            // closing the swipe menus. The same holds in every branch below.
                            if (cart == null) return
                            // A cart on a hole opens the single cart view at that hole. Any other
                            // cart opens the map, which gets the cart's own course id.
                            when (viewModel.isCartOnHole(cart.idCart)) {
                                // For a cart on hole 7, the view opens at hole 7 in SINGLE mode
                                // with the list's selected course id. A null cartName is sent as
                                // an empty string.
                                true -> launch(
                                    CartViewActivity::class.java,
                                    mapOf(
                                        courseIdKey to this@DataListActivity.selectedCourseId,
                                        cartIdKey to cart.idCart,
                                        cartNameKey to (cart.cartName ?: ""),
                                        cartHoleKey to cart.currentHole,
                                        cartViewTypeKey to BaseActivity.OperationMode.SINGLE
                                    )
                                )
                                // The map gets cart.idCourse, not selectedCourseId, together with
                                // the cart id and name.
                                false -> launch(
                                    OsmMapActivity::class.java,
                                    mapOf(
                                        courseIdKey to cart.idCourse,
                                        cartIdKey to cart.idCart,
                                        cartNameKey to (cart.cartName ?: "")
                                    )
                                )
                            }
                        }
                        PlatformAction.FLAG -> {
                            if (cart == null) return
                            // A non-null dialog result is passed to viewModel.addCart. A null
                            // result changes nothing.
                            marshalMessageDialogManager.showDialog(
                                DialogManager.DialogType.FLAG_CART,
                                this@DataListActivity,
                                cart,
                                null,
                                callback = object : DialogManager.DataCallback {
                                    override fun onResult(data: CartData?) {
                                        data?.let { viewModel.addCart(it) }
                                    }
                                })
                        }
                        PlatformAction.RESTORE -> {
                            if (cart == null) return
                            // The loading dialog shown in the result callback is dismissed by
                            // onShutdownRestoreResponse or onNetworkError when the view model
                            // answers.
                            marshalMessageDialogManager.showDialog(
                                DialogManager.DialogType.RESTORE,
                                this@DataListActivity,
                                cart,
                                null,
                                callback = object : DialogManager.DataCallback {
                                    override fun onResult(data: CartData?) {
                                        dialogManager.showLoadingDialog(this@DataListActivity)
                                        data?.let {
                                            viewModel.requestRestore(it.idCart)
                                        }
                                    }
                                })
                        }
                        PlatformAction.SHUTDOWN -> {
                            if (cart == null) return
                            // Works like RESTORE but calls requestShutdown. A SHUTDOWN answer then
                            // reaches adapter.startShutdown for that cart.
                            marshalMessageDialogManager.showDialog(
                                DialogManager.DialogType.SHUTDOWN,
                                this@DataListActivity,
                                cart,
                                null,
                                callback = object : DialogManager.DataCallback {
                                    override fun onResult(data: CartData?) {
                                        dialogManager.showLoadingDialog(this@DataListActivity)
                                        data?.let {
                                            viewModel.requestShutdown(it.idCart)
                                        }
                                    }
                                })
                        }
                        PlatformAction.MESSAGE -> {
                            // The message list gets the selected course, the cart id and the cart
                            // name, with a null name sent as an empty string.
                            if (cart == null) return
                            //redirect to message list
                            launch(
                                MessageListActivity::class.java,
                                mapOf(
                                    courseIdKey to this@DataListActivity.selectedCourseId,
                                    cartIdKey to cart.idCart,
                                    cartNameKey to (cart.cartName ?: "")
                                )
                            )
                        }
                        else -> {}
                    }
                }
            })
        }
        // The adapter is attached only after its course, type and callback are set.
        recyclerView.adapter = adapter

        // Every row gets this decoration, added once during setup.
        recyclerView.addItemDecoration(AlternatingRowDecoration(this))
    }

    // An event carrying carts triggers a full list refresh. An event without carts goes to the
    // adapter as a course data change, and a null event is ignored.
    fun onDataChangedEvent(data: CourseDataChangeEvent?) {
        data?.let {
            if (data.carts != null) {
                adapter.refreshLists()
            } else {
                adapter.onCourseDataChanged(it)
            }
        }
    }

    // The loading dialog is dismissed first, even for null data. SHUTDOWN calls startShutdown and
    // RESTORE calls endShutdown for the cart id; other request kinds only dismiss the dialog.
    fun onShutdownRestoreResponse(data: ShutdownRestoreResponse?) {
        dialogManager.dismissDialog()
        data?.let {
            when(data.request) {
                ShutdownRestoreResponse.Request.SHUTDOWN -> {
                    adapter.startShutdown(it.idCart)
                }
                ShutdownRestoreResponse.Request.RESTORE -> {
                    adapter.endShutdown(it.idCart)
                }
                else ->{}
            }
        }
    }

    private fun onNetworkError(data: ConsumableEvent<BaseViewModel.ResponseFailure>?) {
        // A null event, or one already consumed (as when the screen is recreated after showing
        // it), is left alone; other failures of neither exception type get the internal system error.
        val failure = data?.consume()?.failure ?: return
        // Runs only for an unconsumed failure, and closes any loading dialog before an error
        // dialog can appear.
        dialogManager.dismissDialog()
        failure.run {
            when (this) {
                is ApiResponseInterceptor.NoConnectionException ->
                    dialogManager.showDialog(R.string.no_internet_connection, this@DataListActivity)

                is ApiResponseInterceptor.ApiErrorException -> {
                    // INVALID_USERNAME_OR_PASS and NO_ACCESS_MARSHALL map to a message id that is
                    // shown after this when. SIGNATURE_EXPIRED repeats the offline reset from
                    // onCreate. INTERNAL and FORGOT_PASS_ERROR show the internal system error and
                    // return, and any other error type returns without a dialog.
                    val errorId = when (errorModel.errorType) {
                        ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS -> R.string.invalid_username_or_pass
                        ErrorModel.ErrorType.NO_ACCESS_MARSHALL -> R.string.no_access_to_marshal
                        ErrorModel.ErrorType.SIGNATURE_EXPIRED ->  {
                            viewModel.clearLocalData()
                            val intent = Intent(this@DataListActivity, SplashActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                            return
                        }
                        ErrorModel.ErrorType.INTERNAL, ErrorModel.ErrorType.FORGOT_PASS_ERROR -> {
                            dialogManager.showDialog(R.string.internal_system_error, this@DataListActivity)
                            return
                        }
                        else -> {
                            return
                        }
                    }
                    // Only the two mapped error types reach this line, since every other branch
                    // returns first.
                    dialogManager.showDialog(errorId, this@DataListActivity)
                }

                else -> dialogManager.showDialog(
                    R.string.internal_system_error,
                    this@DataListActivity
                )
            }
        }
    }
}
