/*
 * Models a geofence alert for a cart by adding the fence id from key "F" to the shared fields.
 * hasAllData requires "F" plus the five shared keys. currentHole and name are not read from the
 * payload. currentHole starts at -1, name stays null until the setters fill them, and of the three
 * only the fence id appears in toString.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public final class FenceNotification extends MarshalNotification {
    public static final Companion Companion = new Companion();
    private int currentHole;
    @SerializedName(value = "F")
    private int idFence;
    /**
     * No payload key and no constructor argument set it, so it is null until setName.
     */
    private String name;

    public static final class Companion {
        private Companion() {
        }

        // True when the payload carries every key this notification needs.
        public static boolean hasAllData(JSONObject n) {
            // Differs from the shared key check only by "F", the key behind idFence, so a payload
            // without a fence id returns false.
            return n.has("A") && n.has("C") && n.has("Cm") && n.has("Cr") && n.has("T") && n.has("F");
        }
    }

    public FenceNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime, int idFence) {
        super(idCart, notificationType, idCompany, idCourse, dayTime);
        this.idFence = idFence;
        // Starts at -1 until setCurrentHole supplies a hole, because neither the payload nor the
        // constructor provides one.
        this.currentHole = -1;
    }

    public final int getCurrentHole() {
        return this.currentHole;
    }

    public final int getIdFence() {
        return this.idFence;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCurrentHole(int currentHole) {
        this.currentHole = currentHole;
    }

    public final void setIdFence(int idFence) {
        this.idFence = idFence;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FenceNotification(idCart=");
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
        // Only idFence is added after the shared fields, so currentHole and name never show in
        // this text.
        stringBuilder.append(",idFence=");
        stringBuilder.append(this.idFence);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
