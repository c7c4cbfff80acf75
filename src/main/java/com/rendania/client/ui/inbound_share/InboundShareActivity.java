/*
 * Handles media shared into the app from other apps: it checks the session, keeps the supported
 * images and videos, uploads the ones picked in the fragment, then sends the results to frames and
 * shows the first asset. initContent waits until ClientData is initialized, either at once or
 * through InitTask, then onInitComplete reads the share intent and shows InboundShareFragment. The
 * fragment reports the chosen uris through SelectionCallbacks, and the Show Now button starts one
 * InboundShareLoader per chosen uri, each paired with an UploadListener. The shared
 * UploadListeners list reports a failure or, once every upload has finished, starts the per-frame
 * select and show-now requests. All error paths go through showErrorWithParams, and onStop cancels
 * the uploads and closes the screen.
 */
package com.rendania.client.ui.inbound_share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import unnamed.AssetResolver;
import unnamed.InboundShareLoader;
import unnamed.InitTask;
import unnamed.UserAccountRepo;

public class InboundShareActivity extends BaseInboundShareActivity implements InitTask.InitCallback, InboundShareFragment.SelectionCallbacks {

    /**
     * The outcome is tracked for analytics. onStop counts a user cancel only while the state is
     * still UNKNOWN; errors set ERROR, and the show-now success and no-asset paths set COMPLETE.
     */
    public enum State {
        UNKNOWN,
        ERROR,
        COMPLETE
    }

    /**
     * Each constant pairs a message resource with whether that resource is a plurals resource;
     * only UNSUPPORTED_FILE is plural.
     */
    public enum ErrorType {
        NO_INTERNET(R.string.inbound_share_error_no_internet, false),
        NO_AUTH(R.string.inbound_share_error_no_auth, false),
        NO_FRAMES(R.string.inbound_share_error_no_frames, false),
        UNSUPPORTED_FILE(R.plurals.inbound_share_error_invalid_file, true),
        UPLOAD_FAILED(R.string.inbound_share_error_upload_failed, false);

        int messageRes;
        boolean plural;

        ErrorType(int res, boolean plural) {
            this.messageRes = res;
            this.plural = plural;
        }

        /**
         * Passes a count of 0, so a plural type gets the form its locale uses for zero.
         */
        CharSequence getMessage(Resources r) {
            return getQuantityMessage(r, 0);
        }

        CharSequence getQuantityMessage(Resources r, int count) {
            if (plural) {
                return r.getQuantityString(messageRes, count);
            } else {
                return r.getString(messageRes);
            }
        }
    }

    /**
     * Puts uris whose mime type starts with image/ before all others. List.sort is stable, so uris
     * keep their shared order within each group. A uri missing from the map counts as a non-image.
     */
    private static class ImageFirstComparator implements Comparator<Uri> {

        private final Map<Uri, String> typesByUri;

        private ImageFirstComparator(Map<Uri, String> typesByUri) {
            this.typesByUri = typesByUri;
        }

        @Override
        public int compare(Uri o1, Uri o2) {
            boolean o1IsImage = isImageType(typesByUri.get(o1));
            boolean o2IsImage = isImageType(typesByUri.get(o2));
            if (o1IsImage && !o2IsImage) return -1;
            if (!o1IsImage && o2IsImage) return 1;
            return 0;
        }

        private boolean isImageType(String type) {
            if (type == null) return false;
            return type.startsWith("image/");
        }

    }

    private State state = State.UNKNOWN;

    /**
     * Created only when ClientData is not yet initialized; onDestroy releases it and clears it.
     */
    protected InitTask loader;

    /** The handler for the async upload operation for each shared file. */
    protected List<InboundShareLoader> uploadTasks;

    /** Upload listeners, one per shared uri. */
    protected UploadListeners listeners;

    /**
     * Null until onFramesChanged is called; notifyFinished passes these as the destination frames.
     */
    private List<Frame> frames;

    /** Current destination frame. */
    private Frame selectedFrame;

    /**
     * The subset chosen in the fragment through onUrisChanged. startUploads uploads these, not
     * sharedUris.
     */
    private List<Uri> pendingUris;

    /**
     * startTime is set in initContent and uploadStartTime when the frame requests begin; both feed
     * the ConfirmShowNow durations.
     */
    private long startTime;
    private long uploadStartTime;

