/*
 * Models a pace report for a cart: current hole, current, hole and total pace, and holes played,
 * read from keys "H", "CP", "HP", "TP" and "TH", plus the round start time as text from "RS". init
 * runs the base init first and then parses that text into roundStartTime. netPace has no payload
 * key and is filled only through setNetPace. hasAllData does not check "TH", so a payload can pass
 * it without a holes-played value.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.google.gson.annotations.SerializedName;
import com.elritor.yamatrackmarshal.domain.timezone.DateUtilsKt;

import java.util.Date;

import org.json.JSONObject;

public final class PaceNotification extends MarshalNotification {
    public static final Companion Companion = new Companion();
    @SerializedName(value = "H")
    private int currentHole;
    @SerializedName(value = "CP")
    private int currentPace;
    @SerializedName(value = "HP")
    private int holePace;
    @SerializedName(value = "TH")
    private int holesPlayed;
    /**
     * Has no key and no constructor argument, so it stays 0 on a freshly constructed object until
     * setNetPace assigns it.
     */
    private int netPace;
    @SerializedName(value = "RS")
    private String roundST;
    /**
     * Null until init parses roundST, unless setRoundStartTime assigns it earlier.
     */
    private Date roundStartTime;
    @SerializedName(value = "TP")
    private int totalPace;

    public static final class Companion {
        private Companion() {
        }

        // True when the payload carries every key this notification needs.
        public static boolean hasAllData(JSONObject n) {
            // Checks ten keys: the five shared ones plus "H", "CP", "HP", "TP" and "RS". "TH", the
            // key behind holesPlayed, is not among them.
            return n.has("A") && n.has("C") && n.has("Cm") && n.has("Cr") && n.has("T") && n.has("H") && n.has("CP") && n.has("HP") && n.has("TP") && n.has("RS");
        }
    }

    public PaceNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime, int currentHole, int currentPace, int holePace, int holesPlayed, int totalPace, String roundST) {
        super(idCart, notificationType, idCompany, idCourse, dayTime);
        this.currentHole = currentHole;
        this.currentPace = currentPace;
        this.holePace = holePace;
        this.holesPlayed = holesPlayed;
        this.totalPace = totalPace;
        this.roundST = roundST;
    }

    public final int getCurrentHole() {
        return this.currentHole;
    }

    public final int getCurrentPace() {
        return this.currentPace;
    }

    public final int getHolePace() {
        return this.holePace;
    }

    public final int getHolesPlayed() {
        return this.holesPlayed;
    }

    public final int getNetPace() {
        return this.netPace;
    }

    public final String getRoundST() {
        return this.roundST;
    }

    public final Date getRoundStartTime() {
        return this.roundStartTime;
    }

    public final int getTotalPace() {
        return this.totalPace;
    }

    @Override
    public void init() {
        super.init();
        // Runs after the base init and parses the round start text with the same helper the base
        // uses for dayTime. Whatever parseNotificationDate returns for bad or missing text becomes
        // roundStartTime.
        this.roundStartTime = DateUtilsKt.parseNotificationDate(this.roundST, "round start time");
    }

    public final void setCurrentHole(int currentHole) {
        this.currentHole = currentHole;
    }

    public final void setCurrentPace(int currentPace) {
        this.currentPace = currentPace;
    }

    public final void setHolePace(int holePace) {
        this.holePace = holePace;
    }

    public final void setHolesPlayed(int holesPlayed) {
        this.holesPlayed = holesPlayed;
    }

    public final void setNetPace(int netPace) {
        this.netPace = netPace;
    }

    public final void setRoundST(String roundST) {
        this.roundST = roundST;
    }

    public final void setRoundStartTime(Date date) {
        this.roundStartTime = date;
    }

    public final void setTotalPace(int totalPace) {
        this.totalPace = totalPace;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PaceNotification(idCart=");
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
        // Prints the hole and the three pace values plus both forms of the round start.
        // holesPlayed and netPace are not included in this text.
        stringBuilder.append(",currentHole=");
        stringBuilder.append(this.currentHole);
        stringBuilder.append(", currentPace=");
        stringBuilder.append(this.currentPace);
        stringBuilder.append(", holePace=");
        stringBuilder.append(this.holePace);
        stringBuilder.append(", totalPace=");
        stringBuilder.append(this.totalPace);
        stringBuilder.append(", roundST='");
        stringBuilder.append(this.roundST);
        stringBuilder.append("', roundStartTime=");
        stringBuilder.append(this.roundStartTime);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
