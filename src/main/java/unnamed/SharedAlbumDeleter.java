/*
 * Deletes a shared album in two steps. delete shows a confirmation dialog, and only its positive
 * button reaches deleteConfirmed. deleteConfirmed logs an analytics event with the caller's
 * source, shows progress, and asks the server to delete the frame by id. On success the frame is
 * removed from the local frame manager before the callback hears true. On failure the callback
 * hears false and then gets an error message.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.util.HashMap;
import java.util.List;

/**
 * Deletes a shared album after the user confirms: the album is deleted on the server and then
 * dropped from the local frame list, which closes its settings screen.
 */
public final class SharedAlbumDeleter {

    public interface Callback {
        void onComplete(boolean success);

        void showProgress(int msg);

        void showError(int msg);
    }

    private SharedAlbumDeleter() {
    }

    public static void delete(Frame album, Context context, Callback callback, String source) {
        // Cancel has no listener, so backing out of the dialog never reaches the callback.
        new AlertDialog.Builder(context)
                .setTitle(R.string.shared_album_delete_title)
                .setMessage(R.string.shared_album_delete_message)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.shared_album_delete_confirm, (dialog, which) -> deleteConfirmed(album, context, callback, source))
                .show();
    }

    private static void deleteConfirmed(Frame album, Context context, Callback callback, String source) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ClientAnalytics.KEY_STRING_SOURCE, source);
        ClientAnalytics.getInstance().track("SharedAlbum: Delete", properties);
        callback.showProgress(R.string.shared_album_delete_progress);
        ClientAPI.getInstance().deleteFrame(album.getId().toString(), new ClientAPI.ApiCallback<Frame>(context) {
            @Override
            public void handle(Frame unused, List<Frame> frames) {
                // The frame is removed locally only after the server answers, so it stays in the
                // list if the request fails.
                ClientData.getInstance().getFrameManager().removeFrame(album.getId());
                callback.onComplete(true);
            }

            @Override
            public void onFailure(APIClient.APIException exception) {
                callback.onComplete(false);
                callback.showError(R.string.shared_album_delete_failed);
            }
        }, null);
    }
}