    /**
     * Passed unchanged to every InboundShareLoader that startUploads creates.
     */
    protected AssetResolver uploadConfig;
    /**
     * The uris that passed filterSharedUris, images first; the fragment reads them through
     * getSelectedUris.
     */
    private List<Uri> sharedUris;

    @Inject ClientAnalytics analytics;

    /** Mime types accepted for image uploads; video types are accepted separately. Others are reported as unsupported and skipped. */
    static final Set<String> supportedImageTypes = new HashSet<>();
    static {
        // Types are matched against the lower-cased mime type, so each entry here must be lower
        // case.
        supportedImageTypes.add("image/jpeg");
        supportedImageTypes.add("image/jpg");
        supportedImageTypes.add("image/png");
        supportedImageTypes.add("image/tiff");
        supportedImageTypes.add("image/heif");
        supportedImageTypes.add("image/heic");
    }

    /**
     * Holds one listener per pending uri, in start order. Each listener calls notifyFinished on
     * the current list through the listeners field, and the list decides whether to report an
     * error, proceed, or keep waiting.
     */
    class UploadListeners extends ArrayList<UploadListener> {
        /**
         * Latches on the first failure, so listeners that finish later neither track nor show the
         * error again.
         */
        private boolean errorReported;

        /**
         * Set when startUploads builds the list; the UploadComplete duration is measured from this
         * time.
         */
        private long createdTime = System.currentTimeMillis();

        void notifyFinished() {
            if (errorReported) return;

            // A failure is reported as soon as any listener fails, even while others are still
            // running; success waits until allFinished is true.
            if (hasFailure()) {
                errorReported = true;

                InboundShareLoader.Result2 result = findError();
                // Falls back to "unknown" when no listener holds an error, such as a success that
                // delivered no asset.
                String errorMessage = result == null ? "unknown" : result.getErrorMessage();

                analytics.track(new AEvent.InboundShare.UploadError(errorMessage));
                showErrorWithParams(
                        ErrorType.UPLOAD_FAILED,
                        new AEvent.InboundShare.ShowErrorUploadParams("Upload Listener", errorMessage, result == null ? null : result.getException()));
            } else if (allFinished()) {
                // all done
                dispatchUploadsComplete(getFrames(), getAssets());
            }
        }

