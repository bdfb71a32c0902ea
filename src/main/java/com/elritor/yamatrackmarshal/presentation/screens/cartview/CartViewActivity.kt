/*
 * Shows one hole of a course in the course viewer, with live cart markers and a pace panel, either
 * for one cart (SINGLE) or for every cart on a hole (MULTIPLY). onCreate reads the intent extras,
 * fills the pace panel from cached data and asks the view model for the course GPS details. When
 * they arrive, onCourseVectorGPSDataLoaded builds the viewer, moves to the hole and requests the
 * carts. Cart notifications then pass through onCartLocationUpdate, which filters them by course,
 * cart and hole before touching the viewer or toolbar. An expired signature on any request clears
 * local data and restarts at SplashActivity.
 */
package com.elritor.yamatrackmarshal.presentation.screens.cartview

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.elritor.viewer.Course3DRendererBase
import com.elritor.viewer.Hole
import com.elritor.viewer.common.Viewer
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartMapNotification
import com.elritor.yamatrackmarshal.data.network.RequestType
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel.ErrorType
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observe
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observeWithBody
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity.OperationMode
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_cart_view.*

class CartViewActivity: BaseActivity() {

    // Assigned at the top of onCreate, before the offline check, so onStop, onPause and onDestroy
    // can use it even when onCreate returns early.
    lateinit var cartViewViewModel: CartViewViewModel
    // Becomes -1 when the intent has no cart id extra.
    private var cartId: Int = 0
    private var courseId: String? = null
    private var courseName: String? = null
    // One-based hole number, null when the intent has none; in SINGLE mode a ChangedHole
    // notification can move it to the cart's new hole.
    private var currentHole: Int? = null
    private var viewType: OperationMode = OperationMode.SINGLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart_view)

        cartViewViewModel = ViewModelProviders.of(this, viewModelFactory).get(CartViewViewModel::class.java)
        cartViewViewModel.run {
            // The observers are registered before the offline check. Each delivers its LiveData
            // value to the matching handler below.
            observe(this@CartViewActivity, courseGpsDetails,::onCourseVectorGPSDataLoaded)
            observe(this@CartViewActivity, cartData,::onCartLocationUpdate)
            observe(this@CartViewActivity, notificationState,::onMessageReceived)
            observeWithBody(this@CartViewActivity, failureState,::onNetworkError)
        }

        // Offline, local data is cleared and the app restarts at SplashActivity in a fresh task,
        // so the back stack no longer holds this screen. The return skips reading extras and
        // loading the course.
        if (!cartViewViewModel.isOnline()) {
            cartViewViewModel.clearLocalData()
            val intent = Intent(this@CartViewActivity, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            startActivity(intent)
            finish()

            return
        }

        courseId = intent.getStringExtra(courseIdKey)
        cartId = intent.getIntExtra(cartIdKey,-1)
        courseName = intent.getStringExtra(cartNameKey)
        // A missing hole extra gives null, which the MULTIPLY check below turns into an error.
        currentHole = if (intent.hasExtra(cartHoleKey)) intent.getIntExtra(cartHoleKey,-1) else null
        viewType = intent.getSerializableExtra(cartViewTypeKey) as OperationMode

        // SINGLE shows only the left pace field, holding the cart's net pace. MULTIPLY shows the
        // hole's average pace on the left and its differential pace on the right, and colours the
        // panel by the differential.
        when (viewType) {
            OperationMode.SINGLE -> {
                toolbarHeader.setCartInfo(courseName,currentHole)
                divider.visibility = View.GONE
                paceRight.visibility = View.GONE
                // Read from the view model's cached carts; if the cart is not found, the panel
                // keeps its layout defaults.
                val cart = cartViewViewModel.getCart(cartId)
                if (cart != null) {
                    // A cart in shutdown mode shows a fixed text and background instead of a pace.
                    if (!cart.isCartInShutdownMode) {
                        paceLeft.text = paceValueFormatter.formatPace(cart.netPace, PaceFormatter.PaceStyle.Short)
                        paceView.setBackgroundColor(paceValueFormatter.colorForPace(cart.netPace))
                    } else {
                        paceLeft.setText(R.string.cart_in_shutdown_mode)
                        paceView.setBackgroundResource(R.color.shutdown_cart_bg_color)
                    }
                }
            }

            OperationMode.MULTIPLY -> {
                if (currentHole == null) {
                    // Cancelling this dialog runs handleNetworkError, which leaves the screen.
                    dialogManager.showDialogWithCancel(R.string.internal_system_error,this@CartViewActivity,{ handleNetworkError() })

                    return
                }

                toolbarHeader.setHoleNumber(currentHole)
                // Looks up the cached report for this hole and course; when none is found, the
                // pace fields stay unset.
                val item = cartViewViewModel.findCourseItem(currentHole!!,courseId)
                if (item != null) {

                    paceLeft.text = paceValueFormatter.formatPace(item.cartReportData.averagePace)
                    paceRight.text = paceValueFormatter.formatPace(item.cartReportData.differentialPace, PaceFormatter.PaceStyle.Short)

                    paceView.setBackgroundColor(paceValueFormatter.colorForPace(item.cartReportData.differentialPace))
                }
            }
        }

        if (currentHole == null && viewType == OperationMode.MULTIPLY) {
            return
        }

        // The result comes back through the courseGpsDetails observer into
        // onCourseVectorGPSDataLoaded.
        cartViewViewModel.loadCourseGpsDetails(courseId)
        cartViewViewModel.subscribeToUpdates()

        toolbarHeader.setBackPressListener(object: ToolbarLayout.BackPressListener {
            override fun onBack() {
                onBackPressed()
            }
        })

        // Tints the indeterminate spinner with the dialog progress colour.
        val progressView = progressBar.indeterminateDrawable
        progressView.setColorFilter(ContextCompat.getColor(this@CartViewActivity, R.color.dialog_progress_fg_color), PorterDuff.Mode.MULTIPLY)

        // The spinner stays up and the viewer hidden until showHole swaps them.
        progressBar.visibility = View.VISIBLE
        viewer.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()

        // Stops cart location requests whenever the screen is no longer visible.
        cartViewViewModel.cancelCartLocationRequests()
    }

    override fun onDestroy() {
        super.onDestroy()

        cartViewViewModel.cancelCartLocationRequests()
        // Releases the viewer's resources along with the screen.
        viewer.releaseResources()
    }

    override fun onPause() {
        super.onPause()

        // Undoes what onResume starts, so updates and messages are only handled while the screen
        // is in the foreground.
        cartViewViewModel.clearUpdateSubscriptions()
        cartViewViewModel.stopMessageListening()

    }

    override fun onResume() {
        super.onResume()
        cartViewViewModel.subscribeToUpdates()

        cartViewViewModel.startMessageListening()
        // Carts are reloaded only when a hole is known. SINGLE asks for the one cart by id,
        // MULTIPLY for every cart of the course on the current hole.
        if (currentHole != null) {
            if (viewType == OperationMode.SINGLE) {
                cartViewViewModel.loadCarts(intArrayOf(cartId))
            } else {
                cartViewViewModel.loadCartForHole(currentHole!!, courseId)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving by back cancels pending location requests and releases the viewer.
        cartViewViewModel.cancelCartLocationRequests()

        callSuperOnBackPressed()
        viewer.releaseResources()
    }

    // Used as the cancel action of every error dialog that this screen shows.
    private fun handleNetworkError() {
        callSuperOnBackPressed()
    }

    // Receives each cart notification. A null notification or one without a cart is ignored.
    private fun onCartLocationUpdate(cartMapNotification: CartMapNotification?) {
        if (cartMapNotification == null) {
            return
        }

        val cart = cartMapNotification.cart ?: return

        when(cartMapNotification.type) {
            CartMapNotification.CartMapNotificationType.ChangedLocation -> {
                // SINGLE moves the marker only for its own cart on the shown hole. MULTIPLY moves
                // any cart of this course on that hole. With courseId "A", cartId 7 and hole 3, a
                // cart 7 of course "A" on hole 3 is moved; on hole 4 it is ignored.
                if ((viewType == OperationMode.SINGLE && (cart.idCourse == courseId && cart.idCart == cartId)
                                && currentHole != null && cart.currentHole == currentHole) || (viewType == OperationMode.MULTIPLY
                                && (cart.idCourse == courseId)
                                && currentHole != null && cart.currentHole == currentHole)) {

                    viewer.updateCart(cart.idCart, cart.cartName, cart.location)
                }
            }

            CartMapNotification.CartMapNotificationType.ChangedCurrentPace -> {
                // Only SINGLE reacts. The pace is read again from the view model's cache through
                // getCart, not taken from the notification's cart.
                if (viewType == OperationMode.SINGLE && (cart.idCourse == courseId && cart.idCart == cartId)
                        && currentHole != null && cart.currentHole == currentHole) {
                    toolbarHeader.setCartInfo(courseName,currentHole)
                    divider.visibility = View.GONE
                    paceRight.visibility = View.GONE

                    val c = cartViewViewModel.getCart(cartId)
                    if (c != null) {
                        if (!c.isCartInShutdownMode) {
                            paceLeft.text = paceValueFormatter.formatPace(c.netPace, PaceFormatter.PaceStyle.Short)
                            paceView.setBackgroundColor(paceValueFormatter.colorForPace(c.netPace))
                        } else {
                            paceLeft.setText(R.string.cart_in_shutdown_mode)
                            paceView.setBackgroundResource(R.color.shutdown_cart_bg_color)
                        }
                    }
                }
            }

            CartMapNotification.CartMapNotificationType.ChangedHole -> {
                when (viewType) {
                    OperationMode.SINGLE -> {
                        // Example: currentHole is 3 and cart 7 of this course reports hole 4 with
                        // numHoles 18. The viewer moves to hole 4, currentHole becomes 4 and the
                        // toolbar shows hole 4.
                        if (cart.idCart == cartId) {
                            val newHole = cart.currentHole
                            if ((currentHole == null || newHole != currentHole) && cart.idCourse == courseId) {
                                // Only holes inside the loaded course are shown. With numHoles 18,
                                // values 1 to 18 pass and -1, 0 or 19 are ignored, leaving
                                // currentHole unchanged.
                                if (newHole <= viewer.numHoles && newHole > 0) {
                                    showHole(newHole)
                                    currentHole = newHole

                                    toolbarHeader.setCartInfo(courseName,newHole)
                                }
                            }
                        }
                    }

                    OperationMode.MULTIPLY -> {
                        // In MULTIPLY the camera stays on its hole; a cart of this course that
                        // changed hole only becomes the selected cart.
                        if (cart.idCourse == courseId) {
                            val newHole = cart.currentHole
                            if (currentHole == null || newHole != currentHole) {
                                // only change "selected cart"
                                viewer.selectCart(cart.idCart)
                            }
                        }
                    }
                }
            }

            CartMapNotification.CartMapNotificationType.NewCartOnHole -> {
                // Only MULTIPLY reacts, and only for a cart of this course that arrives on the
                // shown hole.
                if (viewType == OperationMode.MULTIPLY && cart.idCourse == courseId) {
                    if (currentHole != null && cart.currentHole == currentHole) {
                        // possible changed "selected cart"
                        cartViewViewModel.cancelCartLocationRequests()
                        if (currentHole != null) {
                            // The new cart's marker is placed at once, then the hole's cart list
                            // is requested again.
                            viewer.updateCart(cart.idCart, cart.cartName, cart.location)
                            cartViewViewModel.loadCartForHole(currentHole!!, courseId)
                        }
                    }
                }
            }
        }
    }

    // Any open dialog is dismissed first. An event that is null or already consumed ends here, so
    // each failure is handled once.
    private fun onNetworkError(responseFailure : ConsumableEvent<BaseViewModel.ResponseFailure>?) {
        dialogManager.dismissDialog()

        val apiFailure = responseFailure?.consume() ?: return

        // A failed GPS details request leaves the viewer unusable, so its errors become dialogs
        // that lead off the screen. For any other request, only SIGNATURE_EXPIRED is acted upon.
        if (apiFailure.action == RequestType.CourseGPSVectorDetails) {
            // With no connection the user sees the no-internet dialog; any other failure that is
            // not an API error maps to the internal error dialog.
            if (apiFailure.failure is ApiResponseInterceptor.NoConnectionException) {
                dialogManager.showDialogWithCancel(R.string.no_internet_connection,this,{ handleNetworkError() })
            } else {
                if (apiFailure.failure !is ApiResponseInterceptor.ApiErrorException) {
                    dialogManager.showDialogWithCancel(R.string.internal_system_error,this,{ handleNetworkError() })
                } else {
                    val exception = apiFailure.failure as ApiResponseInterceptor.ApiErrorException
                    when (exception.errorModel.errorType) {
                        // No dialog for an expired signature; the restart below follows instead.
                        ErrorType.SIGNATURE_EXPIRED -> cartViewViewModel.clearLocalData()
                        ErrorType.INVALID_USERNAME_OR_PASS -> dialogManager.showDialogWithCancel(R.string.invalid_username_or_pass,this,{ handleNetworkError() })
                        ErrorType.NO_ACCESS_MARSHALL -> dialogManager.showDialogWithCancel(R.string.no_access_to_marshal,this,{ handleNetworkError() })
                        ErrorType.INTERNAL -> dialogManager.showDialogWithCancel(R.string.internal_system_error,this,{ handleNetworkError() })
                        // Shown without a cancel action, so this dialog does not call
                        // handleNetworkError.
                        ErrorType.FORGOT_PASS_ERROR -> dialogManager.showDialog(R.string.internal_system_error,this)
                    }

                    // Runs after the mapping above, so for an expired signature local data is
                    // already cleared when SplashActivity starts in a fresh task.
                    if (exception.errorModel.errorType == ErrorType.SIGNATURE_EXPIRED) {
                        val intent = Intent(this@CartViewActivity, SplashActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                        startActivity(intent)
                        finish()
                    }
                }
            }
        } else {
            // Failures of other requests that are not API errors are dropped without a message.
            if (apiFailure.failure !is ApiResponseInterceptor.ApiErrorException) {
                return
            }

            val exception = apiFailure.failure as ApiResponseInterceptor.ApiErrorException
            if (exception.errorModel.errorType == ErrorType.SIGNATURE_EXPIRED) {

                cartViewViewModel.clearLocalData()

                val intent = Intent(this@CartViewActivity, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                startActivity(intent)
                finish()
            }
        }
    }

    // A null value is ignored. The viewer is built from the GPS data before showHole moves to the
    // hole, and carts are requested only after that, so their markers have a loaded course to go
    // on.
    private fun onCourseVectorGPSDataLoaded(string: String?) {
        if (string == null) {
            return
        }

        initViewer(string)

        // A missing hole cannot be shown, so the error dialog leads off the screen.
        if (currentHole == null) {
            dialogManager.showDialogWithCancel(R.string.internal_system_error,this@CartViewActivity,{ handleNetworkError() })
        } else {
            showHole(currentHole!!)
            // SINGLE requests the one cart by id; MULTIPLY requests every cart of the course on
            // the hole.
            if (viewType == OperationMode.SINGLE) {
                cartViewViewModel.loadCarts(intArrayOf(cartId))
            } else {
                cartViewViewModel.loadCartForHole(currentHole!!,courseId)
            }
        }
    }

    // Loads the course into the viewer and registers the hole listener. Without a course id it
    // returns before loading anything.
    private fun initViewer(courseData: String) {
        if (courseId == null) {
            return
        }

        // loadCourse receives the course data under "GPS_DETAILS", plus the course id under
        // "COURSE_ID".
        val map = HashMap<String,String>()
        try {
            map.put("GPS_DETAILS", courseData)

            map.put("COURSE_ID",courseId!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        viewer.loadCourse(map, false, true, null, null, false)
        viewer.setIsCalloutOverlay(false)
        // Hole changes that succeed need no action here; onHoleFailed stops location requests and
        // shows the error dialog.
        viewer.setCurrentHoleChangedListener(object : Viewer.CurrentHoleChangedListener {
            override fun onHoleChanged(hole: Hole) {

            }

            override fun onHoleFailed() {
                cartViewViewModel.cancelCartLocationRequests()
                // The dialog is posted to the UI thread, since the listener is not assumed to run
                // on it.
                runOnUiThread {
                    dialogManager.showDialogWithCancel(R.string.internal_system_error, this@CartViewActivity, { handleNetworkError() })
                }
            }
        })
    }

    // Swaps the progress spinner for the viewer, so the viewer stays hidden until a hole has been
    // shown. Hole numbers start at 1; the viewer counts holes from 0.
    private fun showHole(hole: Int) {
        // Example: hole 1 moves to viewer index 0, hole 18 to index 17, in 2D navigation mode.
        viewer.moveToHole(hole - 1, Course3DRendererBase.NavigationMode.NavigationMode2D, true, 0)
        progressBar.visibility = View.GONE
        viewer.visibility = View.VISIBLE
    }

}
