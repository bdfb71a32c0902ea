/*
 * Models an end-of-trip notification that carries only the shared cart, type code, company, course
 * and time fields. The companion's hasAllData accepts a payload only when those five keys are
 * present. toString prints the shared values, and the type and parsed date in that text stay null
 * until init has run.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import org.json.JSONObject;

public final class EndTripNotification extends MarshalNotification {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        // True when the payload carries every key this notification needs.
        public static boolean hasAllData(JSONObject n) {
            // Requires exactly the five shared keys, and any extra keys in the payload do not
            // affect the result.
            return n.has("A") && n.has("C") && n.has("Cm") && n.has("Cr") && n.has("T");
        }
    }

    public EndTripNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime) {
        super(idCart, notificationType, idCompany, idCourse, dayTime);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EndTripNotification(idCart=");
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
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
