/*
 * Holds the fields that every marshal notification shares and turns the raw values into usable
 * ones. The keys "A", "C", "Cm", "Cr" and "T" map to the cart id, numeric type code, company id,
 * course id and time string. Each subclass adds its own keys and checks these five in its
 * hasAllData. init must run after the object is built: it resolves the type code, parses the time
 * string into date, stamps dateReceived and turns an empty course id into null. Subclasses extend
 * init by calling super.init() first. The remaining fields hold cart and display state written
 * only through setters.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.google.gson.annotations.SerializedName;
import com.elritor.yamatrackmarshal.domain.timezone.DateUtilsKt;

import java.util.Date;

public class MarshalNotification {
    private String cartHole;
    private String cartName;
    /**
     * Null until init parses dayTime into it, unless setDate assigns it earlier.
     */
    private Date date;
    /**
     * Holds the construction time at first; init replaces it with the time init ran.
     */
    private Date dateReceived;
    @SerializedName(value = "T")
    private String dayTime;
    private boolean flagCart;
    private boolean forseDS;
    private boolean hasControlAccess;
    @SerializedName(value = "A")
    private int idCart;
    @SerializedName(value = "Cm")
    private int idCompany;
    @SerializedName(value = "Cr")
    private String idCourse;
    private boolean isCartInShutdownMode;
    private String isDevice;
    private boolean isMessagingAvailable;
    @SerializedName(value = "C")
    private int notificationType;
    private Date shutDownDate;
    /**
     * Null until init runs, and it stays null when no enum constant carries the same code as
     * notificationType.
     */
    private MarshalNotificationType type;

    public MarshalNotification(int idCart, int notificationType, int idCompany, String idCourse, String dayTime) {
        this.idCart = idCart;
        this.notificationType = notificationType;
        this.idCompany = idCompany;
        this.idCourse = idCourse;
        this.dayTime = dayTime;
        // Stamped at construction so the value is not null before init; init overwrites it.
        this.dateReceived = new Date();
    }

    public final String getCartHole() {
        return this.cartHole;
    }

    public final String getCartName() {
        return this.cartName;
    }

    public final Date getDate() {
        return this.date;
    }

    public final Date getDateReceived() {
        return this.dateReceived;
    }

    public final String getDayTime() {
        return this.dayTime;
    }

    public final boolean getFlagCart() {
        return this.flagCart;
    }

    public final boolean getForseDS() {
        return this.forseDS;
    }

    public final boolean getHasControlAccess() {
        return this.hasControlAccess;
    }

    public final int getIdCart() {
        return this.idCart;
    }

    public final int getIdCompany() {
        return this.idCompany;
    }

    public final String getIdCourse() {
        return this.idCourse;
    }

    public final int getNotificationType() {
        return this.notificationType;
    }

    public final Date getShutDownDate() {
        return this.shutDownDate;
    }

    public final MarshalNotificationType getType() {
        return this.type;
    }

    // Resolves the type from its numeric code, parses the date and treats an empty course id as none.
    public void init() {
        // Linear search over every constant by code, where the first match wins. For example, code
        // 4 resolves to BatteryAlert and code 7 to ReturnAreaAlert, while a code such as 0 or 9
        // matches nothing and leaves type null.
        MarshalNotificationType[] values = MarshalNotificationType.values();
        int length = values.length;
        MarshalNotificationType marshalNotificationType = null;
        for (int i = 0; i < length; i++) {
            if (values[i].getType() == this.notificationType) {
                marshalNotificationType = values[i];
                break;
            }
        }
        this.type = marshalNotificationType;
        // No handling of a malformed dayTime happens here, so whatever parseNotificationDate
        // returns for it becomes date.
        this.date = DateUtilsKt.parseNotificationDate(this.dayTime, "daytime");
        // Overwrites the constructor's timestamp. If a deserializer built the object without
        // running the constructor, as Gson can for a class with no no-argument constructor, this
        // line is the only place dateReceived gets a value.
        this.dateReceived = new Date();
        // Normalizes an empty course id to null, so "no course" has one form after init. A null id
        // is left as it is, and a non-empty id is kept unchanged.
        if (this.idCourse != null) {
            if (this.idCourse.length() == 0) {
                this.idCourse = null;
            }
        }
    }

    public final boolean isCartInShutdownMode() {
        return this.isCartInShutdownMode;
    }

    public final String getDevice() {
        return this.isDevice;
    }

    public final boolean isMessagingAvailable() {
        return this.isMessagingAvailable;
    }

    public final void setCartHole(String cartHole) {
        this.cartHole = cartHole;
    }

    public final void setCartInShutdownMode(boolean isCartInShutdownMode) {
        this.isCartInShutdownMode = isCartInShutdownMode;
    }

    public final void setCartName(String cartName) {
        this.cartName = cartName;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final void setDateReceived(Date date) {
        this.dateReceived = date;
    }

    public final void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public final void setDevice(String isDevice) {
        this.isDevice = isDevice;
    }

    public final void setFlagCart(boolean flagCart) {
        this.flagCart = flagCart;
    }

    public final void setForseDS(boolean forseDS) {
        this.forseDS = forseDS;
    }

    public final void setHasControlAccess(boolean hasControlAccess) {
        this.hasControlAccess = hasControlAccess;
    }

    public final void setIdCart(int idCart) {
        this.idCart = idCart;
    }

    public final void setIdCompany(int idCompany) {
        this.idCompany = idCompany;
    }

    public final void setIdCourse(String idCourse) {
        this.idCourse = idCourse;
    }

    public final void setMessagingAvailable(boolean isMessagingAvailable) {
        this.isMessagingAvailable = isMessagingAvailable;
    }

    public final void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public final void setShutDownDate(Date date) {
        this.shutDownDate = date;
    }

    public final void setType(MarshalNotificationType marshalNotificationType) {
        this.type = marshalNotificationType;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MarshalNotification(idCart=");
        // Reads the fields directly, so before init type and date print as null.
        stringBuilder.append(this.idCart);
        stringBuilder.append(", notificationType=");
        stringBuilder.append(this.notificationType);
        stringBuilder.append(", idCompany=");
        stringBuilder.append(this.idCompany);
        stringBuilder.append(", idCourse=");
        stringBuilder.append(this.idCourse);
        stringBuilder.append(", dayTime='");
        stringBuilder.append(this.dayTime);
        stringBuilder.append("', type=");
        stringBuilder.append(this.type);
        stringBuilder.append(", date=");
        stringBuilder.append(this.date);
        stringBuilder.append(", dateReceived=");
        stringBuilder.append(this.dateReceived);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
