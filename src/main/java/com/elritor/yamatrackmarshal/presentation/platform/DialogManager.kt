/*
 * Builds and shows AlertDialogs against a given activity: a closable message, a message whose
 * dismissal runs a callback, a non-cancelable loading spinner and a forgot-password form, plus an
 * enum of resource IDs for cart dialog styles. The message and loading dialogs share the single
 * dialog field, so each new one replaces the reference and dismissDialog closes only the latest.
 * The form uses its own field; its submit path closes the form and the current dialog, opens the
 * spinner, and only then passes the entered name to the caller.
 */
package com.elritor.yamatrackmarshal.presentation.platform

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.WindowManager
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.presentation.platform.views.CircleLoadingView

class DialogManager {
    /**
     * Holds whichever message, cancel-callback or loading dialog was built last.
     */
    private var dialog: AlertDialog? = null
    /**
     * Kept apart from dialog so the form stays open while a validation message uses dialog.
     */
    private var forgotPassDialog: AlertDialog? = null

    fun dismissDialog() {
        dialog?.apply {
            dismiss()
            cancel()
        }
    }

    fun showDialog(@StringRes message: Int, activity: Activity) {
        dialog = AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.close, CloseButtonListener)
                .create()

        // Skipping show() on a finishing activity avoids attaching a window to it, yet the built
        // dialog stays stored, so a later dismissDialog still works.
        if (!activity.isFinishing)
            dialog?.show()
    }

    /**
     * Not cancelable, so a back press does not close it; closing it with the button or with
     * dismissDialog fires the dismiss listener, which runs onCancel.
     */
    fun showDialogWithCancel(@StringRes message: Int, activity: Activity, onCancel: () -> Unit) {
        dialog = AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.close, CancelButtonListener)
                .create()

        if (!activity.isFinishing)
            dialog?.show()

        dialog?.setOnDismissListener(DismissCallbackListener(onCancel))
    }

    /**
     * The spinner starts before the dialog exists; with no buttons and setCancelable(false), only
     * dismissDialog closes it from this class. Failures are printed and swallowed rather than
     * reaching the caller.
     */
    fun showLoadingDialog(activity: AppCompatActivity) {
        try {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
            val pb = dialogView.findViewById<CircleLoadingView>(R.id.circularProgressBar)
            pb.startLoading()
            dialog = AlertDialog.Builder(activity, R.style.LoadingDialogTheme)
                    .setView(dialogView)
                    .setCancelable(false)
                    .create()
            if (!activity.isFinishing)
                dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showForgotPasswordDialog(activity: AppCompatActivity, onSubmitClick: (userName: String) -> Unit) {
        try {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_forgot_pass, null)
            val userNameEditText = dialogView.findViewById<AppCompatEditText>(R.id.restorePassEditText)
            val cancelButton = dialogView.findViewById<AppCompatButton>(R.id.onCancel)
            val submitButton = dialogView.findViewById<AppCompatButton>(R.id.onSubmit)
            cancelButton.setOnClickListener {
                dismissForgotPassDialog()
            }
            submitButton.setOnClickListener {
                // An empty name shows a message through dialog while the form stays open for
                // another try.
                if (userNameEditText.text.isNullOrEmpty()) {
                    showDialog(R.string.username_is_required, activity)
                } else {
                    // The form and any current message close before the spinner takes over the
                    // dialog field, so onSubmitClick starts with only the spinner visible; closing
                    // it afterwards is left to dismissDialog.
                    dismissForgotPassDialog()
                    dismissDialog()
                    showLoadingDialog(activity)
                    onSubmitClick(userNameEditText.text.toString())
                }
            }

            forgotPassDialog = AlertDialog.Builder(activity, R.style.LoadingDialogTheme)
                    .setView(dialogView)
                    .setCancelable(false)
                    .create()

            // Restore the activity's resize behaviour once the dialog is gone
            forgotPassDialog?.setOnCancelListener {
                // Since the form is not cancelable, this listener is reached through the cancel()
                // call in dismissForgotPassDialog.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }, 100)
            }

            if (!activity.isFinishing) {
                // Keep the activity layout still while the dialog shows the keyboard
                activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                forgotPassDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                forgotPassDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The cancel() after dismiss() fires the cancel listener set in showForgotPasswordDialog,
     * which restores SOFT_INPUT_ADJUST_RESIZE on the activity.
     */
    fun dismissForgotPassDialog() {
        forgotPassDialog?.apply {
            dismiss()
            cancel()
        }
    }

    /**
     * Adapts a Kotlin lambda to OnDismissListener and ignores the DialogInterface argument.
     */
    private class DismissCallbackListener(private val onCancel: () -> Unit) : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            onCancel()
        }
    }

    /**
     * onResult receives a nullable CartData, so implementers must handle null.
     */
    interface DataCallback {
        fun onResult(cart: CartData?)
    }

    /**
     * A stateless singleton, so one instance serves every dialog; it only dismisses, and any
     * follow-up work comes from a dismiss listener.
     */
    private object CloseButtonListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    /**
     * In showDialogWithCancel, the dismissal this triggers is what runs onCancel.
     */
    private object CancelButtonListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    /**
     * Every property is a resource ID (color, drawable, string or dimen), not a resolved value, so
     * width and imagePadding must be resolved to pixels through Resources. For example, RESTORE
     * reuses dialog_shutdown_cart_width, and MEDICAL_ALERT and CAR_ALERT differ only in icon and
     * header text.
     */
    enum class DialogType(
            val backgroundColor: Int,
            val icon: Int,
            val headerText: Int,
            val width: Int,
            val imagePadding: Int,
            val positiveButtonText: Int,
            val negativeButtonText: Int,
            val messageText: Int) {

        SHUTDOWN(
                R.color.shutdown_cart_bg_color,
                R.drawable.ic_shutdown_cart,
                R.string.dialog_shutdown_header_text,
                R.dimen.dialog_shutdown_cart_width,
                R.dimen.dialog_big_image_padding,
                R.string.submit,
                R.string.cancel,
                R.string.dialog_shutdown_text
        ),
        RESTORE(
                R.color.restore_cart_bg_color,
                R.drawable.ic_restore_cart,
                R.string.dialog_restore_header_text,
                R.dimen.dialog_shutdown_cart_width,
                R.dimen.dialog_big_image_padding,
                R.string.submit,
                R.string.close,
                R.string.dialog_restore_text
        ),
        /**
         * MESSAGE_INCOME, MEDICAL_ALERT and CAR_ALERT all reuse dialog_shutdown_text as their
         * message.
         */
        MESSAGE_INCOME(
                R.color.message_cart_bg_color,
                R.drawable.ic_message_cart,
                R.string.dialog_message_from_header_text,
                R.dimen.dialog_message_cart_width,
                R.dimen.dialog_big_image_padding,
                R.string.dialog_view_cart,
                R.string.close,
                R.string.dialog_shutdown_text
        ),
        MESSAGE_SENT(
                R.color.message_cart_bg_color,
                R.drawable.ic_message_cart,
                R.string.dialog_message_sent_header_text,
                R.dimen.dialog_message_cart_width,
                R.dimen.dialog_small_image_padding,
                R.string.dialog_view_cart,
                R.string.close,
                R.string.dialog_message_sent_text
        ),
        MEDICAL_ALERT(
                R.color.shutdown_cart_bg_color,
                R.drawable.ic_alert_emergency,
                R.string.dialog_medical_alert_header_text,
                R.dimen.dialog_emergency_cart_width,
                R.dimen.dialog_small_image_padding,
                R.string.dialog_view_cart,
                R.string.close,
                R.string.dialog_shutdown_text
        ),
        CAR_ALERT(
                R.color.shutdown_cart_bg_color,
                R.drawable.ic_alert_golf_car_issue,
                R.string.dialog_cart_alert_header_text,
                R.dimen.dialog_emergency_cart_width,
                R.dimen.dialog_small_image_padding,
                R.string.dialog_view_cart,
                R.string.close,
                R.string.dialog_shutdown_text
        ),
        /**
         * Only FLAG_CART uses flag-specific color and width values.
         */
        FLAG_CART(
                R.color.flag_cart_bg_color,
                R.drawable.ic_flag_cart,
                R.string.dialog_cart_flag_header_text,
                R.dimen.dialog_flag_cart_width,
                R.dimen.dialog_small_image_padding,
                R.string.submit,
                R.string.close,
                R.string.dialog_flag_text
        )
    }
}
