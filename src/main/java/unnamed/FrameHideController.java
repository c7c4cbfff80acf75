/*
 * Removes an asset from a frame when it is clicked, and reports progress to a callback or to the
 * hosting activity. hideAsset reads the frame id from the provider and either shows a loading
 * notice at once (animate) or schedules one after 400 ms. It then asks FrameAssetManager to remove
 * the asset with a callback. With a schedule, each outcome goes through the cancellable's
 * runOrElse; without one, the callback only notifies or shows the error. The frameId field, set by
 * hideAsset, is read later by finishWithResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.util.FrameAssetManager;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class FrameHideController extends AssetClickListener {
    /**
     * True shows the loading notice at once; false schedules it with a delay and sends results
     * through the cancellable.
     */
    public boolean animate;
    /**
     * Frame of the most recent hideAsset call; finishWithResult does nothing while this is null.
     */
    public UUID frameId;
    public FrameIdProvider frameProvider;
    public HideCallback listener;

    public interface FrameIdProvider {
        UUID getFrameId();
    }

    public interface HideCallback {
        void onHide(DisplayableAsset displayableAsset, boolean didHideAnimate, boolean isFailure);
    }

    public FrameHideController(AuraActivity auraActivity, boolean animate, AssetWrapper assetWrapper, FrameIdProvider frameIdProvider) {
        super(auraActivity, 0, assetWrapper);
        this.frameProvider = frameIdProvider;
        this.animate = animate;
    }

    @Override
    public void detach() {
        // Once the provider is cleared, hideAsset returns early; once the listener is cleared,
        // notices go to the activity path.
        super.detach();
        frameProvider = null;
        listener = null;
    }

    @Override
    public void onAssetClick(AssetWrapper assetWrapper) {
        hideAsset(assetWrapper);
    }

    /**
     * A set listener takes priority; with no listener and no activity nothing happens. In the
     * activity path, true shows the single-item removing message and false hides the loading
     * dialog.
     */
    public final void notifyListener(boolean animate, boolean isFailure) {
        HideCallback hideCallback = listener;
        if (hideCallback != null) {
            hideCallback.onHide(asset.getRepresentativeAsset(), animate, isFailure);
        } else if (activity == null) {
            return;
        } else {
            if (animate) {
                activity.showLoading(activity.getResources().getQuantityString(R.plurals.asset_detail_removing_photos, 1), false);
            } else {
                activity.hideLoadingDialog();
            }
        }
    }

    public final void notifyHiddenAnimated() {
        notifyListener(true, false);
    }

    public final void finishWithResult(AssetWrapper assetWrapper) {
        // Both values are needed to build the result, so this returns quietly if the activity is
        // gone or no hide has started.
        if (activity == null || frameId == null) {
            return;
        }
        ClientData.getInstance().refreshFrame(frameId, new ClientData.RequestOptions(activity));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        AssetUtil.putAssetWrapper(bundle, assetWrapper);
        bundle.putSerializable("EXTRA_SERIALIZABLE_RESULT_FRAME_ID", frameId);
        intent.putExtras(bundle);
        // The caller receives the asset and the frame id.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finishAfterTransition();
    }

    public final void showError(APIClient.APIException exception) {
        Context context = activity;
        if (context == null) {
            return;
        }
        // The generic try-again text is the default used when the exception gives no message of
        // its own.
        String string = context.getString(R.string.error_generic_try_again);
        AppMessages.showActivityMessage(AppMessages.getErrorMessageOrDefault(activity.getResources(), exception, string), activity, AppMessages.MessageDuration.LONG).show();
    }

    public static void showUndoSnackbar(DisplayableAsset displayableAsset, UUID frameId, AuraActivity activity) {
        String string = activity.getString(R.string.asset_hidden_message);
        // Records an undo event tagged with this source and Hide as the previous action, before
        // the snackbar is shown.
        ClientAnalytics.getInstance().track("FrameController: Undo", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_STRING_SOURCE, "FrameController");
                put(ClientAnalytics.KEY_STRING_PREVIOUS_ACTION, "Hide");
            }
        });
        AssetUtil.showRemovedAssetSnackbar(displayableAsset, frameId, string, activity);
    }

    public final void hideAsset(AssetWrapper assetWrapper) {
        final MainThreadUtils.Cancellable schedule;
        APIClient.ListCallback<String> callback;
        FrameIdProvider frameIdProvider = frameProvider;
        // Without a provider or a frame id, no notice, request or error appears.
        UUID frameId = frameIdProvider == null ? null : frameIdProvider.getFrameId();
        if (frameId == null) {
            return;
        }
        // Both conversions leave the value unchanged: the delay is 400 ms and the third schedule
        // argument is 0.
        long delayMillis = TimeUnit.MILLISECONDS.toMillis(400L);
        long minShownMillis = TimeUnit.MILLISECONDS.toMillis(0L);
        if (animate) {
            schedule = null;
        } else {
            schedule = MainThreadUtils.schedule(delayMillis, () -> notifyHiddenAnimated(), minShownMillis);
        }
        if (animate) {
            notifyListener(true, false);
        }
        final AssetWrapper hiddenAsset = assetWrapper;
        final MainThreadUtils.Cancellable cancellable = schedule;
        callback = new APIClient.ListCallback<String>() {
            @Override
            public void handle(Frame frame, List<String> list) {
                if (cancellable != null) {
                    // The cancellable chooses between finishing with the hidden asset as the
                    // result and a plain listener notice.
                    cancellable.runOrElse(
                        () -> onSuccess(hiddenAsset),
                        () -> onDone());
                    return;
                }
                FrameHideController.this.notifyListener(false, false);
            }

            @Override
            public void handleError(APIClient.APIException exception) {
                if (cancellable != null) {
                    // On failure it chooses between showing the error message and notifying the
                    // listener with isFailure true.
                    cancellable.runOrElse(
                        () -> onFailure(exception),
                        () -> onFailureDone());
                    return;
                }
                FrameHideController.this.showError(exception);
                FrameHideController.this.notifyListener(false, true);
            }

            public final void onSuccess(AssetWrapper assetWrapper) {
                FrameHideController.this.finishWithResult(assetWrapper);
            }

            public final void onDone() {
                FrameHideController.this.notifyListener(false, false);
            }

            public final void onFailure(APIClient.APIException exception) {
                FrameHideController.this.showError(exception);
            }

            public final void onFailureDone() {
                FrameHideController.this.notifyListener(false, true);
            }
        };
        // Stored before the request so that finishWithResult can read it when the success path
        // runs.
        this.frameId = frameId;
        if (new FrameAssetManager(activity, frameId, "FrameController").removeAsset(assetWrapper.getRepresentativeAsset(), ClientAnalytics.FRAME_CONTROLLER_HIDE, true, null, callback)) {
            return;
        }
        // A false return from removeAsset counts as an immediate failure: the delayed notice is
        // cancelled and a generic error is shown.
        if (schedule != null) {
            schedule.cancel();
        }
        AppMessages.showActivityMessage(activity.getString(R.string.error_generic_try_again), activity, AppMessages.MessageDuration.LONG).show();
    }

    /**
     * Removes the asset from the frame with no progress or result shown here.
     */
    public static void removeFromFrame(DisplayableAsset asset, UUID frameId, AuraActivity activity) {
        new FrameAssetManager(activity, frameId, "FrameController").removeAsset(asset, ClientAnalytics.FRAME_CONTROLLER_HIDE, true, null, null);
    }

    public void setListener(HideCallback hideCallback) {
        listener = hideCallback;
    }
}
