package com.elritor.yamatrackmarshal.data.socket.notifications.model

import com.a.a.e_2

import java.util.ArrayList

import org.d.a_2

class NotificationParser {
    companion object {
        /**
         * Returns an empty list for null input, a one-element array, or an early failure. Elements
         * that fail a check are dropped without notice.
         */
        fun parse(jsonArray: a_2?): ArrayList<MarshalNotification> {
            val notifications = ArrayList<MarshalNotification>()
            jsonArray?.let {
                try {

                    // The merges below write into this new instance built from the text, not into
                    // the jsonArray argument.
                    val dataArray = a_2(jsonArray.toString())

                    // A single element has nothing to merge, so no notification is produced.
                    if (dataArray.a() == 1) return notifications

                    val count = dataArray.a()

                    // The fields of each later element are merged into the first element,
                    // with "T" stored as "Th" and "A" stored as "As".
                    for (i in 1 until count) {
                        // Element 0 is fetched again on each pass, so merges build up over the
                        // loop. With elements [0, 1, 2], pass 1 merges element 1 and builds a
                        // notification, then pass 2 adds element 2's fields on top of that. Keys
                        // seen again overwrite earlier values, and up to count-1 notifications can
                        // result.
                        var objProvider = dataArray.b(0)
                        val jsonObj = dataArray.b(i)
                        jsonObj.b()?.let {
                            for (k in 0 until jsonObj.b().a()) {
                                val key = jsonObj.b().a(k) as String
                                // Every branch reads the same key; only the key written in the
                                // next step differs.
                                val value = if (key == "T") {
                                    jsonObj.a("T")
                                } else if (key == "A") {
                                    jsonObj.a("A")
                                } else {
                                    jsonObj.a(key)
                                }
                                if (key == "T") {
                                    objProvider.a("Th", value)
                                } else if (key == "A") {
                                    objProvider.a("As", value)
                                } else {
                                    objProvider.a(key, value)
                                }
                            }
                        }

                        // "C" is read from the merged object, so a "C" left by an earlier element
                        // still applies when the current element has none.
                        objProvider.a("C")?.let {
                            try {
                                val type = objProvider.a("C")

                                if (type == MarshalNotificationType.PaceInfo.getType()) {
                                    // Each type has its own catch, so a failed conversion skips
                                    // only this element and the loop goes on.
                                    try {

                                        //Check for all data valued
                                        if (PaceNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val paceNotification =
                                                gson.a(objProvider.toString(), PaceNotification::class.java)
                                            // init() runs before the notification is logged or
                                            // added, so every listed entry has been initialised.
                                            paceNotification.init()
                                            addErrorLog(paceNotification.toString())
                                            notifications.add(paceNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.FenceAlert.getType()) {
                                    try {
                                        //Check for all data valued
                                        if (FenceNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val offPathNotification = gson.a(
                                                objProvider.toString(),
                                                FenceNotification::class.java
                                            )
                                            offPathNotification.init()
                                            addErrorLog(offPathNotification.toString())
                                            notifications.add(offPathNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.OffpathAlert.getType()) {
                                    try {
                                        //Check for all data valued
                                        if (OffPathNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val offPathNotification = gson.a(
                                                objProvider.toString(),
                                                OffPathNotification::class.java
                                            )
                                            offPathNotification.init()
                                            addErrorLog(offPathNotification.toString())
                                            notifications.add(offPathNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.BatteryAlert.getType()) {
                                    try {
                                        //Check for all data valued
                                        if (BatteryAlertNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val batteryAlertNotification = gson.a(
                                                objProvider.toString(),
                                                BatteryAlertNotification::class.java
                                            )
                                            batteryAlertNotification.init()
                                            addErrorLog(batteryAlertNotification.toString())
                                            notifications.add(batteryAlertNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.EndTripAlert.getType()) {
                                    try {
                                        //Check for all data valued
                                        if (EndTripNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val endTripNotification = gson.a(
                                                objProvider.toString(),
                                                EndTripNotification::class.java
                                            )
                                            endTripNotification.init()
                                            addErrorLog(endTripNotification.toString())
                                            notifications.add(endTripNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.MarshalMessage.getType()) {
                                    try {
                                        //Check for all data valued
                                        if (MarshalMessageNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val marshalMessageNotification = gson.a(
                                                objProvider.toString(),
                                                MarshalMessageNotification::class.java
                                            )
                                            marshalMessageNotification.init()
                                            addErrorLog(marshalMessageNotification.toString())
                                            notifications.add(marshalMessageNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.ReturnAreaAlert.getType()) {
                                    try {
                                        //Check for all data valued
                                        if (OffPathNotification.hasAllData(objProvider)) {
                                            val gson = e_2()
                                            val returnAreaNotification = gson.a(
                                                objProvider.toString(),
                                                ReturnAreaNotification::class.java
                                            )
                                            returnAreaNotification.init()
                                            addErrorLog(returnAreaNotification.toString())
                                            notifications.add(returnAreaNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            } catch (e: Exception) {
                                // The loop carries on with the next element after this failure.
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Notifications added before the failure are still returned.
                    e.printStackTrace()
                }
            }
            return notifications
        }

        fun addErrorLog(mes: String) {
        }
    }


}
