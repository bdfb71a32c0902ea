/*
 * Models a free-text message read from key "M" and, in init, sorts it into a dialog type and the
 * text to display. init splits the raw message on " - ". If the first part is "EMERGENCY" or "GOLF
 * CAR ISSUE", in any case, it picks a medical or car alert and shows only the rest of the message.
 * Any other message is shown whole as an ordinary incoming message. cart is never read from the
 * payload and is attached through setCart.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import kotlin.text.StringsKt;

import com.google.gson.annotations.SerializedName;
import com.elritor.yamatrackmarshal.data.cart.CartData;
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager.DialogType;

import java.util.List;

import kotlin.text.Regex;

import org.json.JSONObject;

public final class MarshalMessageNotification extends MarshalNotification {
    public static final Companion Companion = new Companion();
    private CartData cart;
    /**
     * Set to "" by the constructor until init fills it, so reading it before init gives an empty
     * string rather than null.
     */
    private String displayMessage;
    /**
     * Null until init or setMessageType assigns it.
     */
    public DialogType messageType;
    @SerializedName(value = "M")
    private String rawMessage;

    public static final class Companion {
        private Companion() {
        }

        // True when the payload carries every key this notification needs.
        public static boolean hasAllData(JSONObject n) {
            return n.has("A") && n.has("C") && n.has("Cm") && n.has("Cr") && n.has("T") && n.has("M");
        }
    }

    public MarshalMessageNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime, String rawMessage) {
        super(idCart, notificationType, idCompany, idCourse, dayTime);
        this.rawMessage = rawMessage;
        this.displayMessage = "";
    }

    public final CartData getCart() {
        return this.cart;
    }

    public final String getDisplayMessage() {
        return this.displayMessage;
    }

    public final DialogType getMessageType() {
        return this.messageType;
    }

    public final String getRawMessage() {
        return this.rawMessage;
    }

    // A message may come as "<category> - <text>"; known categories pick the dialog type
    // and only the text is displayed.
    @Override
    public void init() {
        super.init();
        try {
            // In Kotlin's Regex.split a limit of 0 means no limit, so every occurrence of " - " is
            // a split point.
            List<String> parts = new Regex(" - ").split(this.rawMessage, 0);
            // A message with no " - " yields a single part, so it has no category and falls to the
            // else branch.
            if (parts.size() >= 2) {
                String category = parts.get(0);
                int size = parts.size();
                String text = "";
                // Rejoins every part after the first with " - ", so only the first separator is
                // removed. For example, "EMERGENCY - Cart 12 - hole 4" gives the category
                // "EMERGENCY" and the text "Cart 12 - hole 4".
                for (int i = 1; i < size; i++) {
                    text = text + parts.get(i);
                    if (i < parts.size() - 1) {
                        text = text + " - ";
                    }
                }
                // The third argument true makes the comparison ignore case, so "Emergency" or
                // "emergency" also selects the medical alert.
                if (StringsKt.equals(category, "EMERGENCY", true)) {
                    this.messageType = DialogType.MEDICAL_ALERT;
                    this.displayMessage = text;
                    return;
                }
                if (StringsKt.equals(category, "GOLF CAR ISSUE", true)) {
                    this.messageType = DialogType.CAR_ALERT;
                    this.displayMessage = text;
                    return;
                }
                // An unknown category falls through to display the raw message unchanged, prefix
                // included. For example, "INFO - hi" is shown as "INFO - hi".
                this.messageType = DialogType.MESSAGE_INCOME;
            } else {
                this.messageType = DialogType.MESSAGE_INCOME;
            }
            this.displayMessage = this.rawMessage;
        } catch (Exception e) {
            // If splitting or joining throws, the message still gets a usable state: a plain
            // incoming message that shows the raw text.
            this.messageType = DialogType.MESSAGE_INCOME;
            this.displayMessage = this.rawMessage;
        }
    }

    public final void setCart(CartData cartData) {
        this.cart = cartData;
    }

    public final void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public final void setMessageType(DialogType dialogType) {
        this.messageType = dialogType;
    }

    public final void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MarshalNotification(idCart=");
        stringBuilder.append(getIdCart());
        stringBuilder.append(", notificationType=");
        stringBuilder.append(getNotificationType());
        stringBuilder.append(", idCompany=");
        stringBuilder.append(getIdCompany());
        stringBuilder.append(", idCourse=");
        stringBuilder.append(getIdCourse());
        stringBuilder.append(", dayTime='");
        stringBuilder.append(getDayTime());
        stringBuilder.append("', type=");
        stringBuilder.append(getType());
        stringBuilder.append(", date=");
        stringBuilder.append(getDate());
        stringBuilder.append(", dateReceived=");
        stringBuilder.append(getDateReceived());
        stringBuilder.append("), message=");
        stringBuilder.append(this.rawMessage);
        stringBuilder.append(", displayMessage=");
        stringBuilder.append(this.displayMessage);
        stringBuilder.append(", messageType=");
        stringBuilder.append(this.messageType);
        stringBuilder.append(" )");
        return stringBuilder.toString();
    }
}