        /**
         * Unfinished listeners are skipped. A failure is a listener finished with FALSE, or one
         * finished with TRUE but no asset, so onAssetReady must run before onMessage for a success
         * to count.
         */
        private boolean hasFailure() {
            for (UploadListener ul : this) {
                // isFinished ensures finished is non-null here, so comparing it to false unboxes
                // safely.
                if (ul.isFinished() && ul.finished == false) {
                    // ul finished with an error
                    return true;
                } else if (ul.isFinished()) {
                    // finished with no error - check asset is non-null
                    if (ul.asset == null) {
                        // this shouldn't happen
                        AppLog.assertFail("unexpected null asset for a finished listener without an error");
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Returns the first recorded error in list order, or null if no listener has one.
         */
        private InboundShareLoader.Result2 findError() {
            for (UploadListener ul : this) {
                if (ul.error != null) {
                    return ul.error;
                }
            }

            return null;
        }

        /**
         * Ids set by onMessage, in listener order. The first one is the asset shown on the frame
         * after selection.
         */
        List<String> getAssetIds() {
            List<String> l = new ArrayList<>();
            for (UploadListener ul : this) {
                if (ul.assetId != null) {
                    l.add(ul.assetId);
                }
            }
            return l;
        }

        /**
         * Assets set by onAssetReady, in listener order; every frame is sent this same list.
         */
        List<DisplayableAsset> getAssets() {
            List<DisplayableAsset> l = new ArrayList<>();
            for (UploadListener ul : this) {
                if (ul.asset != null) {
                    l.add(ul.asset);
                }
            }
            return l;
        }

        /**
         * Returns true for an empty list as well.
         */
        boolean allFinished() {
            for (UploadListener ul : this) {
                if (!ul.isFinished()) return false;
            }
            return true;
        }

        /**
         * Only listeners that delivered an asset are counted, so images plus videos can be fewer
         * than size().
         */
        int countImages() {
            int count = 0;
            for (UploadListener ul : this) {
                if (ul.asset != null && !ul.asset.isVideo()) {
                    count++;
                }
            }
            return count;
        }

        int countVideos() {
            int count = 0;
            for (UploadListener ul : this) {
                if (ul.asset != null && ul.asset.isVideo()) {
                    count++;
                }
            }
            return count;
        }

    }

    /**
     * Receives callbacks for one upload. A success calls onAssetReady and then onMessage; a
     * failure calls onError. finished has three states: null while running, TRUE on success, FALSE
     * on failure.
     */
    class UploadListener implements InboundShareLoader.Callback {

        /** A value of {@code null} will indicate 'not finished yet'. */
        Boolean finished;

        /** Set when {@link #onMessage(String)} is invoked. */
        String assetId;

        /** Set when {@link #onAssetReady(DisplayableAsset)} is invoked. */
        DisplayableAsset asset;

        /** Set when {@link #onError(InboundShareLoader.Result2)} is invoked. */
        InboundShareLoader.Result2 error;

        Uri uri;

        UploadListener(Uri uri) {
            this.uri = uri;
            finished = null;
        }

        @Override
        public void onAssetReady(DisplayableAsset asset) {
            // A LocalAsset is tracked as a skipped upload but is still stored and used as this
            // uri's result.
            if (asset instanceof LocalAsset) {
                analytics.track(new AEvent.InboundShare.UploadSkipped());
            }
            this.asset = asset;
        }

        @Override
        public void onError(InboundShareLoader.Result2 result) {
            finished = Boolean.FALSE;
            error = result;
            // Calls into the current list, which can report the failure right away.
            listeners.notifyFinished();
        }

        @Override
        public void onMessage(String id) {
            finished = Boolean.TRUE;
            assetId = id;
            if (asset != null) {
                Float ratio = null;
                // ratio stays null unless both dimensions are positive, so a zero dimension is
                // never divided by.
                if (asset.getHeight() > 0 && asset.getWidth() > 0) {
                    ratio = asset.getHeight() / asset.getWidth();
                }
                String mime = null;
                Long bytes = null;
                // The mime type and size are looked up only when a uri is set. querySize gives
                // null when the size can't be read.
                if (uri != null) {
                    mime = getContentResolver().getType(uri);
                    bytes = querySize(uri);
                }
                analytics.track(new AEvent.InboundShare.UploadItem(asset.getIdentifier(), id, ratio, mime, bytes));
            }
            listeners.notifyFinished();
        }

        boolean isFinished() {
            return finished != null;
        }

        /**
         * Reads OpenableColumns.SIZE from the first row. It returns null if the cursor is null or
         * empty, the value is null, or the query throws a RuntimeException such as
         * SecurityException. try-with-resources closes the cursor.
         */
        private Long querySize(Uri uri) {
            try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) {
                    return c.getLong(0);
                }
            } catch (RuntimeException e) {
                return null;
            }
            return null;
        }

    }

    /**
     * Handles a selectAssets response. It shows the first uploaded asset id on selectedFrame in
     * REPLACE mode, and showNowCallback then closes the screen. With no ids it closes without a
     * toast and marks the state COMPLETE. The payload is not read; the ids come from the
     * listeners.
     */
    private final APIClient.ListCallback<String> assetIdsCallback = new APIClient.ListCallback<String>() {
        @Override
        public void handle(Frame f, List<String> payload) {
            List<String> assetIds = listeners.getAssetIds();
            if (!assetIds.isEmpty()) {
                ClientAPI.getInstance().goToAsset(selectedFrame.getId(),
                        assetIds.get(0), UUID.randomUUID(), null, true, ClientAPI.ReplaceMode.REPLACE, showNowCallback);
            } else {
                analytics.track(new AEvent.InboundShare.ConfirmShowNowError("no uploaded assets"));

                state = State.COMPLETE;
                finishWithMessage(null);
            }
        }

        @Override
        public void handleError(APIClient.APIException e) {
            showErrorWithParams(ErrorType.UPLOAD_FAILED, new AEvent.InboundShare.ShowErrorAPIParams("Select Asset", e));
        }
    };

    /**
     * On success, tracks the time since the frame requests began and since the screen opened, then
     * closes with a completion toast.
     */
    private final APIClient.ListCallback<Asset> showNowCallback = new APIClient.ListCallback<Asset>() {
        @Override
        public void handle(Frame f, List<Asset> payload) {
            analytics.track(new AEvent.InboundShare.ConfirmShowNow(
                    System.currentTimeMillis() - uploadStartTime,
                    System.currentTimeMillis() - startTime));

            state = State.COMPLETE;
            finishWithMessage(getString(R.string.inbound_share_complete));
        }

        @Override
        public void handleError(APIClient.APIException e) {
            // A null exception gives fixed text; otherwise the text is the error message followed
            // by the status code in parentheses.
            String msg = e == null ? "unknown exception" : e.getErrorMessage() + " (" + e.getStatusCode() + ")";
            analytics.track(new AEvent.InboundShare.ConfirmShowNowError(msg));

            showErrorWithParams(ErrorType.UPLOAD_FAILED, new AEvent.InboundShare.ShowErrorAPIParams("Show Now", e));
        }
    };

    private void showError(ErrorType errorType) {
       showErrorWithParams(errorType, null);
    }

    /**
     * Tracks the error, then sets ERROR so onStop will not count a cancel. Upload and
     * unsupported-file errors keep the activity open with the failure box; the other types close
     * it with a toast.
     */
    private void showErrorWithParams(ErrorType errorType, AEvent.InboundShare.ShowErrorParams params) {
        analytics.track(new AEvent.InboundShare.ShowError(errorType.name(), String.valueOf(errorType.getMessage(getResources())), params));

        state = State.ERROR;
        if (errorType == ErrorType.UPLOAD_FAILED || errorType == ErrorType.UNSUPPORTED_FILE) {
            showUploadFailure(errorType.getMessage(getResources()));
        } else {
            // Only the non-plural types reach here, so getString on messageRes gives the same text
            // as getMessage.
            finishWithMessage(getString(errorType.messageRes));
        }
    }

    /**
     * The toast uses the application context so it can stay on screen after the activity closes.
     * finishAffinity also finishes the activities below this one in the task that share its
     * affinity.
     */
    private void finishWithMessage(CharSequence message) {
        if (message != null) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        finishAffinity();
    }

    protected List<Uri> getPendingUris() {
        return pendingUris;
    }

    /**
     * Cancels and drops any earlier loaders, then builds a new listener list, so each tap starts a
     * fresh batch. The Start event counts all shared uris and all known frames, not only the
     * pending uris.
     */
    protected void startUploads() {
        if (uploadTasks == null) {
            uploadTasks = new ArrayList<>();
        } else {
            for (InboundShareLoader loader : uploadTasks) {
                loader.cancel();
            }
            uploadTasks.clear();
        }

        analytics.track(new AEvent.InboundShare.Start(getSelectedUris().size(), ClientData.getInstance().getFrameManager().getFrames().size()));

        listeners = new UploadListeners();
        for (int i = 0; i < getPendingUris().size(); i++) {
            UploadListener listener = new UploadListener(getPendingUris().get(i));
            // Only the loader for index 0 is given true for this flag.
            boolean pickLastThumbnailIfMissing = i == 0;
            InboundShareLoader task = new InboundShareLoader(this,
                    getPendingUris().get(i),
                    pickLastThumbnailIfMissing,
                    uploadConfig,
                    listener);
            // Loaders run in parallel on the shared AsyncTask pool, so the order in which uris
            // finish is not fixed.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            listeners.add(listener);
            uploadTasks.add(task);
        }
    }
    /**
     * With a non-empty selection, hides the button and shows the sending layout before the uploads
     * start; otherwise it shows an error message and nothing is uploaded.
     */
    void onShowNowClicked(TextView view, ConstraintLayout progressBar, View btnView){
        if (getPendingUris() != null && getPendingUris().size() > 0) {
            analytics.track(new AEvent.InboundShare.FramePickFinished());
            view.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            startUploads();
        } else {
            AppMessages.showActivityMessageWithOptions(
                    getString(R.string.inbound_share_no_selection),
                    this,
                    AppMessages.longOptions()
                            .withError())
                    .show();
        }
    }

    /**
     * Sends one request per frame. Each response sets selectedFrame to its own frame before it is
     * handled.
     */
    void uploadToFrames(List<Frame> frames, List<DisplayableAsset> assets){
        // Starts the clock for the upload-to-show time in ConfirmShowNow.
        uploadStartTime = System.currentTimeMillis();
        for (Frame frame : frames) {
            // Until responses arrive, selectedFrame holds the last frame of the loop.
            selectedFrame = frame;
            final Frame target = frame;
            // Each frame gets the same asset list. Every successful response runs the whole
            // show-now and finish path.
            ClientAPI.getInstance().selectAssets(
                    assets,
                    frame.getId().toString(),
                    new APIClient.ListCallback<String>() {
                        @Override
                        public void handle(Frame f, List<String> payload) {
                            selectedFrame = target;
                            assetIdsCallback.handle(f, payload);
                        }

                        @Override
                        public void handleError(APIClient.APIException e) {
                            assetIdsCallback.handleError(e);
                        }
                    },
                    null);
        }
    }

    /**
     * Goes on only while the activity is at least STARTED; otherwise it reports an upload failure.
     * It tracks the duration in ms and in seconds (2500 ms gives 2.5) plus item counts, then sends
     * the assets to the frames.
     */
    protected void dispatchUploadsComplete(List<Frame> frames, List<DisplayableAsset> assets) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // invoked outside of this activity lifecycle; report error
            AppLog.assertFail("onUploadsComplete outside of lifecycle [uriAssetHandlers: " + uploadTasks.size() + "]");
            showError(ErrorType.UPLOAD_FAILED);
            return;
        }


