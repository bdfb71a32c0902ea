/*
 * Lets the user type a free-text message for one cart and send it through CustomMessageViewModel,
 * then confirms with a dialog and navigates up. onCreate connects three view-model LiveData
 * streams to handlers, then reads the cart id and name from the launching intent. Message
 * listening runs only between onResume and onPause. Failures go through onNetworkError, which
 * either shows an error dialog or, for an expired signature, clears local data and restarts the
 * app at the splash screen in a fresh task.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagecustom

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.network.RequestType
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel.ErrorType
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observe
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observeWithBody
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_message_custom.*

class CustomMessageActivity : BaseActivity() {

    // Stays -1 when the intent has no cart id extra; sendMessage and getCart receive that value
    // unchanged.
    private var cartId = -1
    private var title: String? = null

    // Assigned in onCreate before any other use, since onResume and onPause both dereference it.
    lateinit var customMessageViewModel: CustomMessageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_custom)

        appComponent.inject(this)

        customMessageViewModel = ViewModelProviders.of(this, viewModelFactory)[CustomMessageViewModel::class.java]
        // The observers are registered before the online check, so they are attached even on the
        // path that finishes at once.
        observe(this@CustomMessageActivity, customMessageViewModel.messageSentData,  ::onMessageSent)
        observe(this@CustomMessageActivity, customMessageViewModel.notificationState,  ::onMessageReceived)
        observeWithBody(this@CustomMessageActivity, customMessageViewModel.failureState,  ::onNetworkError)
        // When offline at creation, stored data is cleared and the user is sent back to the splash
        // screen. The setup in the else branch is skipped, so cartId stays -1.
        if (!customMessageViewModel.isOnline()) {
            customMessageViewModel.clearLocalData()
            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
            // Back from the splash screen cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        } else {

            cartId = intent.getIntExtra(cartIdKey, -1)
            title = intent.getStringExtra(cartNameKey)
            // The cart name from the intent goes to the toolbar header as is; it is null when the
            // extra is absent.
            toolbarHeader.setCartCount(title)

            toolbarHeader.setBackPressListener(object : ToolbarLayout.BackPressListener {
                override fun onBack() {
                    onBackPressed()
                }
            })

            customMessageEditText.requestFocus()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The keyboard is toggled on both key down and key up of Back, and each call flips its
            // current visibility.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // Listening is paired with stopMessageListening in onPause, so it is active only while the
        // activity is in the foreground.
        customMessageViewModel.startMessageListening()
    }

    override fun onPause() {
        super.onPause()

        customMessageViewModel.stopMessageListening()
    }

    override fun onBackPressed() {
        // Goes to the parent activity declared for this one rather than the previous screen; the
        // toolbar back button and the message-sent callback also end up here.
        NavUtils.navigateUpFromSameTask(this)
    }

    private fun onNetworkError(failureEvent: ConsumableEvent<BaseViewModel.ResponseFailure>?) {
        // The loading dialog is dismissed before the event is checked, even when it was already
        // consumed.
        dialogManager.dismissDialog()
        // The block runs only when consume returns a non-null value.
        failureEvent?.consume()?.apply {
            // For the message-list request, only an expired signature is acted on; any other
            // failure of that request shows no dialog.
            if (action == RequestType.CartMessageList) {
                val exception = failure
                if (exception is ApiResponseInterceptor.ApiErrorException && exception.errorModel.errorType == ErrorType.SIGNATURE_EXPIRED) {
                    customMessageViewModel.clearLocalData()
                    val intent = Intent(this@CustomMessageActivity, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }
            } else {
                // For example, a NoConnectionException shows the no-internet dialog, and an
                // exception that is neither of the two checked types shows the internal error
                // dialog.
                when (failure) {
                    is ApiResponseInterceptor.NoConnectionException -> {
                        dialogManager.showDialog(R.string.no_internet_connection, this@CustomMessageActivity)
                    }
                    is ApiResponseInterceptor.ApiErrorException -> {
                        // An error type not listed in this when shows nothing.
                        when ((failure as ApiResponseInterceptor.ApiErrorException).errorModel.errorType) {
                            ErrorType.INVALID_USERNAME_OR_PASS -> {
                                dialogManager.showDialog(R.string.invalid_username_or_pass, this@CustomMessageActivity)
                            }
                            ErrorType.NO_ACCESS_MARSHALL -> {
                                dialogManager.showDialog(R.string.no_access_to_marshal, this@CustomMessageActivity)
                            }
                            // Both types share the generic internal error message.
                            ErrorType.INTERNAL, ErrorType.FORGOT_PASS_ERROR -> {
                                dialogManager.showDialog(R.string.internal_system_error, this@CustomMessageActivity)
                            }
                            ErrorType.SIGNATURE_EXPIRED -> {
                                customMessageViewModel.clearLocalData()
                                val intent = Intent(this@CustomMessageActivity, SplashActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                    else -> dialogManager.showDialog(R.string.internal_system_error, this@CustomMessageActivity)
                }
            }
        }
    }

    fun onMessageSent(result: SimpleData?) {
        dialogManager.dismissDialog()
        // The confirmation dialog gets the cart looked up by cartId; its callback ignores the
        // CartData it receives and navigates up.
        marshalMessageDialogManager.showDialog(DialogManager.DialogType.MESSAGE_SENT, this, customMessageViewModel.getCart(cartId), null,
            object : DialogManager.DataCallback {
                override fun onResult(cartData: CartData?) {
                    onBackPressed()
                }
            })
    }

    // The View argument is ignored.
    fun onSendMessageClick(v : View) {
        sendMessage()
    }

    fun sendMessage() {
        // Null, empty or whitespace-only text returns before the loading dialog is shown, so
        // nothing is sent.
        if (customMessageEditText.text.isNullOrBlank()) return
        // This loading dialog stays up until onMessageSent or onNetworkError dismisses it.
        dialogManager.showLoadingDialog(this)
        customMessageViewModel.sendMessage(cartId, customMessageEditText.text.toString())
    }
}
