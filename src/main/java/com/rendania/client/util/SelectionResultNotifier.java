/*
 * Turns the outcome of a selection request into a user-facing message and hands it to a listener.
 * startSelectionInternal installs a new notifier as the request's callback and then calls
 * FrameSelectionManager.createSelection. Later, onSuccess or onError picks a message based on
 * which asset lists are non-empty and passes it to notifyListener.
 */
package com.rendania.client.util;

import android.content.Context;
import android.content.res.Resources;

import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.APIClient.APIException;
import com.rendania.frame.util.AppLog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.AssetLabelFormatter;
import unnamed.MainThreadUtils;

public class SelectionResultNotifier implements FrameSelectionManager.SelectionCallback {
    
    public static final String LOG_TAG = "c";
    public FrameSelectionManager.SelectionRequest request;
    public final Resources resources;
    /**
     * Construction time in milliseconds, passed with the 600 ms value when the listener call is
     * posted.
     */
    public final long startTime;
    public final ResultListener listener;
    public final AssetLabelFormatter formatter;
    /**
     * False for a first attempt and true for an attempt started through restartSelection.
     */
    public boolean enabled;

    public SelectionResultNotifier(Resources resources,
            FrameSelectionManager.SelectionRequest request, boolean enabled,
            ResultListener listener) {
        this.resources = resources;
        this.formatter = new AssetLabelFormatter(resources);
        this.request = request;
        this.enabled = enabled;
        startTime = System.currentTimeMillis();
        this.listener = listener;

        request.getAssets().size();
        request.getExcludedAssets().size();
    }

    public static boolean startSelection(FrameSelectionManager.SelectionRequest request, Context context,
            final boolean fullUpdate, ResultListener listener) {
        return startSelectionInternal(request, context, fullUpdate, false, listener);
    }

    public static boolean startSelectionInternal(FrameSelectionManager.SelectionRequest request,
            Context context, final boolean fullUpdate, boolean enabled, ResultListener listener) {
        SelectionResultNotifier callback = new SelectionResultNotifier(
                context.getResources(), request, enabled, listener);
        // The callback has to be set before createSelection runs, because createSelection can call
        // onError immediately when no server call could be started.
        request.setCallback(callback);
        // A null result means the request had no frames, or nothing to add or remove. In that case
        // the callback is never called.
        if (FrameSelectionManager.createSelection(context, fullUpdate, request) == null) {
            AppLog.warn(LOG_TAG, "Invalid build selection params");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(Collection<APIException> errors) {
        AppLog.debug(LOG_TAG, "successful bulk select [exceptions: " + errors + "]");
        String message = "";
        boolean includesDeletes = !request.getExcludedAssets().isEmpty();
        boolean includesAdds = !request.getAssets().isEmpty();
        // The wording depends on which lists are non-empty. If both are empty, the message stays
        // empty.
        if (includesAdds && includesDeletes) {
            Stream<DisplayableAsset> combinedStream = Stream.concat(
                    request.getAssets().stream(),
                    request.getExcludedAssets().stream());
            List<DisplayableAsset> changedAssets = combinedStream.collect(Collectors.toList());
            message = formatter.getFrameCountMessage(changedAssets, request.getFrames());
        } else if (includesDeletes) {
            message = formatter.getMediaFramesSummary(request.getExcludedAssets(), request.getFrames());
        } else if (includesAdds) {
            message = formatter.getAssetsFramesSummary(request.getAssets(), request.getFrames());
        }
        notifyListener(message, true);
    }

    @Override
    public void onError(Collection<APIException> errors) {
        AppLog.info(LOG_TAG, "error bulk select [exceptions: " + errors + "]");
        String message = "";
        boolean includesDeletes = !request.getExcludedAssets().isEmpty();
        boolean includesAdds = !request.getAssets().isEmpty();

        // The same three cases as in onSuccess, each with its own formatter call.
        if (includesAdds && includesDeletes) {
            message = formatter.getFramesLabel(request.getFrames());
        } else if (includesAdds) {
            message = formatter.getDeleteFramesQuantity(request.getAssets(), request.getFrames());
        } else if (includesDeletes) {
            message = formatter.getFramesQuantity(request.getExcludedAssets(), request.getFrames());
        }
        // Combines the chosen text with the collected errors, which may include null entries.
        notifyListener(AppMessages.getCombinedErrorMessage(resources, errors, message), false);
    }

    public final void notifyListener(final String message, final boolean success) {
        if (listener == null) {
            return;
        }
        // Posts the result through postAfterMinimumDelay with startTime and 600 ms. The listener
        // receives isError as the inverse of success.
        MainThreadUtils.postAfterMinimumDelay(startTime, TimeUnit.MILLISECONDS.toMillis(600 /*600ms*/),
                new Runnable() {
            @Override
            public void run() {
                listener.onResult(!success, message, SelectionResultNotifier.this);
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs again with a copy of the request, which shares its lists but not its playlist id or
     * skip flag. The new notifier is marked as enabled and replaces this one as the request's
     * callback.
     */
    public boolean restartSelection(Context context, boolean fullUpdate, ResultListener listener) {
        return startSelectionInternal(
                FrameSelectionManager.SelectionRequest.copy(request),
                context,
                fullUpdate,
                true,
                listener
        );
    }

    public interface ResultListener {
        void onResult(boolean isError, String message, SelectionResultNotifier notifier);
    }
}
