/*
 * Builds one full-screen, non-cancelable cart dialog from a DialogType, which supplies the icon,
 * sizes, button and message texts, and the header color. MESSAGE_INCOME, MEDICAL_ALERT and
 * CAR_ALERT go into the alertDialog slot, and every other type goes into the dialog slot. Each
 * slot has its own dismiss method, and isDialogShowing checks only the alert slot. On alert types,
 * both buttons call companyData.dispatchPendingMessageNow before closing the dialog. Submit also
 * opens OsmMapActivity with the cart's ids when a cart is present. Other types return the cart
 * through DataCallback, and any exception while the dialog is built or shown is printed and
 * swallowed.
 */
package com.elritor.yamatrackmarshal.presentation.platform

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.cart.CompanyData
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager.DataCallback
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager.DialogType
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.mapview.OsmMapActivity
import java.io.Serializable
import java.util.Locale

class CartActionDialog(val companyData: CompanyData) {

    /**
     * Holds the most recent non-alert dialog. Only dismissDialog closes it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Holds the most recent alert-type dialog. dismissAlertDialog closes it and isDialogShowing
     * reads it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * These are the extra names put on the map-screen Intent. The getters below let other code use
     * the same strings.
     */
    private val courseKey = "idCourse"
    private val cartKey = "idCart"
    private val cartNameKey = "cartName"

    fun getCourseKey(): String = courseKey
    fun getCartKey(): String = cartKey
    fun getCartNameKey(): String = cartNameKey

