package com.elritor.yamatrackmarshal.data.cart;

import android.content.Context;
import android.os.Looper;

import com.elritor.stubs.TrackingServer;
import com.elritor.yamatrackmarshal.data.network.ApiClient;
import com.elritor.yamatrackmarshal.data.network.ApiClient2;
import com.elritor.yamatrackmarshal.data.network.CourseGPSVectorApiService;
import com.elritor.yamatrackmarshal.data.network.DnaApiService;
import com.elritor.yamatrackmarshal.data.network.NetworkRepository;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.socket.message.MessageSocket;
import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Login starts the notification socket; a notification posted to the server reaches CompanyData. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompanyDataSocketTest {

    @Test
    public void postedMessageReachesCompanyData() throws Exception {
        TrackingServer server = new TrackingServer().start(0, 0);
        server.pointAppHere();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsSessionStore prefs = new SharedPrefsSessionStore(context.getSharedPreferences("test", Context.MODE_PRIVATE));
        ApiClient client = new ApiClient(context);
        NetworkRepository repository = new NetworkRepository(new ApiClient2(prefs), new DnaApiService(client.getApiRetrofit()),
                new CourseGPSVectorApiService(client.getConnectRetrofit()), prefs);
        CompanyData companyData = new CompanyData(new NotificationSocket(prefs), new MessageSocket(prefs), repository, new CartManager(prefs));
        List<MarshalMessageNotification> received = new ArrayList<>();
        companyData.getMessagesObservable().subscribe(received::add);
        try {
            companyData.onLogin(repository.login("marshal", "secret").blockingFirst());
            JsonObject message = new JsonObject();
            message.addProperty("A", 102);
            message.addProperty("C", 6);
            message.addProperty("Cr", "C1");
            message.addProperty("M", "EMERGENCY - Cart stuck");
            for (int i = 0; i < 100 && received.isEmpty(); i++) {
                server.postNotification(message);
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(received.isEmpty());
            assertEquals("Cart stuck", received.get(0).getDisplayMessage());
            assertSame(companyData.findCart(102), received.get(0).getCart());
        } finally {
            companyData.reset();
            server.stop();
        }
    }
}
