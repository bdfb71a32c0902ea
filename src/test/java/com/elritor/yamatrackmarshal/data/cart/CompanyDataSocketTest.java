/*
 * Drives CompanyData against a TrackingServer started afresh for each test, with a plain
 * Application so no app application class takes part. logIn builds the network repository and
 * CompanyData by hand, logs in, and waits until the first batch has arrived. Each test then
 * changes server data, or posts notification elements through await, and checks the resulting
 * carts, courses and alerts. alertsOf flattens a course's notifications to "id:type" strings, so
 * whole lists can be compared.
 */
package com.elritor.yamatrackmarshal.data.cart;

import android.content.Context;
import android.os.Looper;

import com.elritor.stubs.TrackingServer;
import com.elritor.yamatrackmarshal.data.network.ApiClient;
import com.elritor.yamatrackmarshal.data.network.NetworkConfig;
import com.elritor.yamatrackmarshal.data.network.CourseGPSVectorApiService;
import com.elritor.yamatrackmarshal.data.network.DnaApiService;
import com.elritor.yamatrackmarshal.data.network.NetworkRepository;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.socket.message.MessageSocket;
import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification;
import com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsItem;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login starts the notification socket; notifications posted to the server reach CompanyData and follow its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompanyDataSocketTest {
    private TrackingServer server;
    private CompanyData companyData;
    private NetworkRepository repository;

    @Before
    public void logIn() throws Exception {
        server = new TrackingServer().start(0, 0);
        server.pointAppHere();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsSessionStore prefs = new SharedPrefsSessionStore(context.getSharedPreferences("test", Context.MODE_PRIVATE));
        ApiClient client = new ApiClient(context);
        repository = new NetworkRepository(new NetworkConfig(prefs), new DnaApiService(client.getApiRetrofit()),
                new CourseGPSVectorApiService(client.getConnectRetrofit()), prefs);
        companyData = new CompanyData(new NotificationSocket(prefs), new MessageSocket(prefs), repository, new CartManager(prefs));
        // blockingFirst waits for the login reply before CompanyData starts from it.
        companyData.onLogin(repository.login("marshal", "secret").blockingFirst());
        // the connect batch brings cart 102's pace alert
        await(() -> alertsOf("C1").contains("102:PaceInfo"), null);
    }

    @After
    public void logOut() {
        // @After runs even when a test fails, so every test gets a fresh server and CompanyData.
        companyData.reset();
        server.stop();
    }

    @Test
    public void alertsFollowThePaceFenceAndEndTripRules() throws Exception {
        // a pace alert needs a net pace of 600 s or more
        String pace = "{\"A\":101,\"C\":1,\"Cr\":\"C1\",\"H\":4,\"CP\":0,\"HP\":0,\"TH\":3,\"TP\":%d,\"RS\":\"000100\"}";
        // The pair brackets the limit: 600 adds cart 101's pace alert and 599 removes it again.
        await(() -> alertsOf("C1").contains("101:PaceInfo"), String.format(pace, 600));
        await(() -> !alertsOf("C1").contains("101:PaceInfo"), String.format(pace, 599));
        // fence -1 is applied without a name request and clears the fence alert
        await(() -> alertsOf("C1").contains("101:FenceAlert"), "{\"A\":101,\"C\":2,\"Cr\":\"C1\",\"F\":8}");
        await(() -> !alertsOf("C1").contains("101:FenceAlert"), "{\"A\":101,\"C\":2,\"Cr\":\"C1\",\"F\":-1}");
        // an ended trip takes the cart out of its course, and its alerts with it
        CartData cart = companyData.findCart(102);
        // The cart object was fetched before type 5 ended the trip, so the same object can be
        // checked once it has no course id.
        await(() -> cart.getIdCourse() == null, "{\"A\":102,\"C\":5,\"Cr\":\"C1\"}");
        assertEquals(CartData.CartState.notInUse, cart.getState());
        assertFalse(companyData.findCourse("C1").getCarts().contains(cart));
        // findCourse(null) holds the carts with no course, where the ended cart now sits.
        assertTrue(companyData.findCourse(null).getCarts().contains(cart));
        assertEquals("[]", alertsOf("C1").toString());
        // a message for a cart the company doesn't have reaches no cart
        List<MarshalMessageNotification> received = new ArrayList<>();
        // Subscribed before the post, so the message is collected when it arrives.
        companyData.getMessagesObservable().subscribe(received::add);
        await(() -> !received.isEmpty(), "{\"A\":999,\"C\":6,\"Cr\":\"C1\",\"M\":\"hello\"}");
        // Id 999 matches no cart, so the message arrives with a null cart.
        assertNull(received.get(0).getCart());
    }

    @Test
    public void roundDetailsOfARoundBegunOnAnotherDayLeaveTheCartUnchanged() throws Exception {
        // 24 × 60 minutes puts cart 101's round start a full day back.
        server.cart(101).getAsJsonObject("round").addProperty("startMinutesAgo", 24 * 60);
        server.cart(101).getAsJsonObject("round").addProperty("currPosHole", 9);
        server.cart(102).getAsJsonObject("round").addProperty("currPosHole", 9);
        // Both carts now report hole 9, but only the cart whose round began the same day takes it.
        companyData.loadRoundDetails();
        // Waiting on cart 102 shows the reload has been applied before cart 101 is checked.
        await(() -> companyData.findCart(102).getCurrentHole() == 9, null);
        assertEquals(1, companyData.findCart(101).getCurrentHole());
    }

    @Test
    public void loginRoundWithoutAnAssetIsSkipped() {
        LoginData data = repository.login("marshal", "secret").blockingFirst();
        // An item with every field null, placed first, must be skipped without stopping the carts
        // after it.
        data.getCompanyCartsRoundDetailsList().add(0, new CompanyCartsRoundDetailsItem(null, null, null, null, null, null, null, null, null, null, null, null));
        companyData.onLogin(data);
        // Cart 101 still gets its login hole and course, so processing went on past the null item.
        assertEquals(1, companyData.findCart(101).getCurrentHole());
        assertTrue(companyData.findCourse("C1").getCarts().contains(companyData.findCart(101)));
    }

    private List<String> alertsOf(String course) {
        List<String> out = new ArrayList<>();
        for (MarshalNotification n : companyData.getCourseNotifications(course)) {
            // For example, "101:PaceInfo".
            out.add(n.getIdCart() + ":" + n.getType());
        }
        return out;
    }

    /** Posts the element (if any) until the condition holds, running the main looper between tries. */
    private void await(BooleanSupplier condition, String element) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about 10 s. The element is posted on rounds 0, 10, 20 and so
        // on, so it is sent again about once a second while the condition stays false. A null
        // element only waits.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            if (element != null && i % 10 == 0) {
                server.postNotification(new JsonParser().parse(element).getAsJsonObject());
            }
            Thread.sleep(100);
            // Idling runs any work queued on the main thread before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so success on the final round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
