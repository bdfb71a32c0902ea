/*
 * Models an off-path alert for a cart by adding an integer status from key "S" to the shared
 * fields. hasAllData accepts a payload only when "S" and the five shared keys are all present. The
 * class adds no init step of its own, so the base init alone resolves the type, parses the date
 * and normalizes the course id.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public final class OffPathNotification extends MarshalNotification {
    public static final Companion Companion = new Companion();
    /**
     * Taken from key "S"; this class does not interpret the number, and callers read it through
     * getStatus.
     */
    @SerializedName(value = "S")
    private int status;

    public static final class Companion {
        private Companion() {
        }

        // True when the payload carries every key this notification needs.
        public static boolean hasAllData(JSONObject n) {
            // Uses the same key set as ReturnAreaNotification, so key presence alone does not tell
            // the two apart.
            return n.has("A") && n.has("C") && n.has("Cm") && n.has("Cr") && n.has("T") && n.has("S");
        }
    }

    public OffPathNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime, int status) {
        super(idCart, notificationType, idCompany, idCourse, dayTime);
        // Stored as given, with no range check on the value.
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OffPathNotification(idCart=");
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
        // The status is the only field added after the shared ones, so a status of 1 ends the text
        // with "status=1)".
        stringBuilder.append(",status=");
        stringBuilder.append(this.status);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
