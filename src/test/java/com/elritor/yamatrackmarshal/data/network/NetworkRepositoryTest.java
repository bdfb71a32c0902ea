/*
 * Drives NetworkRepository through real Retrofit clients against the server provided by
 * StandInServerTest, covering a successful login, failed logins and how ApiResponseInterceptor
 * turns HTTP outcomes into typed errors. setUp builds one SharedPrefsSessionStore and passes that
 * same instance to NetworkConfig and to the repository, so assertions on prefs see exactly what
 * the login chain wrote. Failures are read back through error and errorType, which wait on the
 * Observable and unwrap its first error.
 */
package com.elritor.yamatrackmarshal.data.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elritor.yamatrackmarshal.StandInServerTest;
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login chain and ApiResponseInterceptor's error mapping, through Retrofit against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkRepositoryTest extends StandInServerTest {
    private SharedPrefsSessionStore prefs;
    private NetworkRepository repository;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The repository and its config both receive this one store below, so they share a single
        // session.
        prefs = new SharedPrefsSessionStore(context.getSharedPreferences("test", Context.MODE_PRIVATE));
        ApiClient client = new ApiClient(context);
        repository = new NetworkRepository(new NetworkConfig(prefs), new DnaApiService(client.getApiRetrofit()),
                new CourseGPSVectorApiService(client.getConnectRetrofit()), prefs);
    }

    @Test
    public void marshalLogsInAndTheSessionIsStored() {
        // blockingFirst waits for the whole login chain and rethrows its error, so a failed login
        // fails the test here rather than at a later assertion.
        LoginData data = repository.login("marshal", "secret").blockingFirst();
        assertEquals(10, data.getIdCompany());
        assertEquals(2, data.getCourseRelationshipList().size());
        assertEquals(5, data.getCartDetailsList().size());
        assertEquals(4, data.getCompanyCartsRoundDetailsList().size());
        assertEquals("marshal", prefs.getUsername());
        assertEquals("secret", prefs.getPassword());
        // A successful login stores the username, the password and a secret.
        assertNotNull(prefs.getSecret());
    }

    @Test
    public void failedLoginsEndInTheirErrorTypes() {
        assertEquals(ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS, errorType(repository.login("marshal", "wrong")));
        assertEquals(ErrorModel.ErrorType.NO_ACCESS_MARSHALL, errorType(repository.login("starter", "secret")));
        // Neither rejected login wrote a password, so failures leave the stored session empty.
        assertNull(prefs.getPassword());
    }

    @Test
    public void interceptorMapsStatusAndConnectivity() {
        repository.resetPassword("marshal").blockingFirst();
        assertEquals(Collections.singletonList("marshal"), server.passwordResets());
        assertEquals(ErrorModel.ErrorType.FORGOT_PASS_ERROR, errorType(repository.resetPassword("nobody")));
        // The same status mapping covers calls other than login: cartDetailsList for company 10
        // ends in SIGNATURE_EXPIRED.
        assertEquals(ErrorModel.ErrorType.SIGNATURE_EXPIRED, errorType(repository.cartDetailsList(10)));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call ends in NoConnectionException rather than an
        // ApiErrorException, so error is used here instead of errorType, whose cast would fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(error(repository.resetPassword("marshal")) instanceof ApiResponseInterceptor.NoConnectionException);
    }

    private static Throwable error(Observable<?> call) {
        TestObserver<?> observer = call.test();
        // Waits up to 30 seconds for a terminal event; errors().get(0) throws if the call
        // completed without an error, so an unexpected success fails the test.
        assertTrue("timed out", observer.awaitTerminalEvent(30, java.util.concurrent.TimeUnit.SECONDS));
        return observer.errors().get(0);
    }

    private static ErrorModel.ErrorType errorType(Observable<?> call) {
        // The cast throws ClassCastException for any other error type, such as the no-connection
        // case.
        return ((ApiResponseInterceptor.ApiErrorException) error(call)).getErrorModel().getErrorType();
    }
}
