package com.rendania.client.ui.settings;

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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/** A user signed up at the backend stand-in and signed in as the app keeps a user; the settings tests start here. */
public final class SignedInUser {
    /** Android stores null account user data as absent; Robolectric's AccountManager refuses it. */
    @Implements(AccountManager.class)
    public static class NullTolerantAccountManager extends ShadowAccountManager {
        @Implementation
        @Override
        protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
            Bundle present = new Bundle();
            if (userdata != null) {
                for (String key : userdata.keySet()) {
                    if (userdata.get(key) != null) present.putString(key, userdata.getString(key));
                }
            }
            return super.addAccountExplicitly(account, password, present);
        }
    }

    public final BackendStandIn backend;
    public final User user;

    public SignedInUser() throws Exception {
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
    }

    /** One call to the stand-in as the user, outside the app; returns the JSON answer. */
    public JsonObject call(String method, String path, String json) throws Exception {
        URL url = new URL(backend.baseUrl() + path.substring(1) + "?auth_token=" + user.getAuthToken());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        if (status >= 400) return null;
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonObject currentUser() throws Exception {
        JsonObject answer = call("GET", "/v5/account/current.json", null);
        return answer == null ? null : answer.getAsJsonObject("result").getAsJsonObject("current_user");
    }

    /** A new frame of the user, known to the app's frame list. */
    public UUID newFrame(String name) throws Exception {
        String id = call("POST", "/v5/frames.json", "{\"frame\":{\"name\":\"" + name + "\"}}")
                .getAsJsonObject("frame").get("id").getAsString();
        UUID frameId = UUID.fromString(id);
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((Context) ApplicationProvider.getApplicationContext()));
        await(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        return frameId;
    }

    /** Runs the main looper until the condition holds (the app's calls return on other threads). */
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
