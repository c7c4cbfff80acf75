/*
 * Handles a click on a carousel asset by displaying that asset on one or more frames. onAssetClick
 * either passes a frame list straight to onFramesChanged, when a single ready frame is known, or
 * opens the FramePicker; both paths use request code 235. onFramesChanged starts the timer. For a
 * local asset without an id, it uploads the asset through AssetUploadManager before showBulkPicker
 * hands the asset and frames to FrameSelectionManager. Success and failure both end in
 * trackDisplayTiming, which records analytics and then shows a message, and singleFrameSelected
 * decides whether loading is shown on the picker or as an activity dialog.
 */
package unnamed;

import com.rendania.client.R;
import android.content.Context;
import android.view.View;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.FrameSelectionManager;
import com.rendania.client.views.FramePicker;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Click listener for a carousel of assets that shows the frame picker dialog
 * when an asset is clicked.
 */

public class FrameCarouselAction extends AssetClickListener
        implements FramePicker.PickerListener {
    public static final String TAG = "k22";

    /**
     * Set when a display starts in onFramesChanged; trackDisplayTiming measures the elapsed time
     * and times the message delay from it.
     */
    public long startTime;
    public String source;
    public Frame singleFrame;
    public AssetUploadManager assetTask;
    public FramePicker framePicker;
    public UUID requestId;
    public AssetLabelFormatter resourceHelper;
    /**
     * True when frames were chosen without the picker. It decides whether loading, and later its
     * dismissal, goes through the picker or the activity's loading dialog, so it must be set
     * before onFramesChanged runs.
     */
    public boolean singleFrameSelected;

    public FrameCarouselAction(AuraActivity activity, int actionView, int pickerView, AssetWrapper asset, String source,
                               UUID singleFrame) {
        super(activity, actionView, asset);
        this.source = source;
        resourceHelper = new AssetLabelFormatter(activity.getResources());
        // The frame id is resolved once, here; if getFrame returns null, singleFrame stays null
        // and the picker path is used.
        if (singleFrame != null) {
            this.singleFrame = ClientData.getInstance().getFrameManager().getFrame(singleFrame);
        }
        framePicker = (FramePicker) activity.findViewById(pickerView);

        // The click listener is attached only when the action view exists in the activity.
        View actionClick = activity.findViewById(actionView);
        if (actionClick != null) {
            actionClick.setOnClickListener(this);
        }
    }

    /**
     * A fixed frame decides on its own; otherwise the result is true as soon as one picker frame
     * is Wi-Fi setup ready, and false for an empty list or no picker.
     */
    public boolean hasFrames() {
        if (singleFrame != null) {
            return FrameUtil.isWifiSetupReady(singleFrame);
        } else if (framePicker != null) {
            for(Frame f : framePicker.getFrameList()) {
                if(FrameUtil.isWifiSetupReady(f)) {
                    return true;
                }
            }
        } else {
            AppLog.assertFail("singleFrameOverride != null and actionView == null");
        }
        return false;
    }

    @Override
    public void onDismissed(int requestId) {
        ClientAnalytics.getInstance().track("Carousel: DisplayCancel", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, source);
        }});
    }

    /* PickerListener method */
    @Override
    public void onFramesChanged(int requestId, List<Frame> added, List<Frame> removed, List<Frame> finalSelection) {
        // Only code 235, which this class uses both for the picker and for its direct calls,
        // starts a display; other request codes are ignored.
        if(requestId == 235) {
            startTime = System.currentTimeMillis();
            if(asset.getRepresentativeAsset() instanceof LocalAsset
                    && asset.getRepresentativeAsset().getAssetId() == null) {
                // Upload the asset first - the callback then calls showBulkPicker
                fetchAssetIdAndSelect((LocalAsset)asset.getRepresentativeAsset(), finalSelection);
            } else {
                // No upload needed, skip straight to push
                showBulkPicker(finalSelection);
            }
        }
    }

    @Override
    public void onAssetClick(AssetWrapper asset) {
        // Direct path: a fixed frame, or exactly one ready frame in the picker's list and
        // otherwise in the team, skips the picker. For example, two ready picker frames and one
        // ready team frame send that single team frame.
        if (singleFrame != null) {
            singleFrameSelected = true;
            ArrayList<Frame> frameList = new ArrayList<>();
            frameList.add(singleFrame);
            onFramesChanged(235, null, null, frameList);
        } else {
            if (framePicker == null) {
                AppLog.assertFail("singleFrameOverride != null and actionView == null");
                return;
            }
            List<Frame> addedFrames = filterAvailable(framePicker.getFrameList());
            List<Frame> framesOnTeam = filterAvailable(ClientData.getInstance().getFrameManager().getFrames());
            if (addedFrames.size() == 1) {
                singleFrameSelected = true;
                onFramesChanged(235, null, null, addedFrames);
            } else if (framesOnTeam.size() == 1) {
                singleFrameSelected = true;
                onFramesChanged(235, null, null, framesOnTeam);
            } else {
                singleFrameSelected = false;
                // The picker gets the ids of all ready team frames for its title and the ready
                // picker frames as its choices.
                List<UUID> teamUUIDs = new ArrayList<>();
                for (Frame f: framesOnTeam) {
                    teamUUIDs.add(f.getId());
                }
                framePicker.showWithConfig(new FramePicker.PickerConfig(235, this)
                        .withTitle(R.string.display_picked_asset, teamUUIDs)
                        .withFrames(addedFrames));
            }
        }
    }

    /**
     * Returns false without tracking when createDisplayNow yields null. The callback is registered
     * before the request is submitted, so completion reports go to trackDisplayTiming.
     */
    public final boolean startBulkSelect(final List<Frame> frames, final DisplayableAsset asset, final Context context,
                                    final String source) {
        final FrameSelectionManager.SelectionRequest request =
                new FrameSelectionManager.SelectionRequest(source, frames)
                .addAsset(asset).setPlaylistId(requestId);

        request.setCallback(new FrameSelectionManager.SelectionCallback() {
            @Override
            public void onSuccess(Collection<APIClient.APIException> exceptions) {
                AppLog.debug(TAG, "successful bulk select [exceptions: " + exceptions + "]");
                // On success the frame name, not an error, is the message that trackDisplayTiming
                // later shows.
                String name = resourceHelper.getSingleFrameName(asset, frames);
                trackDisplayTiming(name, false, null);
            }

            @Override
            public void onError(Collection<APIClient.APIException> exceptions) {
                AppLog.info(TAG, "error bulk select [exceptions: " + exceptions + "]");
                String name = resourceHelper.getAssetFrameText(asset, frames);

                trackDisplayTiming(AppMessages.getCombinedErrorMessage(context.getResources(), exceptions, name),
                        true, null);
            }
        });

        if(null == FrameSelectionManager.createDisplayNow(context, request)) {
            AppLog.warn(TAG, "Invalid build selection params");
            return false;
        }

        ClientAnalytics.getInstance().track("Carousel: Display", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, FrameCarouselAction.this.source);
            // Both counts report the size of the same request frame list.
            put("frame_count", request.getFrames().size());
            put("total_frame_count", request.getFrames().size());
            put(ClientAnalytics.KEY_INT_ASSET_COUNT, 1);
        }});
        return true;
    }

    public final void showBulkPicker(List<Frame> selectedFrames) {
        if(null == this.activity) {
            return;
        }

        // TAG, not the constructor's source, is passed as the selection source; the analytics
        // events still use this.source.
        if(startBulkSelect(selectedFrames, asset.getRepresentativeAsset(), this.activity, TAG)) {
            if (!singleFrameSelected && framePicker != null) {
                framePicker.setLoading();
            } else {
                activity.showLoading(activity.getString(R.string.upload_progress_message), true);
            }
        } else {
            // A rejected request shows the failure message at once, bypassing the timed path.
            AppMessages.showActivityMessageWithOptions(activity.getString(R.string.unable_to_display),
                    activity, AppMessages.shortOptions()).show();
        }
    }

    public final void fetchAssetIdAndSelect(final LocalAsset asset, final List<Frame> frames) {
        // An earlier upload is cancelled before a new one starts, so repeated clicks don't leave
        // two uploads that each call showBulkPicker.
        if (assetTask != null) {
            assetTask.cancel();
        }

        if (!singleFrameSelected && framePicker != null) {
            framePicker.setLoading();
        } else {
            activity.showLoading(activity.getString(R.string.upload_progress_message), true);
        }
        assetTask = new AssetUploadManager(asset, activity, new AssetUploadManager.UploadListener() {
            @Override
            public void onAssetIdReceived(final String assetId) {
                // The id is applied and the display started on the main thread; with the asset id
                // now set, a later onFramesChanged skips the upload.
                MainThreadUtils.runOnMainThread(() -> applyAssetId(asset, assetId, frames));
            }

            public final void applyAssetId(LocalAsset asset, String assetId, List frames) {
                asset.setAssetId(assetId);
                showBulkPicker(frames);
            }

            @Override
            public void onError(APIClient.APIException e, Map<String, Object> options, S3AssetUploader.UploadFailure info) {
                ClientAnalytics.getInstance().track("DisplayNowFailure");
                AppLog.warn(TAG, "handleOtherError for getAssetId: " + e);

                // handleFailure posts notifyFailure to the main thread, which reports the failure
                // through trackDisplayTiming.
                handleFailure(e, options);
            }
        });
        assetTask.upload();
    }

    /**
     * Keeps only Wi-Fi setup ready frames, in their original order; an empty input gives an empty
     * list.
     */
    public final List<Frame> filterAvailable(List<Frame> frames) {
        List<Frame> result = new ArrayList<Frame>();
        for(Frame frame : frames) {
            if(FrameUtil.isWifiSetupReady(frame)) {
                result.add(frame);
            }
        }

        return result;
    }

    public final void trackDisplayTiming(final String frameName, final boolean failed, final Map<String, Object> extraRuntime) {
        // A non-null extraRuntime counts as failure even when failed is false, as with
        // notifyFailure passing upload options; apiFailure then records false.
        final boolean noSuccess = failed || extraRuntime != null;
        Map<String, Object> runtime = new HashMap<String, Object>();
        if(extraRuntime != null) {
            runtime.putAll(extraRuntime);
        }
        long duration = System.currentTimeMillis() - startTime;
        // Milliseconds times 1000 are stored as microseconds, so 250ms becomes 250000.
        runtime.put(ClientAnalytics.KEY_ELAPSED_TIME, duration * 1000);
        runtime.put("apiFailure", failed);

        ClientAnalytics.getInstance().track(
                noSuccess ? ClientAnalytics.TIMING_DISPLAY_NOW_FAILED : ClientAnalytics.TIMING_DISPLAY_NOW_SUCCESS,
                runtime);
        // show the message timed from startTime with a 600ms delay
        MainThreadUtils.runAfterMinimumDelay(startTime, TimeUnit.MILLISECONDS.toMillis(600), () -> showErrorDelayed(frameName));
    }

    /**
     * The delayed message is shown for success and failure alike; on success it is the frame name.
     */
    public final void showErrorDelayed(String errorMessage) {
        showErrorMessage(errorMessage);
    }

    public final void notifyFailure(APIClient.APIException e, Map<String, Object> options) {
        if(null == this.activity) {
            return;
        }

        String message = activity.getString(R.string.unable_to_display);
        // Upload failures show the API error message, or the generic unable-to-display text when
        // none is available.
        trackDisplayTiming(AppMessages.getErrorMessageOrDefault(this.activity.getResources(), e, message), false, options);
    }

    /**
     * Ends whichever loading state showBulkPicker or fetchAssetIdAndSelect started, using the same
     * singleFrameSelected test, then shows the message with long options.
     */
    public final void showErrorMessage(String message) {
        if(null == this.activity) {
            return;
        }

        if (!singleFrameSelected && framePicker != null) {
            framePicker.setDoneLoading();
            framePicker.dismiss(null);
        } else {
            activity.hideLoadingDialog();
        }

        AppMessages.showActivityMessageWithOptions(message, this.activity, AppMessages.longOptions()).show();
    }

    public final void handleFailure(final APIClient.APIException e, final Map<String, Object> options) {
         MainThreadUtils.runOnMainThread(() -> notifyFailure(e, options));
    }
}
