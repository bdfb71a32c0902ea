/*
 * Builds the app's dependencies from the App instance, and the factories in this package call
 * these methods through their proxy methods. Some methods only return their argument typed as a
 * domain interface, so the graph's bindings decide which implementation callers get. The rest
 * construct a new object on every call, passing along the app's Resources or the App itself where
 * needed. Kotlin Intrinsics checks make a null argument or a null platform result fail at once
 * rather than later.
 */
package com.elritor.yamatrackmarshal.presentation.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.elritor.yamatrackmarshal.App;
import com.elritor.yamatrackmarshal.data.cart.CartManager;
import com.elritor.yamatrackmarshal.data.cart.CompanyData;
import com.elritor.yamatrackmarshal.data.network.ApiClient;
import com.elritor.yamatrackmarshal.data.network.NetworkConfig;
import com.elritor.yamatrackmarshal.data.network.NetworkRepository;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.socket.message.MessageSocket;
import com.elritor.yamatrackmarshal.data.socket.notifications.NotificationSocket;
import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog;
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager;
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.adapter.CartsListAdapter;

import retrofit2.Retrofit;
import kotlin.jvm.internal.Intrinsics;

public final class AppModule {

    /**
     * Application object, and the source of the preferences, the Resources and the context handed
     * to ApiClient and PaceFormatter.
     */
    private final App app;
    private final String prefsName;

    public AppModule(App app) {
        Intrinsics.checkParameterIsNotNull(app, "app");

        this.app = app;

        // Name of the private shared preferences file
        prefsName = "com.elritor.yamatrackmarshall";
    }

    /**
     * Opens the private file named by prefsName; renaming prefsName leaves values saved under the
     * old name unreachable.
     */
    public SharedPreferences provideSharedPreferences() {
        SharedPreferences sharedPreferences = app.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "app.getSharedPreferences…fs, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    // Exposes the network client implementation under its domain interface
    public TrackingRepository provideNetworkRepository(NetworkRepository clientImpl) {
        Intrinsics.checkParameterIsNotNull(clientImpl, "clientImpl");
        return clientImpl;
    }

    // Exposes the preferences implementation under its domain interface
    public SessionStore provideSharedPrefsRepository(SharedPrefsSessionStore prefsImpl) {
        Intrinsics.checkParameterIsNotNull(prefsImpl, "prefsImpl");
        return prefsImpl;
    }

    /**
     * Builds a new dialog per call around the given CompanyData, so the dialog shares whichever
     * CompanyData instance the graph supplies.
     */
    public CartActionDialog provideCartActionDialog(CompanyData c) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        return new CartActionDialog(c);
    }

    /**
     * Takes the concrete SharedPrefsSessionStore, not SessionStore, so the adapter is tied to that
     * implementation whatever SessionStore is bound to; Resources come from the app.
     */
    public CartsListAdapter provideCartsListAdapter(SharedPrefsSessionStore prefs, CompanyData companyData, PaceFormatter paceValueFormatter) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        Intrinsics.checkParameterIsNotNull(companyData, "companyData");
        Intrinsics.checkParameterIsNotNull(paceValueFormatter, "paceValueFormatter");
        Resources resources = app.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "app.resources");
        return new CartsListAdapter(prefs, companyData, paceValueFormatter, resources);
    }

    /**
     * PaceFormatter receives both the app's Resources and the App itself.
     */
    public PaceFormatter providePaceValueFormatter() {
        Resources resources = app.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "app.resources");
        return new PaceFormatter(resources, app);
    }

    public CompanyData provideCompanyData(NotificationSocket socket, MessageSocket messageSocket, NetworkRepository networkClient, CartManager flagCartHelper) {
        Intrinsics.checkParameterIsNotNull(socket, "socket");
        Intrinsics.checkParameterIsNotNull(messageSocket, "messageSocket");
        Intrinsics.checkParameterIsNotNull(networkClient, "networkClient");
        Intrinsics.checkParameterIsNotNull(flagCartHelper, "flagCartHelper");
        return new CompanyData(socket, messageSocket, networkClient, flagCartHelper);
    }

    public DialogManager providePlatformHelper() {
        return new DialogManager();
    }


    /**
     * Each call constructs a fresh ApiClient, and provideApiClient and provideSocketClient each
     * call this, so their two Retrofit instances come from separate ApiClient objects.
     */
    public ApiClient newApiClient() {
        return new ApiClient(app);
    }

    /**
     * Takes the SessionStore interface, so NetworkConfig receives whatever is bound to it rather than
     * a fixed implementation.
     */
    public NetworkConfig provideNetworkConfig(SessionStore sharedPrefsRepository) {
        Intrinsics.checkParameterIsNotNull(sharedPrefsRepository, "sharedPrefsRepository");
        return new NetworkConfig(sharedPrefsRepository);
    }

    /**
     * Like the adapter, CartManager gets the concrete preferences store rather than the interface.
     */
    public CartManager provideFlagCartHelper(SharedPrefsSessionStore prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        return new CartManager(prefs);
    }

    /**
     * API-side Retrofit taken from a newly built ApiClient.
     */
    public Retrofit provideApiClient() {
        return newApiClient().getApiRetrofit();
    }

    /**
     * Connect-side Retrofit, also from its own newly built ApiClient.
     */
    public Retrofit provideSocketClient() {
        return newApiClient().getConnectRetrofit();
    }

    public NotificationSocket provideNotificationSocket(SessionStore sharedPrefsRepository) {
        Intrinsics.checkParameterIsNotNull(sharedPrefsRepository, "sharedPrefsRepository");
        return new NotificationSocket(sharedPrefsRepository);
    }

    /**
     * Takes the same SessionStore interface as NotificationSocket and builds a new socket object
     * per call.
     */
    public MessageSocket provideMessageSocket(SessionStore sharedPrefsRepository) {
        return new MessageSocket(sharedPrefsRepository);
    }

}
