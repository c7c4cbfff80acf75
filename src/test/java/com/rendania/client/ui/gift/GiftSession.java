package com.rendania.client.ui.gift;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import unnamed.UserAccountRepo;

/** The gift tests' start: the backend stand-in, the app pointed at it, a user signed up and signed in. */
public final class GiftSession {
    public final BackendStandIn backend;
    public final APIClient client;
    public final User user;

    public GiftSession() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
        Config.INSTANCE = new Config();
        Config.getInstance().init2(ApplicationProvider.getApplicationContext());
        client = new APIClient();
        Map<String, Object> params = new HashMap<>();
        params.put("email", "ann@mail.example");
        params.put("name", "Ann");
        params.put("password", "secret1");
        APIClient.SyncPostRequest<User> register = client.new SyncPostRequest<>(User.class, params, null);
        register.rootKey = "current_user";
        register.setHttpMethod("POST");
        user = register.executeSync(client.buildUrl("/v5/account/register.json"));
        UserAccountRepo.Companion.setUser(user);
    }

    /** A new gift as the shop's web checkout makes it, stored locally as the app stores loaded frames. */
    public Frame newGift() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("analytics_type", "virtual_frame");
        APIClient.SyncPostRequest<Frame> create = client.new SyncPostRequest<>(Frame.class, params, null);
        create.setHttpMethod("POST");
        Frame frame = create.executeSync(client.buildUrl("/v5/frame_gifts.json"));
        ClientData.getInstance().getFrameManager().saveFrame(frame, false);
        return frame;
    }

    /** The frame as the backend holds it now. */
    public Frame fetchFrame(UUID id) throws Exception {
        APIClient.ListRequest<Frame> get = client.new ListRequest<>(Frame.class, null, "frame", null, null);
        return get.fetchList(client.buildUrl("/v5/frames/" + id + ".json")).get(0);
    }

    public void stop() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    /** Runs the main looper until the condition holds (requests run on other threads), at most 5 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
