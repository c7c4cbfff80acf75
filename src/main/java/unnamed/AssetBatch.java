/*
 * Picks and dispatches the next batch of uploads. query runs one selection, SELECTION with
 * buildSelectionArgs, against the device's local assets (only when hasPermission) and against the
 * URI assets. Each source is ordered by upload_priority and capped at MAX_BATCH_SIZE. enqueueAll
 * marks each item ENQUEUED, then hands videos not yet transcoded to the transcoding executor and
 * everything else to the upload executor.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of the most urgent items due for upload: new ones, failed ones whose retry time has
 * come, and ones stuck in a working state for too long.
 */
public class AssetBatch {
    /**
     * The placeholders pair in order with buildSelectionArgs. They cover the priority cap, the
     * reupload flag and NEW. Failed items qualify in two ways: with fewer than QUICK_RETRIES
     * failures, or once upload_state_at is older than now minus failures times the retry delay, so
     * the wait grows per failure. ENQUEUED, UPLOADING_S3, TRANSCODING or TRANSCODED items qualify
     * once older than the stale cutoff. For example, with 2 failures a failed item matches at
     * once; with 4 it waits 4 × LONG_TEN_MINUTES_RETRY.
     */
    public static final String SELECTION = "upload_priority <= ? AND ( check_for_reupload = ? OR upload_state = ? OR (upload_state = ? AND upload_state_failure_count < ?) OR (upload_state = ? AND upload_state_at < ? - upload_state_failure_count * ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?))";
    public static final int QUICK_RETRIES = 3;

    public final Context context;
    public final boolean hasPermission;
    public final int maxPriority;

    public AssetBatch(Context context, boolean hasPermission, int maxPriority) {
        this.context = context;
        this.hasPermission = hasPermission;
        this.maxPriority = maxPriority;
    }

    /**
     * The args are rebuilt on each call because every time cutoff comes from the current clock.
     */
    public static String[] buildSelectionArgs(int maxPriority) {
        long now = System.currentTimeMillis();
        // A working-state row whose state time is before this cutoff counts as stuck and is picked
        // again.
        String stale = String.valueOf(now - UploadManager.LONG_TEN_MINUTES);
        return new String[]{
                String.valueOf(maxPriority),
                "1",
                state(LocalAsset.UploadState.NEW),
                state(LocalAsset.UploadState.UPLOAD_S3_FAILED), String.valueOf(QUICK_RETRIES),
                state(LocalAsset.UploadState.UPLOAD_S3_FAILED), String.valueOf(now), String.valueOf(UploadManager.LONG_TEN_MINUTES_RETRY),
                state(LocalAsset.UploadState.ENQUEUED), stale,
                state(LocalAsset.UploadState.UPLOADING_S3), stale,
                state(LocalAsset.UploadState.TRANSCODING), stale,
                state(LocalAsset.UploadState.TRANSCODED), stale};
    }

    private static String state(LocalAsset.UploadState state) {
        // States are stored and matched as enum ordinals, so the ordinal, not the name, decides
        // which rows match.
        return String.valueOf(state.ordinal());
    }

    public List<UploadItem> query() {
        Store store = Store.getInstance(context);
        String[] args = buildSelectionArgs(maxPriority);
        String limit = String.valueOf(UploadManager.MAX_BATCH_SIZE);
        List<UploadItem> items = new ArrayList<>();
        // Without the permission, device photos are left out and only URI assets are queried.
        if (hasPermission) {
            items.addAll(AssetQuery.queryLocalAssets(context, SELECTION, args, "upload_priority ASC", limit, true));
        }
        // Each source is capped on its own, so a batch can hold up to twice MAX_BATCH_SIZE items,
        // local ones first.
        items.addAll(AssetQuery.queryUriAssets(store, SELECTION, args, "upload_priority ASC", limit));
        return items;
    }

    /** Queues the batch; returns how many items were queued. */
    public int enqueue(UploadExecutorBase uploadExecutor, UploadExecutorBase transcodingExecutor,
                       S3ClientProvider provider, TranscodeListener listener) {
        return enqueueAll(query(), uploadExecutor, transcodingExecutor, provider, listener);
    }

    public int enqueueAll(List<UploadItem> items, UploadExecutorBase uploadExecutor, UploadExecutorBase transcodingExecutor,
                          S3ClientProvider provider, TranscodeListener listener) {
        Store store = Store.getInstance(context);
        int count = 0;
        for (UploadItem item : items) {
            // Read before the state is overwritten with ENQUEUED: a video already TRANSCODED skips
            // transcoding and goes straight to upload.
            boolean needsTranscoding = item.isVideo() && !LocalAsset.UploadState.TRANSCODED.equals(item.getUploadedState());
            item.saveUploadState(store, LocalAsset.UploadState.ENQUEUED);
            if (needsTranscoding) {
                transcodingExecutor.execute(new AssetTranscoder(item, store, listener));
            } else {
                uploadExecutor.execute(new S3AssetUploader(item, store, ClientAnalytics.getInstance(), provider));
            }
            // Every item in the list is counted, as each is handed to exactly one executor.
            count++;
        }
        return count;
    }
}
