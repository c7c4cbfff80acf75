package com.rendania.client.ui.add_photos;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/** A user signed up at the backend stand-in, signed in as the app keeps a user, with one frame the app has loaded. */
public final class FrameOwner {
    /** Android stores null account user data as absent; Robolectric's AccountManager refuses it. */
    @Implements(AccountManager.class)
    public static class NullTolerantAccountManager extends ShadowAccountManager {
        @Implementation
        @Override
        protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
            Bundle present = new Bundle();
            for (String key : userdata == null ? new Bundle().keySet() : userdata.keySet()) {
                if (userdata.getString(key) != null) present.putString(key, userdata.getString(key));
            }
            return super.addAccountExplicitly(account, password, present);
        }
    }

    public final BackendStandIn backend;
    public final User user;
    public final String frameId;

    public FrameOwner() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
        Context app = ApplicationProvider.getApplicationContext();
        Config.INSTANCE = new Config();
        Config.getInstance().init2(app);
        ClientAPI.instance2 = new ClientAPI();
        Map<String, Object> params = new HashMap<>();
        params.put("email", "ann@mail.example");
        params.put("name", "Ann");
        params.put("password", "secret1");
        APIClient.SyncPostRequest<User> register = ClientAPI.getInstance().new SyncPostRequest<>(User.class, params, null);
        register.rootKey = "current_user";
        register.setHttpMethod("POST");
        user = register.executeSync(ClientAPI.getInstance().buildUrl("/v5/account/register.json"));
        ClientData.getInstance().initialize(app, user);
        frameId = newFrame();
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        await(() -> !ClientData.getInstance().getFrameManager().getFrames().isEmpty());
    }

    private String newFrame() throws Exception {
        HttpURLConnection c = open("/v5/frames.json");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"frame\":{\"name\":\"Kitchen\"}}".getBytes(StandardCharsets.UTF_8));
        return read(c).getAsJsonObject("frame").get("id").getAsString();
    }

    /** A GET at the stand-in as this user, outside the app. */
    public JsonObject get(String path) throws Exception {
        return read(open(path));
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(backend.baseUrl() + path.substring(1)
                + (path.contains("?") ? "&" : "?") + "auth_token=" + user.getAuthToken()).openConnection();
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }
}
