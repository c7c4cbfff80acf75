/*
 * Sends one add or remove request per frame for a playlist, tracks them until every one finishes,
 * then asks a SnackbarController for a result message with a retry or undo action. saveChanges
 * resets the shared state and drops removal IDs that are missing from the user's frame list.
 * dispatchRequests then creates a FrameUpdateCall per frame, and each call registers its network
 * Call in pendingCalls. On success or failure each call records its frame ID and calls
 * onRequestComplete. When pendingCalls becomes empty, the success and failure sets choose the
 * snackbar, and undoController is cleared so another batch may start. undoAdd and undoRemove build
 * new batches from the recorded sets of the last batch.
 */
package unnamed;


import com.rendania.client.R;
import okhttp3.Call;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Store;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages.Message2;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.EmptyModel;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PlaylistFrameUpdater {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public final String logTag = getClass().getSimpleName();
    /**
     * Holds one in-flight Call per frame ID, so a second request for the same ID replaces the
     * first entry. The map being empty is what marks a batch as finished.
     */
    public HashMap<UUID, Call> pendingCalls = new HashMap<>();
    /**
     * Maps a frame ID to the exception of a failed add. The value can be null, because handleError
     * passes a null exception on to onFailure.
     */
    public HashMap<UUID, APIClient.APIException> addFailures = new HashMap<>();
    public HashMap<UUID, APIClient.APIException> removeFailures = new HashMap<>();
    /**
     * These sets hold the frame IDs that succeeded in the current batch. Together with the failure
     * maps they pick the message, and undoRemove reverts them.
     */
    public Set<UUID> addedIds = new HashSet<>();
    public Set<UUID> removedIds = new HashSet<>();
    /**
     * Non-null while a batch with a callback is running. saveChanges, undoAdd and undoRemove
     * refuse to start while it is set.
     */
    public SnackbarController undoController;
    public Message2 snackbar;
    /**
     * Captured at save time and read by every removal call. Undo and retry batches reuse the last
     * saved value.
     */
    public boolean disableAutoAddKeepAssets;

    public void saveChanges(final Playlist playlist, final List<Frame> addFrames, final List<UUID> removeIds, final boolean disableAutoAdd,
                            final Context context, final SnackbarController callback) {

        // already working on an add/remove request
        if (undoController != null) {
            AppLog.warn(logTag, "already in progress :((((");
            return;
        }

        // Dismisses the previous result message before a new batch can produce another.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        // Must be set before dispatch, because the FrameUpdateCall constructor reads it for
        // removals.
        disableAutoAddKeepAssets = disableAutoAdd;
        undoController = callback;
        // With a null callback, undoController stays null, so no snackbar is built and a later
        // save is not blocked.
        if (undoController != null) {
            // Records the playlist size before the changes, which is later passed to
            // createCountSnackbar as the original count.
            undoController.setFrameCount(playlist.getFrameIds().size());
        }

        // The shared state is cleared before any new call registers itself, so results from an
        // earlier batch cannot mix in.
        pendingCalls.clear();
        addFailures.clear();
        removeFailures.clear();
        addedIds.clear();
        removedIds.clear();

        // Edits the caller's list in place, so removeIds must be mutable. The filtered list then
        // drives both the removal requests and the removal count.
        filterOutMissingFrames(removeIds);
        dispatchRequests(playlist, addFrames, removeIds, context, callback);
    }

    public final void dispatchRequests(final Playlist playlist, final List<Frame> addFrames, final List<UUID> removeIds, final Context context,
                                       final SnackbarController callback) {
        if (removeIds != null) {
            for (UUID frameId : removeIds) {
                // The constructor starts the request and registers it in pendingCalls. Nothing
                // else keeps the object, apart from the API holding it as callback.
                new FrameUpdateCall(context, frameId, false, playlist);
            }
        }
        if (addFrames != null) {
            for (Frame frame : addFrames) {
                new FrameUpdateCall(context, frame.getId(), true, playlist);
            }
        }

        // remember that the user has saved photos
        if (addFrames != null && !addFrames.isEmpty()) {
            // These preferences are written only when at least one frame is added.
            AppPrefs.getPrefs(context)
                    .edit()
                    .putBoolean("PREFERENCE_HAS_PHOTOS", true)
                    .putBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", false)
                    .apply();
        }

        // Counts are taken after filtering, so removal IDs dropped by filterOutMissingFrames are
        // not counted.
        final int addCount = addFrames == null ? 0 : addFrames.size();
        final int removeCount = removeIds == null ? 0 : removeIds.size();

        ClientAnalytics.getInstance().track("FrameDrawer: Save", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_COLLECTION_TYPE, playlist.getType().toString());
            put(ClientAnalytics.KEY_INT_FRAME_COUNT_ADDED, addCount);
            put(ClientAnalytics.KEY_INT_FRAME_COUNT_REMOVED, removeCount);
            put(ClientAnalytics.KEY_BOOLEAN_DISABLE_AUTO_ADD_KEEP_ASSETS, disableAutoAddKeepAssets);
            put(ClientAnalytics.KEY_CALLER_ACTION, ClientAnalytics.VALUE_ADD_ALL);
        }});

        // If no call was registered, because both lists were null or empty, no completion will
        // ever clear undoController, so it is cleared here.
        if (pendingCalls.isEmpty()) {
            undoController = null;
        }
        else if (callback != null) {
            // The callback is told only when at least one request is in flight.
            callback.onCallsPending();
        }
    }

    /**
     * Runs once per finished request. Only the call that empties pendingCalls builds the result
     * snackbar.
     */
    public final void onRequestComplete(UUID frameId, Playlist playlist) {
        pendingCalls.remove(frameId);

        if (pendingCalls.isEmpty()) {
            if (undoController != null) {
                // Example: two adds, one succeeds and one fails, so both flags are true and the
                // full snackbar is built. With all requests failing, only the error snackbar is
                // built.
                boolean hasErrors = !addFailures.isEmpty() || !removeFailures.isEmpty();
                boolean hasChanges = !addedIds.isEmpty() || !removedIds.isEmpty();
                if (hasErrors && hasChanges) {
                    snackbar = undoController.buildFullSnackbar(this, playlist);
                }
                else if (hasErrors) {
                    snackbar = undoController.buildErrorSnackbar(this, playlist);
                }
                else {
                    snackbar = undoController.buildSuccessSnackbar(this, playlist);
                }
                // Clearing the controller lets the next save, retry or undo begin.
                undoController = null;
            }
        }
    }

    /**
     * Failures take priority over successes. It returns null when the last batch recorded neither,
     * and callers then skip showing a message.
     */
    public String getErrorMessage(Resources res) {
        boolean hasChanges = !addedIds.isEmpty() || !removedIds.isEmpty();
        if (!addFailures.isEmpty() || !removeFailures.isEmpty()) {

            List<APIClient.APIException> errors = new ArrayList<>();
            errors.addAll(addFailures.values());
            errors.addAll(removeFailures.values());
            for (APIClient.APIException error : errors) {
                // The first error that is null or carries a status code picks a specific text. If
                // every error lacks a status code, the generic error string is returned.
                if (error == null || error.getStatusCode() != null) {
                    // Example: only removals failed, so addFailures is empty and the removing
                    // error is chosen. If both maps hold failures, the combined saving error is
                    // used.
                    if (addFailures.isEmpty()) {
                        return res.getString(R.string.photo_error_removing);
                    }
                    if (removeFailures.isEmpty()) {
                        return res.getString(R.string.photo_error_adding);
                    }
                    return res.getString(R.string.photo_error_saving);
                }
            }
            return res.getString(R.string.error);
        }
        else if (hasChanges) {
            // Example: 3 added and 0 removed gives changedCount 3 and the adding plural. If both
            // kinds occurred, the combined string takes their sum.
            int changedCount = removedIds.size() + addedIds.size();
            if (addedIds.isEmpty()) {
                return res.getQuantityString(R.plurals.undo_success_removal, changedCount, changedCount);
            }
            if (removedIds.isEmpty()) {
                return res.getQuantityString(R.plurals.undo_success_adding, changedCount, changedCount);
            }
            return res.getString(R.string.undo_success_changes, changedCount);
        }
        return null;
    }

    /**
     * Sends the requests that failed in the last batch once more
     */
    public final void undoAdd(final Playlist playlist, final Context context, SnackbarController callback) {
        if (undoController != null) {
            AppLog.warn(logTag, "cannot undo already in progress :((((");
            return;
        }

        if (addFailures.isEmpty() && removeFailures.isEmpty()) {
            return;
        }

        // When calls are pending, callback is used without a null check at the end, so it must be
        // non-null in that case.
        undoController = callback;

        // Copies are taken before the maps are cleared. Failed removals are collected into
        // addFrames but are sent again as removals (adding false), and failed adds are sent again
        // as adds, so each failed request is retried in its original direction.
        final Collection<UUID> addFrames = new HashSet<>(removeFailures.keySet());
        final Collection<UUID> removeFrames = new HashSet<>(addFailures.keySet());

        pendingCalls.clear();
        addFailures.clear();
        removeFailures.clear();
        addedIds.clear();
        removedIds.clear();

        for (UUID frameId : addFrames) {
            new FrameUpdateCall(context, frameId, false, playlist);
        }
        for (UUID frameId : removeFrames) {
            new FrameUpdateCall(context, frameId, true, playlist);
        }
        // No call registered means nothing will complete, so the controller is released here.
        if (pendingCalls.isEmpty()) {
            undoController = null;
        }
        else {
            callback.onCallsPending();
        }
    }

    /**
     * Reverts the changes that succeeded in the last batch
     */
    public final void undoRemove(final Playlist playlist, final Context context, SnackbarController callback) {
        if (undoController != null) {
            AppLog.warn(logTag, "cannot undo already in progress :((((");
            return;
        }

        if (addedIds.isEmpty() && removedIds.isEmpty()) {
            return;
        }

        undoController = callback;

        // Successful adds become removals and successful removals become adds, which reverts the
        // last batch.
        final Collection<UUID> removeFrames = new HashSet<>(addedIds);
        final Collection<UUID> addFrames = new HashSet<>(removedIds);

        pendingCalls.clear();
        addFailures.clear();
        removeFailures.clear();
        addedIds.clear();
        removedIds.clear();

        for (UUID frameId : removeFrames) {
            new FrameUpdateCall(context, frameId, false, playlist);
        }
        for (UUID frameId : addFrames) {
            new FrameUpdateCall(context, frameId, true, playlist);
        }

        // The reported counts are the sizes of the revert sets, which are copied before being
        // sent.
        ClientAnalytics.getInstance().track("Collection: Undo", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_COLLECTION_TYPE, playlist.getType().toString());
            put(ClientAnalytics.KEY_INT_FRAME_COUNT_ADDED, addFrames.size());
            put(ClientAnalytics.KEY_INT_FRAME_COUNT_REMOVED, removeFrames.size());
        }});

        if (pendingCalls.isEmpty()) {
            undoController = null;
        }
        else {
            callback.onCallsPending();
        }
    }

    /**
     * Filter out any frame IDs marked for removal that aren't in the user's frame list
     */
    public final void filterOutMissingFrames(List<UUID> removeIds) {
        if (removeIds == null) {
            return;
        }

        // Builds the user's frame IDs for a membership check. contains on a list is linear, so the
        // cost grows with both list sizes.
        List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
        List<UUID> frameIds = new ArrayList<>();
        for (Frame frame : frames) {
            frameIds.add(frame.getId());
        }

        // Removes through the iterator so the list can be changed while it is being walked.
        Iterator<UUID> iterator = removeIds.iterator();
        while (iterator.hasNext()) {
            UUID removeId = iterator.next();
            if (!frameIds.contains(removeId)) {
                AppLog.error(logTag, "not removing frame id (" + removeId + "), not in user's frame list");
                iterator.remove();
            }
        }
    }

    /**
     * Cancels every in-flight call and releases the controller. The success and failure records
     * are left in place.
     */
    public void cancelAll() {
        for (Call call : pendingCalls.values()) {
            call.cancel();
        }
        pendingCalls.clear();
        undoController = null;
    }

    /**
     * Regardless of success/failure, callback always gets called
     */
    public class FrameUpdateCall extends BaseFrameCallback {

        /**
         * Being an inner class, the call reads and writes the updater's shared state. Creating it
         * both sends the request and registers it under the frame ID.
         */
        public FrameUpdateCall(final Context context, final UUID frame, final boolean adding, Playlist playlist) {
            super(context, frame, adding, playlist);
            Call call;

            if (adding) {
                call = ClientAPI.getInstance().addPlaylistToFrame(frame, playlist, this, null);
            }
            else {
                // Removal requests pass the auto-add flag that was captured at save time.
                call = ClientAPI.getInstance().removePlaylistFromFrame(frame, playlist, disableAutoAddKeepAssets, this, null);
            }

            pendingCalls.put(frame, call);
        }

        @Override public void onSuccess() {
            // The base class applies the local playlist change first, then the outcome is recorded
            // before the completion check.
            super.onSuccess();
            if (adding) {
                addedIds.add(frameId);
            }
            else {
                removedIds.add(frameId);
            }
            onRequestComplete(frameId, playlist);
        }

        @Override public void onFailure(APIClient.APIException e) {
            // The failure is stored under the frame ID first, so onRequestComplete sees it when it
            // counts errors.
            super.onFailure(e);
            if (adding) {
                addFailures.put(frameId, e);
            }
            else {
                removeFailures.put(frameId, e);
            }
            onRequestComplete(frameId, playlist);
        }
    }

    /**
     * Adapts the API callback into onSuccess() and onFailure(e) hooks, which FrameUpdateCall
     * extends with its bookkeeping.
     */
    public static class BaseFrameCallback extends ClientAPI.ApiCallback2<EmptyModel> {
        public final UUID frameId;
        public final boolean adding;
        public final Playlist playlist;
        public final Context appContext;

        public BaseFrameCallback(final Context context, final UUID frame, final boolean adding, Playlist playlist) {
            super(context);
            this.frameId = frame;
            this.adding = adding;
            this.playlist = playlist;
            // Keeps the application context for the asset updates that showToast starts later.
            appContext = context.getApplicationContext();
        }

        @Override public final void onSuccess(EmptyModel data) {
            onSuccess();
        }

        @Override public final void handleError(APIClient.APIException e) {
            // A 304 status is routed to onSuccess. Every other error, including a null exception,
            // goes to onFailure.
            if (e != null && e.getStatusCode() != null && e.getStatusCode() == 304) {
                // a 304 is treated as a success
                AppLog.debug("CallHandler", "playlists not modified, probably a local cache issue");
                onSuccess();
                return;
            }
            onFailure(e);
        }

        public void onSuccess() {
            // Schedules showToast through MainThreadUtils with the store executor, then updates
            // the local playlist data.
            MainThreadUtils.runOn(this::showToast, Store.STORE_EXECUTOR);

            // apply the change to the locally stored playlist
            if (adding) {
                // Adds use updateLocalPlaylist while removals use updatePlaylist on the frame
                // syncer.
                ClientData.getInstance().getFrameSyncer().updateLocalPlaylist(frameId, playlist);
            }
            else {
                ClientData.getInstance().getFrameSyncer().updatePlaylist(frameId, playlist);
            }
        }

        /**
         * Left empty so that subclasses can record failures.
         */
        public void onFailure(APIClient.APIException e) {
        }

        public final void showToast() {
            // Device ID stripping is requested only when the playlist is not owned by the current
            // user.
            String localId = DeviceIdUtil.stripDeviceId(playlist.getLocalIdentifier(), !PlaylistUtilsKt.isOwnedByCurrentUser(playlist));
            if (localId == null) {
                return;
            }

            // attempts to show an immediate local update
            AssetQuery.setFolderPrioritizedAsync(appContext, localId, adding);
            // Added folders also get an asset priority of 50.
            if (adding) {
                AssetQuery.updateAssetPriorityAsync(appContext, localId, 50);
            }
        }
    }

    /**
     * Holds the UI side of one batch: the activity, snackbar factories, and timing and undo flags
     * that decide which action is offered.
     */
    public static abstract class SnackbarController {

        public boolean undone;
        public boolean saved;
        public long startTime;
        /**
         * Playlist size captured before the batch, compared with the size afterwards in the count
         * snackbar.
         */
        public int frameCount;

        public SnackbarController() {
            startTime = System.currentTimeMillis();
            saved = false;
            undone = false;
        }

        /**
         * Schedules hiding the current snackbars and showing the given one, timed from startTime
         */
        public final void scheduleSnackbarUpdate(final Message2 snackbar) {
            // The 500 ms delay is counted from startTime, which markSaved and markUndone reset, so
            // each snackbar is timed from the latest user action.
            MainThreadUtils.runAfter(startTime, TimeUnit.MILLISECONDS.toMillis(500), () -> {
                hideSnackbar(snackbar);
            });
        }

        /**
         * Show a snackbar with an action that sends the failed requests once more
         * @return default snackbar implementation that clients can update if necessary
         */
        public final Message2 showSnackbar(PlaylistFrameUpdater q, final Playlist playlist) {
            // Returns null unless the activity is at least STARTED.
            if (getActivity() == null || !getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return null;
            }
            String message = q.getErrorMessage(getActivity().getResources());
            Message2 snackbar = null;
            if (message != null) {
                snackbar = createSnackbar(message);
            }
            // Even with no message, old snackbars are still scheduled to be hidden.
            if (snackbar == null) {
                scheduleSnackbarUpdate(null);
                return null;
            }
            snackbar.setAction(R.string.retry, new View.OnClickListener() {
                @Override public void onClick(View btn) {
                    // The retry action resends the failed requests through undoAdd.
                    onRetryClicked(q, playlist, btn);
                }
            });
            scheduleSnackbarUpdate(snackbar);
            return snackbar;
        }

        public abstract Message2 createSnackbar(String message);
        public abstract Message2 createCountSnackbar(String message, int requestedCount, int originalCount);
        public abstract AuraActivity getActivity();
        public abstract void hideAllSnackbars();

        /**
         * Hides all snackbars while the activity is alive
         * @param snackbar If non-null, shown after the others are hidden
         */
        public final void hideSnackbar(final Message2 snackbar) {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                hideAllSnackbars();
                if (snackbar != null) {
                    snackbar.show();
                }
            }
        }

        public abstract void onCallsPending();

        public final void onRetryClicked(PlaylistFrameUpdater q, Playlist playlist, final View view) {
            markSaved();
            // Retry uses this same controller as callback, so the retry's result is also shown
            // through it.
            q.undoAdd(playlist, getActivity(), SnackbarController.this);
        }

        public final void onUndoClicked(PlaylistFrameUpdater q, Playlist playlist, final View view) {
            markUndone();
            q.undoRemove(playlist, getActivity(), SnackbarController.this);
        }

        public final Message2 buildErrorSnackbar(PlaylistFrameUpdater q, Playlist playlist) {
            // The error and full variants differ only in the message text that getErrorMessage
            // picks.
            return showSnackbar(q, playlist);
        }

        public final Message2 buildFullSnackbar(PlaylistFrameUpdater q, Playlist playlist) {
            return showSnackbar(q, playlist);
        }

        public final Message2 buildSuccessSnackbar(PlaylistFrameUpdater q, Playlist playlist) {
            // Unlike showSnackbar, this only checks that the activity is non-null, not its
            // lifecycle state.
            if (getActivity() == null) {
                return null;
            }

            // Example: a playlist had 10 frames at save and 12 after, so the count snackbar
            // receives 12 and 10.
            int playlistCount = playlist.getFrameIds().size();
            String message = q.getErrorMessage(getActivity().getResources());
            Message2 snackbar = null;
            if (message != null) {
                snackbar = createCountSnackbar(message, playlistCount, frameCount);
            }
            // After a revert, no undo action is offered, and old snackbars are only hidden.
            if (undone || snackbar == null) {
                scheduleSnackbarUpdate(null);
                return null;
            }

            snackbar.setAction(R.string.undo, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The undo action reverts the successful changes through undoRemove.
                    onUndoClicked(q, playlist, view);
                }
            });
            scheduleSnackbarUpdate(snackbar);
            return snackbar;
        }

        /**
         * Track whether or not this controller has already saved frames
         */
        public void markSaved() {
            saved = true;
            undone = false;
            // Resetting startTime makes the next snackbar delay count from this action.
            startTime = System.currentTimeMillis();
        }

        public final void setFrameCount(int count) {
            this.frameCount = count;
        }

        /**
         * Track whether or not this controller has already undone frame changes
         */
        public void markUndone() {
            saved = false;
            undone = true;
            startTime = System.currentTimeMillis();
        }
    }
}
