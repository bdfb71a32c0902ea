/*
 * Callback that receives one marshal message notification per call.
 */
package com.elritor.yamatrackmarshal.data.cart;

import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;

public interface NotificationListener {

    void onNotification(MarshalMessageNotification data);
}
