/*
 * Shows a cart's list of preset messages and lets the user send one or move to a custom-message
 * screen. onCreate injects dependencies, gets the view model and subscribes handlers to its sent,
 * list, notification and failure data. It then checks the online state, attaches the adapter and
 * asks for the list. Adapter clicks either open the custom screen or store the chosen id and show
 * the send button, whose click sends that id for cartId. Message listening runs only between
 * onResume and onPause.
 */
package com.elritor.yamatrackmarshal.presentation.screens.messagelist

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor
import com.elritor.yamatrackmarshal.data.network.RequestType
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observe
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observeWithBody
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel
import com.elritor.yamatrackmarshal.presentation.screens.login.model.SimpleData
import com.elritor.yamatrackmarshal.presentation.screens.messagecustom.CustomMessageActivity
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.AlternatingRowDecoration
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.decoration.CartMessageAdapter
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.decoration.SelectedMessage
import com.elritor.yamatrackmarshal.presentation.screens.messagelist.model.CartMessageListResponse
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity
import java.io.Serializable

class MessageListActivity : BaseActivity() {

    /**
     * Read from the launching intent in onCreate, and -1 when that extra is missing. It is also
     * used for the cart lookup in onMessageSent and for sendMessage.
     */
    private var cartId: Int = 0
    private var cartName: String? = null
    /**
     * Set only by a click whose selected flag is false. It is passed unchanged to sendMessage.
     */
    private var selectedMessageId: Int? = 0

    /**
     * Any open dialog is dismissed first, and a null event or an already consumed one stops here.
     * For a CartMessageList failure, only an expired signature leads anywhere; every other failure
     * of that request returns with no dialog.
     */
    private fun onNetworkError(event: ConsumableEvent<BaseViewModel.ResponseFailure>?) {
        dialogManager.dismissDialog()
        event?.consume()?.let {
            if(it.action == RequestType.CartMessageList){

                if (it.failure is ApiResponseInterceptor.ApiErrorException && (it.failure as ApiResponseInterceptor.ApiErrorException).errorModel.errorType == ErrorModel.ErrorType.SIGNATURE_EXPIRED) {
                    messageListViewModel.clearLocalData()
                    val intent = Intent(this@MessageListActivity, SplashActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to this screen after local data is cleared.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
                return
            }
            // Failures from other requests become dialogs. FORGOT_PASS_ERROR reuses the
            // internal-error text, and any error type not listed shows nothing.
            when (it.failure) {
                is ApiResponseInterceptor.NoConnectionException -> dialogManager.showDialog(R.string.no_internet_connection, this)
                is ApiResponseInterceptor.ApiErrorException -> {
                    when ((it.failure as ApiResponseInterceptor.ApiErrorException).errorModel.errorType) {
                        ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS -> dialogManager.showDialog(R.string.invalid_username_or_pass, this)
                        ErrorModel.ErrorType.NO_ACCESS_MARSHALL -> dialogManager.showDialog(R.string.no_access_to_marshal, this)
                        ErrorModel.ErrorType.INTERNAL -> dialogManager.showDialog(R.string.internal_system_error, this)
                        ErrorModel.ErrorType.FORGOT_PASS_ERROR -> dialogManager.showDialog(R.string.internal_system_error, this)
                        ErrorModel.ErrorType.SIGNATURE_EXPIRED -> {
                            messageListViewModel.clearLocalData()
                            val intent = Intent(this@MessageListActivity, SplashActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                else -> {
                    dialogManager.showDialog(R.string.internal_system_error, this)
                }
            }
        }
    }


    /**
     * This closes the loading dialog opened by onSendMessageClick. It then shows the MESSAGE_SENT
     * dialog with the cart that the view model looks up by cartId.
     */
    fun onMessageSent(data: SimpleData?) {
        dialogManager.dismissDialog()
        marshalMessageDialogManager.showDialog(DialogManager.DialogType.MESSAGE_SENT, this, messageListViewModel.getCart(cartId), null, object : DialogManager.DataCallback{
            override fun onResult(cartData: CartData?) {

            }
        })
    }

    /**
     * A selected item opens CustomMessageActivity and hides the send button. Any other click
     * records its messageId and shows the button.
     */
    fun onListItemClick(event: SelectedMessage) {
        if (event.selected) {
            val intent = Intent(this, CustomMessageActivity::class.java)
            findViewById<AppCompatButton>(R.id.sendMessageButton).visibility = View.GONE
            // The `?: ""` keeps both values non-null, so the null check below never skips an
            // entry. Int and String are both Serializable, so the cast holds.
            val extras: Map<String, Any?> = mapOf(cartIdKey to cartId, cartNameKey to (cartName ?: ""))

            extras.entries.forEach {
                val value = it.value
                if (value != null) {
                    intent.putExtra(it.key, value as Serializable)
                }
            }
            startActivity(intent)

        } else {
            selectedMessageId = event.messageId
            findViewById<AppCompatButton>(R.id.sendMessageButton).visibility = View.VISIBLE
        }

    }

    lateinit var messageListViewModel: MessageListViewModel
    lateinit var adapter: CartMessageAdapter

    /**
     * A null response leaves the list as it is. Otherwise the adapter's rows are replaced by
     * resultList.
     */
    fun onMessageDataLoaded(response: CartMessageListResponse?) {
        response?.let { adapter.setMessages(it.resultList) }

    }

    /**
     * navigateUpFromSameTask goes to the parent activity declared for this screen, not to the
     * previous entry on the stack. The toolbar's back button also ends up here.
     */
    override fun onBackPressed() {
        NavUtils.navigateUpFromSameTask(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)

            appComponent.inject(this)
            messageListViewModel = ViewModelProviders.of(this, viewModelFactory).get(MessageListViewModel::class.java)
            observe(this@MessageListActivity, messageListViewModel.messageSentData, ::onMessageSent)
            observe(this@MessageListActivity, messageListViewModel.messageListData, ::onMessageDataLoaded)
            observe(this@MessageListActivity, messageListViewModel.notificationState, ::onMessageReceived)
            observeWithBody(this@MessageListActivity, messageListViewModel.failureState, ::onNetworkError)


            // When offline, local data is cleared and the app restarts at the splash screen. The
            // return comes before the adapter is created and before the list is requested.
            if(!messageListViewModel.isOnline()){
                messageListViewModel.clearLocalData()
                val intent = Intent(this@MessageListActivity, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
                return
            }

            // Every item click from the adapter goes to onListItemClick.
            adapter = CartMessageAdapter(this) {
                onListItemClick(it)
            }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


            // The load is requested before cartId and cartName are read from the intent.
            // loadMessageList takes no cart argument.
            messageListViewModel.loadMessageList()



        cartId = intent.getIntExtra(cartIdKey, -1)
        cartName = intent.getStringExtra(cartNameKey)

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(AlternatingRowDecoration(this))
        // The toolbar receives the cart name, which may be null if the extra was absent.
        findViewById<ToolbarLayout>(R.id.toolbarHeader).setCartCount(cartName)
        findViewById<ToolbarLayout>(R.id.toolbarHeader).setBackPressListener {
            onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops listening while the screen is not in the foreground. onResume starts it again.
        messageListViewModel.stopMessageListening()
    }

    override fun onResume() {
        super.onResume()
        messageListViewModel.startMessageListening()
    }

    /**
     * This is the loading dialog that onMessageSent or onNetworkError later dismisses. The send
     * uses the cart from the intent and the last recorded message id.
     */
    fun onSendMessageClick(v: View) {
        dialogManager.showLoadingDialog(this)
        messageListViewModel.sendMessage(cartId, selectedMessageId)
    }
}
