/*
 * Turns a JSON array from the notification socket into typed notification objects. Element 0 acts
 * as a shared header, and each later element is laid over a fresh copy of it. Each merged object's
 * "C" value picks one of seven notification classes. A class's hasAllData check gates that class
 * before Gson builds it from the merged JSON text and init() is called on the result. Failures are
 * caught so that a bad element costs only its own notification, except for the few failures listed
 * below that end the whole pass.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model

import com.google.gson.Gson

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class NotificationParser {
    companion object {
        /**
         * Returns one notification per later element whose merged object passes its type check, in
         * array order. It never throws, because every exception is caught inside.
         */
        fun parse(jsonArray: JSONArray?): ArrayList<MarshalNotification> {
            val notifications = ArrayList<MarshalNotification>()
            // A null input skips all work and yields an empty list.
            jsonArray?.let {
                try {

                    // The input is parsed again from its string form, and all later reads use this
                    // copy.
                    val dataArray = JSONArray(jsonArray.toString())

                    // A header with no elements after it gives no notifications. An empty array
                    // also gives none, because the loop below never runs.
                    if (dataArray.length() == 1) return notifications

                    val count = dataArray.length()

                    // The fields of each later element are merged into a copy of the first
                    // element (the header), each key under its own name.
                    for (i in 1 until count) {
                        // A fresh copy of element 0 on each pass, so each later element yields
                        // its own notification.
                        var merged = JSONObject(dataArray.getJSONObject(0).toString())
                        val jsonObj = dataArray.getJSONObject(i)
                        // names() is null for an empty element, in which case merged is just the
                        // header copy and can still yield a notification from the header's own
                        // fields.
                        jsonObj.names()?.let {
                            for (k in 0 until jsonObj.names().length()) {
                                val key = jsonObj.names().get(k) as String
                                // Every branch reads the same key, and the next step writes it
                                // under the same name.
                                val value = if (key == "T") {
                                    jsonObj.get("T")
                                } else if (key == "A") {
                                    jsonObj.get("A")
                                } else {
                                    jsonObj.get(key)
                                }
                                if (key == "T") {
                                    // put replaces any header value under the same key, so element
                                    // fields win. For example, header {"C":x,"T":1} with element
                                    // {"A":5} merges to {"C":x,"T":1,"A":5}, and with element
                                    // {"C":y,"T":2} it merges to {"C":y,"T":2}.
                                    merged.put("T", value)
                                } else if (key == "A") {
                                    merged.put("A", value)
                                } else {
                                    merged.put(key, value)
                                }
                            }
                        }

                        // "C" is read from the merged object, so the header's "C" applies when the
                        // element has none.
                        merged.get("C")?.let {
                            // This is reached only when merged has a "C" key. If it does not,
                            // merged.get("C") above throws JSONException, which escapes to the
                            // outermost catch and stops the parsing of every later element.
                            try {
                                val type = merged.get("C")

                                // "C" is compared by equality with each type's getType() value.
                                // The first match wins, so branch order matters only if two types
                                // return the same value.
                                if (type == MarshalNotificationType.PaceInfo.getType()) {
                                    // Any exception from the check, from Gson or from init() is
                                    // dropped silently here, so only this element is lost and the
                                    // loop moves on.
                                    try {

                                        //Check for all data valued
                                        if (PaceNotification.Companion.hasAllData(merged)) {
                                            // Gson maps the merged JSON text onto the class's
                                            // fields. init() runs on the built object before it is
                                            // added, so it sees every merged field, including
                                            // those taken from the header.
                                            val gson = Gson()
                                            val paceNotification =
                                                gson.fromJson(merged.toString(), PaceNotification::class.java)
                                            paceNotification.init()
                                            addErrorLog(paceNotification.toString())
                                            notifications.add(paceNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.FenceAlert.getType()) {
                                    // A merged object that fails FenceNotification's completeness
                                    // check is skipped without any log.
                                    try {
                                        //Check for all data valued
                                        if (FenceNotification.Companion.hasAllData(merged)) {
                                            val gson = Gson()
                                            val fenceNotification = gson.fromJson(
                                                merged.toString(),
                                                FenceNotification::class.java
                                            )
                                            fenceNotification.init()
                                            addErrorLog(fenceNotification.toString())
                                            notifications.add(fenceNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.OffpathAlert.getType()) {
                                    // These steps match the other branches; only the class and its
                                    // hasAllData check differ.
                                    try {
                                        //Check for all data valued
                                        if (OffPathNotification.Companion.hasAllData(merged)) {
                                            val gson = Gson()
                                            val offPathNotification = gson.fromJson(
                                                merged.toString(),
                                                OffPathNotification::class.java
                                            )
                                            offPathNotification.init()
                                            addErrorLog(offPathNotification.toString())
                                            notifications.add(offPathNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.BatteryAlert.getType()) {
                                    // The battery notification is added only after its init()
                                    // returns without throwing.
                                    try {
                                        //Check for all data valued
                                        if (BatteryAlertNotification.Companion.hasAllData(merged)) {
                                            val gson = Gson()
                                            val batteryAlertNotification = gson.fromJson(
                                                merged.toString(),
                                                BatteryAlertNotification::class.java
                                            )
                                            batteryAlertNotification.init()
                                            addErrorLog(batteryAlertNotification.toString())
                                            notifications.add(batteryAlertNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.EndTripAlert.getType()) {
                                    // The end-trip branch keeps the same order of check,
                                    // deserialize, init, log and add.
                                    try {
                                        //Check for all data valued
                                        if (EndTripNotification.Companion.hasAllData(merged)) {
                                            val gson = Gson()
                                            val endTripNotification = gson.fromJson(
                                                merged.toString(),
                                                EndTripNotification::class.java
                                            )
                                            endTripNotification.init()
                                            addErrorLog(endTripNotification.toString())
                                            notifications.add(endTripNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.MarshalMessage.getType()) {
                                    // Message notifications also need every field that their
                                    // hasAllData requires before they are built.
                                    try {
                                        //Check for all data valued
                                        if (MarshalMessageNotification.Companion.hasAllData(merged)) {
                                            val gson = Gson()
                                            val marshalMessageNotification = gson.fromJson(
                                                merged.toString(),
                                                MarshalMessageNotification::class.java
                                            )
                                            marshalMessageNotification.init()
                                            addErrorLog(marshalMessageNotification.toString())
                                            notifications.add(marshalMessageNotification)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else if (type == MarshalNotificationType.ReturnAreaAlert.getType()) {
                                    // A "C" value that matches none of the seven types falls
                                    // through every branch and yields nothing for this element.
                                    try {
                                        //Check for all data valued
                                        if (ReturnAreaNotification.Companion.hasAllData(merged)) {
                                            val gson = Gson()
                                            val returnAreaNotification = gson.fromJson(
                                                merged.toString(),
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
                                // This catches failures outside the typed branches, such as in a
                                // getType() call; it prints them and continues with the next
                                // element.
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // This is reached when an element is not a JSON object or a merged object has
                    // no "C". Notifications built before that point are kept and returned.
                    e.printStackTrace()
                }
            }
            // The result is always a new list that the caller owns, empty when nothing qualified.
            return notifications
        }

        fun addErrorLog(message: String) {
        }
    }


}
