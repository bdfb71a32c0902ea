/*
 * Models a battery alert for a cart by adding a reported level and threshold to the shared
 * notification fields. The payload keys "L" and "Th" fill those two fields. The companion's
 * hasAllData requires both keys plus the five shared ones before a payload fits this class.
 * currentHole is not read from the payload and is supplied later through setCurrentHole.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public final class BatteryAlertNotification extends MarshalNotification {
    public static final Companion Companion = new Companion();
    /**
     * Has no payload key; only the constructor and setCurrentHole write it.
     */
    private int currentHole;
    @SerializedName(value = "L")
    private int level;
    @SerializedName(value = "Th")
    private int threshold;

    public static final class Companion {
        private Companion() {
        }

        // True when the payload carries every key this notification needs.
        public static boolean hasAllData(JSONObject n) {
            // "L" and "Th" back level and threshold, and the other five are the base class keys. A
            // payload missing any one of the seven returns false, so an alert that has a level but
            // no threshold is rejected.
            return n.has("A") && n.has("C") && n.has("Cm") && n.has("Cr") && n.has("T") && n.has("L") && n.has("Th");
        }
    }

    public BatteryAlertNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime, int level, int threshold) {
        super(idCart, notificationType, idCompany, idCourse, dayTime);
        this.level = level;
        this.threshold = threshold;
        // Starts at -1 until setCurrentHole supplies a hole, because the constructor takes no hole
        // argument.
        this.currentHole = -1;
    }

    public final int getCurrentHole() {
        return this.currentHole;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getThreshold() {
        return this.threshold;
    }

    public final void setCurrentHole(int currentHole) {
        this.currentHole = currentHole;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BatteryAlertNotification(idCart=");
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
        // The two alert values follow the shared fields, so a level of 20 and a threshold of 15
        // end the text with "level=20" and then the threshold 15.
        stringBuilder.append(",level=");
        stringBuilder.append(this.level);
        stringBuilder.append(", treshold=");
        stringBuilder.append(this.threshold);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
