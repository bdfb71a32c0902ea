/*
 * Feeds hand-built JSON batches to NotificationParser.Companion.parse, which turns a socket batch
 * into MarshalNotification objects. The first element of a batch is a header and yields no
 * notification. Each later element yields at most one notification, for the cart in its A field,
 * and takes from the header the fields it lacks. Elements that cannot become a notification are
 * dropped without losing the rest of the batch.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications.model;

import com.elritor.yamatrackmarshal.presentation.platform.DialogManager;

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

        // Five elements give three notifications: the header is consumed, and cart 104's element,
        // with C of 2 and nothing more, yields nothing.
        assertEquals(3, notifications.size());
        PaceNotification pace = (PaceNotification) notifications.get(0);
        assertEquals(101, pace.getIdCart());
        assertEquals(3, pace.getCurrentHole());
        // Cart 101 has no T of its own, so its time comes from the header, while cart 102 below
        // keeps its own 120500.
        assertEquals("120000", pace.getDayTime());
        BatteryAlertNotification battery = (BatteryAlertNotification) notifications.get(1);
        assertEquals(102, battery.getIdCart());
        assertEquals(20, battery.getThreshold());
        assertEquals("120500", battery.getDayTime());
        // A Cr of an empty string leaves the course null rather than empty.
        assertNull(battery.getIdCourse());
        assertTrue(notifications.get(2) instanceof ReturnAreaNotification);
        assertEquals(103, notifications.get(2).getIdCart());
        // A batch holding only the header parses to an empty list, not null.
        assertTrue(NotificationParser.Companion.parse(new JSONArray("[{\"Cm\":10,\"T\":\"120000\"}]")).isEmpty());
    }

    @Test
    public void messageCategoriesChooseTheDialogAndABadElementIsSkippedAlone() throws Exception {
        // The header supplies C of 6 and course C1, so the three elements carrying only A and M
        // become message notifications.
        JSONArray batch = new JSONArray("[{\"Cm\":10,\"T\":\"120000\",\"Cr\":\"C1\",\"C\":6},"
                + "{\"A\":101,\"M\":\"EMERGENCY - Cart stuck - hole 4\"},"
                + "{\"A\":102,\"M\":\"golf car issue - Flat tyre\"},"
                + "{\"A\":103,\"M\":\"Note - pick up the pace\"},"
                + "{\"A\":104,\"C\":1,\"H\":\"x\",\"CP\":0,\"HP\":0,\"TP\":0,\"RS\":\"110000\"},"
                + "{\"A\":105,\"C\":5}]");

        ArrayList<MarshalNotification> notifications = NotificationParser.Companion.parse(batch);

        // Six elements give four: the header is consumed, and cart 104, whose H is not a number,
        // is skipped while cart 105 after it still parses.
        assertEquals(4, notifications.size());
        MarshalMessageNotification emergency = (MarshalMessageNotification) notifications.get(0);
        assertEquals(DialogManager.DialogType.MEDICAL_ALERT, emergency.getMessageType());
        // The category prefix and its separator are cut from the displayed text. Matching ignores
        // case, as the lower-case golf car issue shows.
        assertEquals("Cart stuck - hole 4", emergency.getDisplayMessage());
        MarshalMessageNotification carIssue = (MarshalMessageNotification) notifications.get(1);
        assertEquals(DialogManager.DialogType.CAR_ALERT, carIssue.getMessageType());
        assertEquals("Flat tyre", carIssue.getDisplayMessage());
        MarshalMessageNotification note = (MarshalMessageNotification) notifications.get(2);
        assertEquals(DialogManager.DialogType.MESSAGE_INCOME, note.getMessageType());
        // Text without a known category keeps its whole message and falls back to MESSAGE_INCOME.
        assertEquals("Note - pick up the pace", note.getDisplayMessage());
        assertTrue(notifications.get(3) instanceof EndTripNotification);
        assertEquals(105, notifications.get(3).getIdCart());
    }
}