    /**
     * The layout is inflated without a parent because AlertDialog.setView supplies one, and that
     * is the lint warning suppressed here.
     */
    @SuppressLint("InflateParams")
    fun showDialog(type: DialogType, activity: BaseActivity, cart: CartData?, notification: MarshalMessageNotification?, callback: DataCallback?) {
        try {
            val view =  LayoutInflater.from(activity).inflate(R.layout.dialog_cart_action, null)
            val alertImageView: ImageView = view.findViewById(R.id.alertImageView)
            val alertTextView: AppCompatTextView = view.findViewById(R.id.alertTextView)
            val headerTV: AppCompatTextView = view.findViewById(R.id.headerTV)
            val layout: RelativeLayout = view.findViewById(R.id.headerBackground)
            val cancelButton: AppCompatButton = view.findViewById(R.id.onCancel)
            val submitButton: AppCompatButton = view.findViewById(R.id.onSubmit)
            // The cast requires the image's parent to be a LinearLayout. Otherwise a
            // ClassCastException is caught below and no dialog appears.
            val params: LinearLayout.LayoutParams = alertImageView.layoutParams as LinearLayout.LayoutParams
            params.width = activity.resources.getDimensionPixelSize(type.width)
            params.setMargins(0, 0, 0, activity.resources.getDimensionPixelSize(type.imagePadding))
            alertImageView.setImageResource(type.icon)
            alertImageView.layoutParams = params
            cancelButton.setText(type.negativeButtonText)
            submitButton.setText(type.positiveButtonText)
            alertTextView.setText(type.messageText)
            // Get the background
            // Determine how to set the color based on the type of drawable found
            val drawable = layout.background

            // The header color is applied according to the background drawable's runtime class.
            // Any other drawable type keeps its layout color.
            if (drawable is ShapeDrawable) {
                // If it's a ShapeDrawable.
                drawable.paint.color = type.backgroundColor.let { ContextCompat.getColor(activity, it) }
            } else if (drawable is GradientDrawable) {
                // If it's a GradientDrawable
                drawable.setColor(type.backgroundColor.let { ContextCompat.getColor(activity, it) })
            } else if (drawable is ColorDrawable) {
                // If it's just a ColorDrawable
                drawable.color = type.backgroundColor.let { ContextCompat.getColor(activity, it) }
            }

            // SHUTDOWN and RESTORE keep the layout's text size, and every other type switches to
            // the big content size.
            if (type != DialogType.SHUTDOWN && type != DialogType.RESTORE) {
                alertTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    activity.resources.getDimension(R.dimen.dialog_content_text_size_big)
                )
            }

            // For SHUTDOWN, RESTORE, FLAG_CART and MESSAGE_INCOME, the header is the type's header
            // text, a space, then the cart name. For example, a header of "Shutdown" and cart "12"
            // give "Shutdown 12". With a null cart the template writes the word "null".
            when (type) {
                DialogType.SHUTDOWN -> {
                    headerTV.setText(type.headerText)
                    val headerWord = "${headerTV.text.toString()} ${cart?.cartName}"
                    headerTV.text = headerWord
                }
                DialogType.RESTORE -> {
                    headerTV.setText(type.headerText)
                    val headerWord = "${headerTV.text.toString()} ${cart?.cartName}"
                    headerTV.text = headerWord
                }
                DialogType.FLAG_CART -> {
                    headerTV.setText(type.headerText)
                    val headerWord = "${headerTV.text.toString()} ${cart?.cartName}"
                    headerTV.text = headerWord
                }
                // Hiding submit leaves cancel as the only button, so cancel takes the middle
                // button background.
                DialogType.MESSAGE_SENT -> {
                    submitButton.visibility = View.GONE
                    cancelButton.setBackgroundResource(R.drawable.dr_dialog_button_middle)
                    headerTV.setText(type.headerText)
                }
                DialogType.MESSAGE_INCOME -> {
                    headerTV.setText(type.headerText)
                    val headerWord = "${headerTV.text.toString()} ${cart?.cartName}"
                    headerTV.text = headerWord
                    // The uppercased notification message replaces the type's message text. A null
                    // notification or message leaves the text view empty.
                    val bodyText : String? = notification?.getDisplayMessage()?.uppercase(Locale.getDefault())
                    alertTextView.text = bodyText
                }
                DialogType.MEDICAL_ALERT -> {
                    submitButton.visibility = View.VISIBLE
                    headerTV.setText(type.headerText)
                    var headerWord = headerTV.text.toString()
                    headerTV.text = headerWord
                    // The hole prefix is added only when currentHole is 0 or more. A null cart or
                    // hole gives -1, so the line starts at the cart label. For example, hole 7 and
                    // cart "12" give "<hole> 7 - <cart> 12", then a newline, then the uppercased
                    // message.
                    val holeNumber = cart?.currentHole ?: -1
                    val hole = if(holeNumber > -1) "${activity.resources.getString(R.string.hole)} $holeNumber" else ""
                    val cartNumber = cart?.cartName
                    val separator = if (hole.isNotEmpty()) " - " else ""
                    headerWord = "$hole$separator${activity.resources.getString(R.string.cart)} $cartNumber"
                    val bodyText : String? = notification?.getDisplayMessage()?.uppercase(Locale.getDefault())
                    headerWord = "$headerWord\n"
                    headerWord = headerWord + (bodyText ?: "")
                    alertTextView.text = headerWord
                }
                // CAR_ALERT builds its header and body exactly as MEDICAL_ALERT does. Only the
                // DialogType resources differ.
                DialogType.CAR_ALERT -> {
                    submitButton.visibility = View.VISIBLE
                    headerTV.setText(type.headerText)
                    var headerWord = headerTV.text.toString()
                    headerTV.text = headerWord
                    val holeNumber = cart?.currentHole ?: -1
                    val hole = if(holeNumber > -1) "${activity.resources.getString(R.string.hole)} $holeNumber" else ""
                    val cartNumber = cart?.cartName
                    val separator = if (hole.isNotEmpty()) " - " else ""
                    headerWord = "$hole$separator${activity.resources.getString(R.string.cart)} $cartNumber"
                    val bodyText : String? = notification?.getDisplayMessage()?.uppercase(Locale.getDefault())
                    headerWord = "$headerWord\n"
                    headerWord = headerWord + (bodyText ?: "")
                    alertTextView.text = headerWord
                }
                else -> {}
            }

            cancelButton.setOnClickListener{
                // On alert types, closing first dispatches the pending message, then dismisses the
                // alert slot. Only MESSAGE_SENT hands cart back through the callback here.
                if (type == DialogType.MESSAGE_INCOME || type == DialogType.MEDICAL_ALERT || type == DialogType.CAR_ALERT) {
                    companyData.dispatchPendingMessageNow()
                    dismissAlertDialog()
                }
                else {
                    dismissDialog()
                }
                if(type == DialogType.MESSAGE_SENT)
                    callback?.onResult(cart)
            }
            // This listener runs later on a click, so the try block around showDialog does not
            // cover exceptions thrown here.
            submitButton.setOnClickListener{
                if (type == DialogType.MESSAGE_INCOME || type == DialogType.MEDICAL_ALERT || type == DialogType.CAR_ALERT) {
                   //navigate to the map screen
                    if (cart != null) {
                        // idCourse and idCart are left out of the Intent when null. cartName falls
                        // back to an empty string, so it is always added. Each added value must be
                        // Serializable for the cast to succeed.
                        val extras = mapOf(
                            getCourseKey() to cart.idCourse,
                            getCartKey() to cart.idCart,
                            getCartNameKey() to (cart.cartName ?: "")
                        )
                        val intent = Intent(activity, OsmMapActivity::class.java)
                        for ((key, value) in extras) {
                            if (value != null) {
                                intent.putExtra(key, value as Serializable)
                            }
                        }
                        // The map screen is started before the pending message is dispatched and
                        // the alert is removed.
                        activity.startActivity(intent)
                        companyData.dispatchPendingMessageNow()
                        dismissAlertDialog()
                    } else {
                        companyData.dispatchPendingMessageNow()
                        dismissAlertDialog()
                    }
                }
                else {
                    // Non-alert types close their slot first and then pass the possibly null cart
                    // to the callback.
                    dismissDialog()
                    callback?.onResult(cart)
                }
            }

            // Alert-type dialogs are built, shown and sized in the same way as the other slot;
            // only the field they are stored in differs.
            if (type == DialogType.MESSAGE_INCOME || type == DialogType.MEDICAL_ALERT || type == DialogType.CAR_ALERT) {
                alertDialog = AlertDialog.Builder(activity, R.style.BidDialog)
                    .setView(view)
                    .setCancelable(false)
                    .create()

                // The dialog is not shown for an activity that is closing. The field still keeps
                // the unshown dialog, so isDialogShowing reports false.
                if (activity.isFinishing) {
                    return
                }

                alertDialog?.show()

                // Setting the layout after show makes the window fill the screen in place of the
                // theme's default dialog size.
                val window =  alertDialog?.window ?: return
                // The dialog fills the screen in both directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            else {
                // Non-alert types follow the same create, finishing-check, show and resize steps
                // in the dialog slot.
                dialog = AlertDialog.Builder(activity, R.style.BidDialog)
                    .setView(view)
                    .setCancelable(false)
                    .create()

                if (activity.isFinishing) {
                    return
                }

                dialog?.show()

                val window =  dialog?.window ?: return
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        catch (e: Exception) {
            // On failure the error is only logged. No dialog is shown and the callback is not
            // called.
            e.printStackTrace()
        }
    }
    /**
     * Only the alert slot is checked, so a showing non-alert dialog still returns false.
     */
    fun isDialogShowing(): Boolean  = alertDialog?.isShowing == true
    /**
     * The reference is kept after dismissal, so later calls act on the closed dialog, and
     * isDialogShowing returns false until another alert is shown.
     */
    fun dismissAlertDialog() {

        alertDialog?.dismiss()
        alertDialog?.cancel()
    }
    /**
     * This closes only the non-alert slot and leaves any alert dialog open.
     */
    fun dismissDialog() {

        dialog?.dismiss()
        dialog?.cancel()
    }

}
