package com.rendania.client.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import unnamed.UserAccountRepo;

/** A user signed up on the backend stand-in and stored as the app's account, as sign-in leaves it. */
public final class SignedInUser {
    public final BackendStandIn backend;
    public final APIClient client;
    public final User user;

    /** Call from @BeforeClass: the app's Retrofit client reads the setting when the app starts. */
    public static BackendStandIn startBackend() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
        return backend;
    }

    public static void stopBackend(BackendStandIn backend) {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    public SignedInUser(BackendStandIn backend) throws Exception {
        this.backend = backend;
        startFirebase();
        // Both API clients are made once per class loader; point them at this class's stand-in.
        for (APIClient c : new APIClient[] {APIClient.getInstance(), ClientAPI.getInstance()}) {
            c.prefs = Config.getInstance();
            c.baseUrl = new URL(backend.baseUrl());
        }
        client = ClientAPI.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("email", UUID.randomUUID() + "@mail.example");
        params.put("name", "Ann");
        params.put("password", "secret1");
        APIClient.SyncPostRequest<User> register = client.new SyncPostRequest<>(User.class, params, null);
        register.rootKey = "current_user";
        register.setHttpMethod("POST");
        user = register.executeSync(client.buildUrl("/v5/account/register.json"));
        UserAccountRepo.Companion.replaceUser(user);
    }

    /**
     * Android creates the manifest's content providers when the app's process starts; Robolectric
     * does not. FirebaseInitProvider, with the ProviderInfo the manifest declares, starts the
     * default FirebaseApp from the app's google-services values.
     */
    public static void startFirebase() {
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
    }

    public Frame addFrame(String name) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Frame serials are digits: the settings screen reads the first one.
        params.put("frame", new JSONObject().put("name", name).put("hw_serial", Long.toString(UUID.randomUUID().getMostSignificantBits() >>> 1)));
        APIClient.SyncPostRequest<Frame> create = client.new SyncPostRequest<>(Frame.class, params, null);
        create.setHttpMethod("POST");
        return create.executeSync(client.buildUrl("/v5/frames.json"));
    }

    /** A gift as the shop's checkout makes it, kept in the app's frame store as loaded frames are. */
    public Frame addGift() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("analytics_type", "virtual_frame");
        APIClient.SyncPostRequest<Frame> create = client.new SyncPostRequest<>(Frame.class, params, null);
        create.setHttpMethod("POST");
        Frame gift = create.executeSync(client.buildUrl("/v5/frame_gifts.json"));
        ClientData.getInstance().getFrameManager().saveFrame(gift, false);
        return gift;
    }

    /** Puts a photo on the frame, as the add-photos flow does; the backend records it as the frame's activity. */
    public void addPhoto(Frame frame, String localId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("assets", new JSONArray().put(new JSONObject().put("asset_local_identifier", localId)));
        APIClient.SyncPostRequest<Frame> select = client.new SyncPostRequest<>(Frame.class, params, null);
        select.setHttpMethod("POST");
        select.executeSync(client.buildUrl("/v5/frames/" + frame.getId() + "/select_asset.json"));
    }

    /** A GET against the stand-in with this user's token, for checking what the app sent. */
    public JsonObject get(String path) throws Exception {
        URL url = new URL(new URL(backend.baseUrl()), path + (path.contains("?") ? "&" : "?") + "auth_token=" + user.getAuthToken());
        try (InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A POST or PUT of a JSON body to the stand-in with this user's token, for setting up what a test needs. */
    public JsonObject send(String method, String path, String json) throws Exception {
        URL url = new URL(new URL(backend.baseUrl()), path + "?auth_token=" + user.getAuthToken());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Records the frame-changed and frame-removed broadcasts that the app sends from now on. */
    public static List<String> frameBroadcasts() {
        Context app = ApplicationProvider.getApplicationContext();
        List<String> told = new ArrayList<>();
        IntentFilter filter = new IntentFilter(app.getString(R.string.local_broadcast_frame_changed));
        filter.addAction(app.getString(R.string.local_broadcast_frame_removed));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { told.add(intent.getAction()); }
        }, filter);
        return told;
    }

    /** Runs the main looper while background requests finish, until the condition holds (20 s at most); false if it never did. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) return false;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** Runs the main looper while background requests finish, until the activity starts another. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("the screen navigated", next[0]);
        return next[0];
    }

    /** The launcher as Android starts it; returns the screen it opens. */
    public static Intent launch() throws InterruptedException {
        // As on a phone with animations off: the launch view hands the startup result on when its
        // pulse repeats, and Robolectric repeats an endless animation only once, which could leave
        // the result waiting.
        ValueAnimator.setDurationScale(0);
        try {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // Branch init waits at most 15 s before the launcher navigates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            return nextStarted(activity);
        } finally {
            ValueAnimator.setDurationScale(1);
        }
    }
}
