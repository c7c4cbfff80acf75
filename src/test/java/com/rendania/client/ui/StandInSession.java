package com.rendania.client.ui;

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
import java.util.function.BooleanSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import unnamed.UserAccountRepo;

/** A user signed up at the backend stand-in and signed in as InitTask leaves the app; the frame and photo tests start here. */
public final class StandInSession {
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

    public StandInSession() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
        Context app = ApplicationProvider.getApplicationContext();
        Config.INSTANCE = new Config();
        Config.getInstance().init2(app);
        ClientAPI.instance2 = new ClientAPI();
        APIClient client = ClientAPI.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("email", "ann@mail.example");
        params.put("name", "Ann");
        params.put("password", "secret1");
        APIClient.SyncPostRequest<User> register = client.new SyncPostRequest<>(User.class, params, null);
        register.rootKey = "current_user";
        register.setHttpMethod("POST");
        user = register.executeSync(client.buildUrl("/v5/account/register.json"));
        ClientData.getInstance().initialize(app, user);
    }

    /** One call to the stand-in as the signed-in user, outside the app (to set up what the test needs). */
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
        String body = new String((status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        if (status >= 400) throw new IllegalStateException(status + " " + body);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** A new frame of the user; returns its id. */
    public String newFrame(String name) throws Exception {
        return call("POST", "/v5/frames.json", "{\"frame\":{\"name\":\"" + name + "\"}}")
                .getAsJsonObject("frame").get("id").getAsString();
    }

    /** A new frame showing the given photos (by local identifier), known to the app as its selected frame. */
    public String frameWithPhotos(String... localIds) throws Exception {
        String frameId = newFrame("Kitchen");
        StringBuilder assets = new StringBuilder();
        for (String id : localIds) {
            assets.append(assets.length() == 0 ? "" : ",").append("{\"asset_local_identifier\":\"").append(id).append("\"}");
        }
        call("POST", "/v5/frames/" + frameId + "/select_asset.json", "{\"assets\":[" + assets + "]}");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((Context) ApplicationProvider.getApplicationContext()));
        await(() -> ClientData.getInstance().getFrameManager().getSelectedFrame() != null);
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
        UserAccountRepo.Companion.logout();
        Config.getInstance().setAuthToken(null);
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        ClientAPI.instance2 = new ClientAPI();
        backend.stop();
    }
}
