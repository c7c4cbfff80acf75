/*
 * Runs the user-entry screen against a BackendStandIn started once per class, registering accounts
 * and creating frames over plain HTTP with post() before opening the screen with a sign-in or
 * sign-up intent. pointAt rebuilds Config and rewires both API client singletons before every
 * test, and the other test classes in this package reuse pointAt, signUp and waitFor. waitFor
 * drains the Robolectric main looper between short sleeps, so main-thread callbacks from
 * background requests get to run. The tests cover wrong then right passwords, answers arriving
 * while stopped or after the fragment is gone, the reset mail, the weak-password layout and a
 * sign-up that moves on to the avatar screen.
 */
package com.rendania.client.ui.user_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.textfield.TextInputLayout;
import com.rendania.client.R;
import com.rendania.client.model.CurrentUser;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.views.AuraCheckbox;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.AppPrefs;
import unnamed.UserAccountRepo;

/** Sign in and sign up against the backend stand-in, from the user-entry screen to where InitTask routes. */
@RunWith(RobolectricTestRunner.class)
public class UserEntryActivityTest {
    private static BackendStandIn backend;
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Repointing before each test undoes whatever another class's pointAt left in the shared
        // singletons.
        pointAt(backend);
    }

    /**
     * Points both API clients (made once per class loader) at this class's stand-in, and creates the
     * manifest's FirebaseInitProvider as Android does at process start (SignedInUser.startFirebase).
     */
    static void pointAt(BackendStandIn backend) throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // Replacing Config.INSTANCE before init gives a fresh configuration instead of reusing one
        // built by an earlier test.
        Config.INSTANCE = new Config();
        Config.getInstance().init(app);
        // Both clients get the same prefs and base URL; leaving one out would send that client's
        // calls to its earlier address.
        for (APIClient c : new APIClient[] {APIClient.getInstance(), ClientAPI.getInstance()}) {
            c.prefs = Config.getInstance();
            c.baseUrl = new URL(backend.baseUrl());
        }
        SignedInUser.startFirebase();
    }

    /** Registers an account at the stand-in and signs the app in with it, as a finished sign-up does. */
    static void signUp(BackendStandIn backend, String email) throws Exception {
        // The register answer nests the user under result.current_user; every account made here
        // shares the name "Dee" and one password.
        JSONObject user = post(backend, "v5/account/register.json", null, new JSONObject()
                .put("email", email).put("name", "Dee").put("password", "kite-river-77"))
                .getJSONObject("result").getJSONObject("current_user");
        // Installs the registered user as the app's signed-in user directly, without going through
        // any screen.
        UserAccountRepo.Companion.replaceUser(new CurrentUser(user));
    }

    /**
     * Sends body as UTF-8 JSON and adds X-Token-Auth only when a token is given;
     * HttpURLConnection's getInputStream throws on an error status, so a rejected call fails the
     * test instead of returning JSON.
     */
    static JSONObject post(BackendStandIn backend, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("X-Token-Auth", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 20 ms sleep, about ten seconds, with the condition checked before
        // each round, so a condition already true costs nothing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The main looper runs queued tasks only when idled here, so without this call
            // callbacks posted to the main thread would never run and the wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that turns true on the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private UserEntryActivity open(String action, String email) {
        // The action picks sign-in or sign-up, and the email extra fills the screen's email in
        // advance.
        Intent intent = new Intent(app, UserEntryActivity.class).setAction(action).putExtra("EXTRA_STRING_EMAIL", email);
        return Robolectric.buildActivity(UserEntryActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree; contentEquals compares the text whatever CharSequence
     * type the TextView holds, such as a styled span.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the view's top edge in window coordinates, so views under different parents can be
     * compared.
     */
    private static int topOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * The click runs on the test thread, so any request it starts begins before this method
     * returns.
     */
    private void submit(UserEntryActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.password_input_text)).setText(password);
        activity.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void signInWithWrongThenRightPasswordLandsHome() throws Exception {
        // The auth_token from registration lets the next call create a frame named Kitchen, so the
        // account owns one frame before signing in.
        String token = post(backend, "v5/account/register.json", null, new JSONObject()
                .put("email", "ann@example.com").put("name", "Ann").put("password", "kite-river-77"))
                .getJSONObject("result").getJSONObject("current_user").getString("auth_token");
        post(backend, "v5/frames.json", token, new JSONObject().put("frame", new JSONObject().put("name", "Kitchen")));

        UserEntryActivity activity = open("ACTION_SIGN_IN", "ann@example.com");
        submit(activity, "wrong-pass");
        View root = activity.getWindow().getDecorView();
        // The first attempt must show the error text before the right password is tried on the
        // same screen.
        waitFor(() -> shows(root, "Invalid email or password."));

        submit(activity, "kite-river-77");
        waitFor(activity::isFinishing);
        // getNextStartedActivity reports the activity the app launched, here expected to be
        // FrameActivity for an account with a frame.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignInAnsweredWhileAwayCanBeTriedAgain() throws Exception {
        post(backend, "v5/account/register.json", null, new JSONObject()
                .put("email", "gil@example.com").put("name", "Gil").put("password", "kite-river-77"));
        Intent intent = new Intent(app, UserEntryActivity.class).setAction("ACTION_SIGN_IN").putExtra("EXTRA_STRING_EMAIL", "gil@example.com");
        ActivityController<UserEntryActivity> controller = Robolectric.buildActivity(UserEntryActivity.class, intent).setup();
        // The first fragment is taken to be the user-entry form, whose request and dialog fields
        // are read below.
        UserEntryFragment fragment = (UserEntryFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The backend answers only once the user has left the app.
        synchronized (backend) {
            submit(controller.get(), "wrong-pass");
            controller.pause().stop();
        }
        // currentRequest going null shows the answer was handled while the activity was stopped;
        // resuming afterwards must leave no progress dialog behind.
        waitFor(() -> fragment.currentRequest == null);
        controller.start().resume();
        assertNull(fragment.progressDialog);
    }

    @Test
    public void aSignInAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        post(backend, "v5/account/register.json", null, new JSONObject()
                .put("email", "hal@example.com").put("name", "Hal").put("password", "kite-river-77"));
        UserEntryActivity activity = open("ACTION_SIGN_IN", "hal@example.com");
        UserEntryFragment fragment = (UserEntryFragment) activity.getSupportFragmentManager().getFragments().get(0);
        submit(activity, "kite-river-77");
        // The answer is stored in the background; its handling on the main thread runs only after the screen has gone.
        for (int i = 0; i < 500 && !"hal@example.com".equals(AppPrefs.getPrefs(app).getString("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL", null)); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // commitNow removes the fragment at once, before the idle call below runs the queued
        // handling.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the late answer started no next screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        post(backend, "v5/account/register.json", null, new JSONObject()
                .put("email", "fay@example.com").put("name", "Fay").put("password", "kite-river-77"));
        UserEntryActivity activity = open("ACTION_SIGN_IN", "fay@example.com");
        activity.findViewById(R.id.forgot_password_button).performClick();
        waitFor(() -> backend.outbox.contains("mail:fay@example.com:password_reset"));
    }

    @Test
    public void weakPasswordIsRefusedOnScreen() {
        // The text_input_email_layout field gets "Ben" and the terms box is checked, so the
        // password "password" is the input left to be refused.
        UserEntryActivity activity = open("ACTION_SIGN_UP", "ben@example.com");
        ((TextInputLayout) activity.findViewById(R.id.text_input_email_layout)).getEditText().setText("Ben");
        ((AuraCheckbox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        submit(activity, "password");
        TextInputLayout password = activity.findViewById(R.id.passwordLayout);
        CharSequence error = password.getError();
        assertNotNull(error);
        assertTrue(error.length() > 0);
        // The error shows whole, above the terms line, which shows its box beside its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup terms = activity.findViewById(R.id.terms_checkbox);
        // The terms view's second child must start at or below the password layout's bottom edge,
        // so the error text is not overlapped.
        assertTrue(topOf(terms.getChildAt(1)) >= topOf(password) + password.getHeight());
        // The first child is the check box itself, which must have a drawable to show beside the
        // text.
        assertTrue(((CompoundButton) terms.getChildAt(0)).getButtonDrawable() != null);
        // A null currentRequest shows the refusal happened on screen without a backend call.
        assertEquals(null, ((UserEntryFragment) activity.getSupportFragmentManager().getFragments().get(0)).currentRequest);
    }

    @Test
    public void signUpOpensProfilePhoto() throws Exception {
        UserEntryActivity activity = open("ACTION_SIGN_UP", "cat@example.com");
        ((TextInputLayout) activity.findViewById(R.id.text_input_email_layout)).getEditText().setText("Cat");
        ((AuraCheckbox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        submit(activity, "violet-harbor-lamp-42");
        waitFor(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserEntryAvatarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cat", post(backend, "v5/login.json", null, new JSONObject().put("user", new JSONObject()
                .put("email", "cat@example.com").put("password", "violet-harbor-lamp-42")))
                .getJSONObject("result").getJSONObject("current_user").getString("name"));
    }
}
