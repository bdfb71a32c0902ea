/*
 * Builds an osmdroid MapView in code as the whole screen, places one marker for the cart whose id
 * and name come from the intent, and moves that marker when the view model reports a location
 * change for the cart. Update subscriptions run from onResume to onStop, and message listening
 * runs from onResume to onPause. Starting offline or getting an expired signature drops local data
 * and restarts the app from the splash screen.
 */
package com.elritor.yamatrackmarshal.presentation.screens.mapview

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartMapNotification
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observe
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observeWithBody
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Shows one cart's position on an OpenStreetMap map; used for carts that are not on a hole, where
 * the course view has nothing to show. The marker follows the cart's location updates.
 */
class OsmMapActivity : BaseActivity() {

    private lateinit var viewModel: OsmMapViewModel
    private lateinit var mapView: MapView
    private lateinit var marker: Marker
    private var cartId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // osmdroid sends this value as the user agent of its tile requests, so it is set before
        // the MapView is created.
        Configuration.getInstance().userAgentValue = packageName
        mapView = MapView(this)
        mapView.setMultiTouchControls(true)
        // Fixed starting zoom; pinch zoom still works through the multi-touch controls.
        mapView.controller.setZoom(17.0)
        setContentView(mapView)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OsmMapViewModel::class.java)
        // Observers are registered before the online check. LiveData delivers only to a started
        // owner, and finish() inside onCreate skips onStart, so an early restart never reaches
        // these callbacks while marker is uninitialised.
        observe(this, viewModel.cartData, ::onCartLocationUpdate)
        observe(this, viewModel.notificationState, ::onMessageReceived)
        observeWithBody(this, viewModel.failureState, ::onNetworkError)

        if (!viewModel.isOnline()) {
            restartFromSplash()
            return
        }

        // Without the extra, cartId stays -1, and only updates whose idCart is -1 would move the
        // marker.
        cartId = intent.getIntExtra(cartIdKey, -1)
        marker = Marker(mapView)
        marker.title = intent.getStringExtra(cartNameKey)
        // If the cached cart or its location is missing, no marker appears until the first
        // matching location update.
        viewModel.getCart(cartId)?.location?.let { showCart(it) }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Updates are subscribed here on every resume but are cleared only in onStop.
        viewModel.subscribeToUpdates()
        viewModel.startMessageListening()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        viewModel.stopMessageListening()
    }

    override fun onStop() {
        super.onStop()
        viewModel.clearUpdateSubscriptions()
    }

    override fun onBackPressed() {
        callSuperOnBackPressed()
    }

    private fun showCart(location: Location) {
        val point = GeoPoint(location.latitude, location.longitude)
        marker.position = point
        // The marker is added once; later calls only move it, recentre the map and redraw.
        if (!mapView.overlays.contains(marker)) mapView.overlays.add(marker)
        mapView.controller.setCenter(point)
        mapView.invalidate()
    }

    private fun onCartLocationUpdate(notification: CartMapNotification?) {
        val cart = notification?.cart ?: return
        // Other notification types, other carts' updates and a changed cart without a location are
        // all ignored.
        if (notification.type == CartMapNotification.CartMapNotificationType.ChangedLocation && cart.idCart == cartId) {
            cart.location?.let { showCart(it) }
        }
    }

    private fun onNetworkError(event: ConsumableEvent<BaseViewModel.ResponseFailure>?) {
        // Nothing is shown for a null event, or for one whose consume() gives null or carries no
        // failure.
        val failure = event?.consume()?.failure ?: return
        // The checks run in order: no connection shows its own dialog, an API error with an
        // expired signature restarts the app, and any other failure, including other API errors,
        // shows the internal error dialog.
        when {
            failure is ApiResponseInterceptor.NoConnectionException -> dialogManager.showDialog(R.string.no_internet_connection, this)
            failure is ApiResponseInterceptor.ApiErrorException && failure.errorModel.errorType == ErrorModel.ErrorType.SIGNATURE_EXPIRED -> restartFromSplash()
            else -> dialogManager.showDialog(R.string.internal_system_error, this)
        }
    }

    // Local data is dropped and the app starts again from the splash screen in a new task.
    private fun restartFromSplash() {
        viewModel.clearLocalData()
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity of the old task, so Back cannot
        // return to this map.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