        List<Frame> allFrames = ClientData.getInstance().getFrameManager().getFrames();
        long uploadDuration = System.currentTimeMillis() - listeners.createdTime;
        analytics.track(new AEvent.InboundShare.UploadComplete(
            uploadDuration,
            (double)uploadDuration / 1000,
            listeners.size(),
            listeners.countImages(),
            listeners.countVideos()));
        analytics.track(new AEvent.InboundShare.FramePickStart(allFrames.size()));
        uploadToFrames(frames, assets);
    }



    /**
     * Shows the given layout when any shared uri's type starts with video/. Nothing here hides it
     * again.
     */
    void showIfVideoPresent(ConstraintLayout cl){
        if(getSelectedUris()!=null){
            for (Uri shareUri : getSelectedUris()) {
                String type = getContentResolver().getType(shareUri);
                if (type != null && type.toLowerCase().startsWith("video/"))
                    cl.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Keeps uris whose resolved type is a listed image type or any video/ type, ignoring case. It
     * tracks and drops the rest, sorts images first, and replaces sharedUris. For example, [video,
     * png, pdf] becomes [png, video].
     */
    private void filterSharedUris(List<Uri> incoming){
        List<Uri> uris = new ArrayList<>();
        Map<Uri, String> mimesByUri = new HashMap<>();
        for (Uri shareUri : incoming) {
            String type = getContentResolver().getType(shareUri);
            if (type == null) {
                analytics.track(new AEvent.InboundShare.UnsupportedFile("not found"));
                // skip if type is not known
                continue;
            }
            if (supportedImageTypes.contains(type.toLowerCase()) ||
                    type.toLowerCase().startsWith("video/")) {
                uris.add(shareUri);
                mimesByUri.put(shareUri, type);
            } else {
                analytics.track(new AEvent.InboundShare.UnsupportedFile(type));
                continue;
            }
        }
        uris.sort(new InboundShareActivity.ImageFirstComparator(mimesByUri));
        this.sharedUris = uris;
    }

    /**
     * Skips UI work once the activity is finishing or destroyed, since upload callbacks can arrive
     * late. Otherwise it turns the status opaque red, stops the bar's indeterminate mode, shows
     * the error box and puts the message on okButton.
     */
    void showUploadFailure(CharSequence message){
        // activity may have been destroyed/recycled
        if (isFinishing() || isDestroyed()) {
            return;
        }

        TextView viewStatus = findViewById(R.id.viewStatus);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        ConstraintLayout errorBox = findViewById(R.id.errorBox);
        TextView okButton = findViewById(R.id.okButton);
        ImageView errorIcon = findViewById(R.id.errorIcon);

        viewStatus.setText(R.string.inbound_share_failed);
        viewStatus.setTextColor(0xFFFF0000);
        progressBar.setIndeterminate(false);
        errorBox.setVisibility(View.VISIBLE);
        okButton.setText(message);
        okButton.setTextColor(0xFFFF0000);
        Glide.with(this).load(R.drawable.ic_error_red_40dp).into(errorIcon);
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onLoggedOut() {
        showError(ErrorType.NO_AUTH);
    }

    /**
     * Stores the frames used as destinations once all uploads finish.
     */
    @Override
    public void onFramesChanged(List<Frame> frames) {
        this.frames = frames;
    }

    @Override
    public void onSelectionChanged(boolean shouldShow) {
        ((TextView) findViewById(R.id.btnShowNow)).setEnabled(shouldShow);
    }

    @Override
    public List<Uri> getSelectedUris() {
        return this.sharedUris;
    }

    /**
     * Stores the list reference that the fragment passed in; the list is not copied.
     */
    @Override
    public void onUrisChanged(List<Uri> selectedUris) {
        this.pendingUris = selectedUris;
    }

    protected List<Frame> getFrames() {
        return frames;
    }

    /**
     * Checks connectivity, then login, then that at least one frame exists; the first check that
     * fails closes the screen with its message. The payload is not read, and initContent passes
     * null.
     */
    @Override
    public void onInitComplete(InitTask.InitState payload) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
        if (!isConnected) {
            // no-internet
            showError(ErrorType.NO_INTERNET);
        } else if (!UserAccountRepo.Companion.isLoggedIn()) {
            // no-auth
            showError(ErrorType.NO_AUTH);
        } else if (ClientData.getInstance().getFrameManager().getFrames().isEmpty()) {
            // no-frames
            showError(ErrorType.NO_FRAMES);
        } else {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // An optional frame_id extra selects a starting frame.
            String tmp = intent.getStringExtra("frame_id");
            if (tmp != null) {
                selectedFrame = ClientData.getInstance().getFrameManager().getFrame(UUID.fromString(tmp));
            }
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/") || type.startsWith("video/")) {
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        filterSharedUris(Collections.singletonList(uri));
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/") || type.startsWith("video/") || type.equals("*/*")) {
                    filterSharedUris(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                }
            }

            // sharedUris stays null when the intent matched no branch, which leads to
            // UNSUPPORTED_FILE.
            if (getSelectedUris() != null && !getSelectedUris().isEmpty()) {
                List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();

                if (frames.size() == 0) {
                    showError(ErrorType.NO_FRAMES);
                    return;
                }

                 InboundShareFragment fragment = InboundShareFragment.newInstance();


                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containerActivity, fragment)
                        .commit();

            } else {
                // all uris were filtered out
                showError(ErrorType.UNSUPPORTED_FILE);
            }
            // Runs after either branch. With UNSUPPORTED_FILE the activity stays open showing the
            // failure box, so this wiring still takes effect.
            ConstraintLayout errorBox = findViewById(R.id.errorBox);
            ConstraintLayout progressBar = findViewById(R.id.sending_assets_layout);
            TextView btnView = findViewById(R.id.btnShowNow);


            showIfVideoPresent(errorBox);
            // The button itself becomes the view to hide, and the sending layout becomes the
            // progress view.
            btnView.setOnClickListener(view-> onShowNowClicked(btnView,progressBar,view));
        }
    }

    public boolean enablePersistentNotification() {
        return false;
    }

    /**
     * Records startTime and sets up the toolbar with a close icon. It continues at once with a
     * null state when ClientData is initialized; otherwise it runs InitTask, which reports back
     * through this class's InitCallback methods.
     */
    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_inbound_share);
        startTime = System.currentTimeMillis();

        Toolbar topToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(topToolbar);
        setHomeEnabled(true);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            getSupportActionBar().setTitle(getResources().getString(R.string.inbound_share_title));
        }


        if (ClientData.getInstance().isInitialized()) {
            onInitComplete(null);
        } else {
            loader = new InitTask(this, this, false);
            loader.execute();
        }
    }

    /**
     * Leaving the foreground ends the share flow: a still-UNKNOWN state is tracked as a cancel,
     * running loaders are cancelled, and the activities are finished even after success.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (state.equals(State.UNKNOWN)) {
            analytics.track(new AEvent.InboundShare.UserCancelled());
        }
        // cancel all uploads
        if (uploadTasks != null) {
            for (InboundShareLoader loader : uploadTasks) {
                loader.cancel();
            }
            uploadTasks.clear();
        }
        finishAffinity();
    }

    /**
     * Releases the InitTask if one was created, and drops the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

}
