/*
 * Runs APIClient's request classes against a local backend whose base URL reaches Config through a
 * system property set once per class. Before each test the Config singleton is replaced by a
 * fresh, initialized instance. Helpers build SyncPostRequest or ListRequest objects, set the JSON
 * root key and HTTP method, and run them synchronously on URLs from buildUrl, which appends the
 * token held in Config. The last test uses the asynchronous fetchFrame and idles the main looper
 * while it waits for the callbacks.
 */
package com.rendania.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.frame.model.User;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand-made API client against the backend stand-in: sign-in, the auth token, errors, parsing. */
@RunWith(RobolectricTestRunner.class)
public class APIClientTest {
    private static BackendStandIn backend;
    private APIClient client;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        // Set once, before any setUp builds and initializes a Config.
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    @Before
    public void setUp() {
        Config.INSTANCE = new Config();
        Config.getInstance().init(ApplicationProvider.getApplicationContext());
        client = new APIClient();
    }

    /**
     * Registration sends email, name and password as flat parameters, and the user is read from
     * the current_user key of the response.
     */
    private User signUp(String email, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("name", "Ann");
        params.put("password", password);
        APIClient.SyncPostRequest<User> request = client.new SyncPostRequest<>(User.class, params, null);
        request.rootKey = "current_user";
        request.setHttpMethod("POST");
        return request.executeSync(client.buildUrl("/v5/account/register.json"));
    }

    /**
     * Sign-in instead nests the credentials in a user object, posted to login.json.
     */
    private User signIn(String email, String password) throws Exception {
        JSONObject user = new JSONObject().put("email", email).put("password", password);
        Map<String, Object> params = new HashMap<>();
        params.put("user", user);
        APIClient.SyncPostRequest<User> request = client.new SyncPostRequest<>(User.class, params, null);
        request.rootKey = "current_user";
        request.setHttpMethod("POST");
        return request.executeSync(client.buildUrl("/v5/login.json"));
    }

    private User currentUser() throws Exception {
        APIClient.ListRequest<User> request = client.new ListRequest<>(User.class, null, "current_user", null, null);
        // The current user comes back as a one-element list under current_user; with no token or a
        // refused one, this throws APIException.
        return request.fetchList(client.buildUrl("/v5/account/current.json")).get(0);
    }

    @Test
    public void signInThenTheTokenFetchesTheUser() throws Exception {
        // Each test registers its own email because the backend and its accounts live for the
        // whole class.
        signUp("ann@mail.example", "secret1");
        try {
            signIn("ann@mail.example", "wrong");
            fail("a wrong password is refused");
        } catch (APIClient.APIException e) {
            // A wrong password comes back as an APIException carrying the backend's status code
            // and readable message.
            assertEquals(475, (int) e.getStatusCode());
            assertEquals("Invalid email or password.", e.getErrorMessage());
        }
        User user = signIn("ann@mail.example", "secret1");
        assertNotNull(user.getAuthToken());
        Config.getInstance().setAuthToken(user.getAuthToken());
        // Once Config holds a token, buildUrl puts it last in the query as auth_token.
        assertTrue(client.buildUrl("/v5/account/current.json").getQuery().endsWith("auth_token=" + user.getAuthToken()));
        assertEquals("ann@mail.example", currentUser().getEmail());
    }

    @Test
    public void missingTokenIsALogoutResponse() throws Exception {
        try {
            // A fresh Config has no token, so the backend answers 401, which NetworkStatus counts
            // as a logout response, with no error message.
            currentUser();
            fail("no token is refused");
        } catch (APIClient.APIException e) {
            assertEquals(401, (int) e.getStatusCode());
            assertTrue(NetworkStatus.isLogoutResponse(e));
            assertNull(e.getErrorMessage());
        }
    }

    @Test
    public void tokenFromTheResponseHeaderReplacesTheStoredOne() throws Exception {
        String oldToken = signUp("bo@mail.example", "secret1").getAuthToken();
        Config.getInstance().setAuthToken(oldToken);
        Map<String, Object> params = new HashMap<>();
        // The password change through update.json is the call whose response header carries the
        // new token.
        params.put("user", new JSONObject().put("password", "secret2"));
        APIClient.ListRequest<User> update =
                client.new ListRequest<>(User.class, params, "current_user", null, null);
        update.setHttpMethod("POST");
        assertEquals(1, update.fetchList(client.buildUrl("/v5/account/update.json")).size());
        // The main looper is idled before Config is read, so a token update posted there has run.
        shadowOf(Looper.getMainLooper()).idle();
        String newToken = Config.getInstance().getAuthToken();
        assertNotEquals(oldToken, newToken);
        assertEquals("bo@mail.example", currentUser().getEmail());
        // Restoring the old token shows the backend now refuses it.
        Config.getInstance().setAuthToken(oldToken);
        try {
            currentUser();
            fail("the replaced token is refused");
        } catch (APIClient.APIException e) {
            assertTrue(NetworkStatus.isLogoutResponse(e));
        }
    }

    @Test
    public void framesParseIntoModelsAndUnknownIdsFail() throws Exception {
        Config.getInstance().setAuthToken(signUp("cy@mail.example", "secret1").getAuthToken());
        Map<String, Object> params = new HashMap<>();
        params.put("frame", new JSONObject().put("name", "Kitchen").put("hw_serial", "S1"));
        APIClient.SyncPostRequest<Frame> create = client.new SyncPostRequest<>(Frame.class, params, null);
        create.setHttpMethod("POST");
        UUID frameId = create.executeSync(client.buildUrl("/v5/frames.json")).getId();

        List<Frame> frames = new ArrayList<>();
        List<APIClient.APIException> errors = new ArrayList<>();
        APIClient.ListCallback<Frame> callback = new APIClient.ListCallback<Frame>() {
            @Override public void handle(Frame frame, List<Frame> list) { frames.addAll(list); }
            @Override public void handleError(APIClient.APIException e) { errors.add(e); }
        };
        // Both fetches share one callback, so their results are told apart by landing in frames or
        // in errors.
        client.fetchFrame(frameId, callback);
        client.fetchFrame(UUID.randomUUID(), callback);
        // Up to 100 rounds of 20 ms, about two seconds, ending once both callbacks have fired.
        for (int i = 0; i < 100 && frames.size() + errors.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, frames.size());
        assertEquals(frameId, frames.get(0).getId());
        assertEquals("Kitchen", frames.get(0).getName());
        assertEquals(1, errors.size());
        assertEquals(404, (int) errors.get(0).getStatusCode());
        // isOffline is false: a 404 from the backend is an answer, not a lost connection.
        assertFalse(errors.get(0).isOffline());
    }
}
