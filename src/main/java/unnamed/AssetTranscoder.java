/*
 * Runs the transcode step of one upload. It saves TRANSCODING, then saves TRANSCODED or
 * UPLOAD_S3_FAILED according to what transcodeVideo returns, and then calls the listener.
 */
package unnamed;

import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;

/** Transcodes a queued video ahead of its upload and hands it back to the listener. */
public class AssetTranscoder extends AssetWorker {
    private final Store store;
    private final TranscodeListener listener;

    public AssetTranscoder(UploadItem item, Store store, TranscodeListener listener) {
        super(item);
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void run() {
        item.saveUploadState(store, LocalAsset.UploadState.TRANSCODING);
        if (item.transcodeVideo()) {
            item.saveUploadState(store, LocalAsset.UploadState.TRANSCODED);
        } else {
            item.saveUploadState(store, LocalAsset.UploadState.UPLOAD_S3_FAILED, true);
        }
        // The listener is called after either outcome and gets only the item, so the state saved
        // on the item is what tells success from failure.
        listener.onAssetTranscoded(item);
    }
}
