package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationParserTest {

    @Test
    public void eachElementAfterTheHeaderIsOneNotificationOfItsOwnCart() throws Exception {
        JSONArray batch = new JSONArray("[{\"Cm\":10,\"T\":\"120000\"},"
                + "{\"A\":101,\"C\":1,\"Cr\":\"C1\",\"H\":3,\"CP\":60,\"HP\":30,\"TH\":2,\"TP\":90,\"RS\":\"113000\"},"
                + "{\"A\":102,\"C\":4,\"Cr\":\"\",\"T\":\"120500\",\"L\":15,\"Th\":20},"
                + "{\"A\":104,\"C\":2,\"Cr\":\"C1\"},"
                + "{\"A\":103,\"C\":7,\"Cr\":\"C2\",\"S\":1}]");

        ArrayList<MarshalNotification> notifications = NotificationParser.Companion.parse(batch);

        assertEquals(3, notifications.size());
        PaceNotification pace = (PaceNotification) notifications.get(0);
        assertEquals(101, pace.getIdCart());
        assertEquals(3, pace.getCurrentHole());
        assertEquals("120000", pace.getDayTime());
        BatteryAlertNotification battery = (BatteryAlertNotification) notifications.get(1);
        assertEquals(102, battery.getIdCart());
        assertEquals(20, battery.getThreshold());
        assertEquals("120500", battery.getDayTime());
        assertNull(battery.getIdCourse());
        assertTrue(notifications.get(2) instanceof ReturnAreaNotification);
        assertEquals(103, notifications.get(2).getIdCart());
        assertTrue(NotificationParser.Companion.parse(new JSONArray("[{\"Cm\":10,\"T\":\"120000\"}]")).isEmpty());
    }
}
