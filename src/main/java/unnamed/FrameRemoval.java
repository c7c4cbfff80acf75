package unnamed;

import android.app.Activity;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;

import java.util.HashMap;
import java.util.List;

/**
 * Removes a frame from the account: its owner deletes it on the server and any other member leaves
 * it, then it is dropped from the local frame list. The callback hears of each step; results
 * arriving after the activity is gone are only applied locally.
 */
public final class FrameRemoval {

    public interface Callback {
        void onFinished(boolean success);

        void onProgress(int messageId);

        void onFailed(int errorStringId);
    }

    private FrameRemoval() {
    }

    public static void removeFrame(Frame frame, Activity activity, Callback callback, String source) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ClientAnalytics.KEY_STRING_SOURCE, source);
        callback.onProgress(R.string.frame_removal_progress);
        ClientAPI.ApiCallback<Frame> removed = new ClientAPI.ApiCallback<Frame>(activity) {
            @Override
            public void handle(Frame unused, List<Frame> frames) {
                ClientAnalytics.getInstance().track(ClientAnalytics.REMOVE_FRAME_DIALOG_CONFIRM_SUCCESS, properties);
                ClientData.getInstance().getFrameManager().removeFrame(frame.getId());
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    callback.onFinished(true);
                }
            }

            @Override
            public void onFailure(APIClient.APIException exception) {
                ClientAnalytics.getInstance().track(ClientAnalytics.REMOVE_FRAME_DIALOG_CONFIRM_ERROR, properties);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    callback.onFailed(R.string.frame_removal_failed);
                }
            }
        };
        User user = ClientData.getInstance().getAccountManager().getCurrentUser();
        if (user != null && !user.getId().equals(frame.getUserId())) {
            // Only its owner deletes a frame; any other member leaves it.
            ClientAPI.getInstance().removeFrameContributor(user.getId(), frame.getId(), new APIClient.ObjectCallback<Frame>() {
                @Override
                public void onSuccess(Frame left) {
                    removed.handle(left, null);
                }

                @Override
                public void handleError(APIClient.APIException exception) {
                    removed.handleError(exception);
                }
            }, null);
        } else {
            ClientAPI.getInstance().deleteFrame(frame.getId().toString(), removed, null);
        }
    }
}
