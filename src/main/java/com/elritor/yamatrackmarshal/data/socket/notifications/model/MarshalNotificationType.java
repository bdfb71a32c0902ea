/*
 * Maps each notification kind to the numeric code carried under key "C". MarshalNotification.init
 * compares these codes with the payload's code to pick a constant.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

public enum MarshalNotificationType {
    PaceInfo(1),
    FenceAlert(2),
    OffpathAlert(3),
    BatteryAlert(4),
    EndTripAlert(5),
    MarshalMessage(6),
    ReturnAreaAlert(7);
    
    private final int type;

    private MarshalNotificationType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
