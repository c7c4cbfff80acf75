package com.rendania.client.ui.add_frame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdAPIParsable;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import unnamed.AccountTypes;

/** A user signed up on the backend stand-in, signed in in the app, as the setup tests need one. */
public final class SetupUser {
    public final APIClient client = new APIClient();
    public final User user;

    public SetupUser(String email) throws Exception {
        Config.INSTANCE = new Config();
        Config.getInstance().init2(ApplicationProvider.getApplicationContext());
        ClientAPI.instance2 = new ClientAPI();
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("name", email.substring(0, email.indexOf('@')));
        params.put("password", "secret1");
        user = post(User.class, "/v5/account/register.json", params, "current_user");
        Config.getInstance().setAuthToken(user.getAuthToken());
        // A returning user's device account already exists; the user's fields are then set one by one.
        AccountManager.get(ApplicationProvider.getApplicationContext()).addAccountExplicitly(
                new Account(email, AccountTypes.accountType(ApplicationProvider.getApplicationContext())), null, null);
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), user);
    }

    public <T extends PushdAPIParsable> T post(Class<T> type, String path, Map<String, Object> params, String rootKey) throws Exception {
        APIClient.SyncPostRequest<T> request = client.new SyncPostRequest<>(type, params, null);
        request.rootKey = rootKey;
        request.setHttpMethod("POST");
        return request.executeSync(client.buildUrl(path));
    }

    /** A frame this user registered, known to the app's frame list. */
    public Frame addFrame(String name) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("frame", new JSONObject().put("id", UUID.randomUUID().toString()).put("name", name).put("hw_serial", "SN-" + name));
        Frame frame = post(Frame.class, "/v5/frames.json", params, null);
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        return frame;
    }

    /** The frame as the backend holds it now. */
    public Frame fetchFrame(UUID frameId) throws Exception {
        APIClient.ListRequest<Frame> request = client.new ListRequest<>(Frame.class, null, "frame", null, null);
        return request.fetchList(client.buildUrl("/v5/frames/" + frameId + ".json")).get(0);
    }

    /** The contributor token of an invite to the frame, read from the invite link. */
    public String invite(UUID frameId, String email) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("frame_id", frameId.toString());
        params.put("email", email);
        String link = post(AddContributorResult.class, "/v5/frame_contributors/add.json", params, null).getBranchUrl();
        return link.substring(link.lastIndexOf('/') + 1);
    }

    /** Runs the main looper until the condition holds, while requests finish on their threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
