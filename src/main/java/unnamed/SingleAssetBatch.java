/*
 * Wraps one asset row so it can go through the batch upload path. query looks up the row by _ID in
 * whichever table tableName names, and enqueue hands the result to an AssetBatch. A table name
 * that matches neither of the two tables yields an empty list, so nothing is queued.
 */
package unnamed;

import android.content.Context;
import android.provider.BaseColumns;

import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;

import java.util.ArrayList;
import java.util.List;

/** Queues one item, named by its row id in the local or uri assets table, at once. */
public class SingleAssetBatch {
    public final Context context;
    public final long assetId;
    public final String tableName;

    public SingleAssetBatch(Context context, long assetId, String tableName) {
        this.context = context;
        this.assetId = assetId;
        this.tableName = tableName;
    }

    public List<UploadItem> query() {
        // The id is bound as a selection argument rather than written into the SQL text.
        String selection = BaseColumns._ID + " = ?";
        String[] args = {String.valueOf(assetId)};
        List<UploadItem> items = new ArrayList<>();
        if (LocalAsset.TABLE_NAME.equals(tableName)) {
            items.addAll(AssetQuery.queryLocalAssets(context, selection, args, null, "1", false));
        } else if (UriAsset.TABLE_NAME.equals(tableName)) {
            items.addAll(AssetQuery.queryUriAssets(Store.getInstance(context), selection, args, null, "1"));
        }
        return items;
    }

    /** Returns whether the item was found and queued. */
    public boolean enqueue(UploadExecutorBase uploadExecutor, UploadExecutorBase transcodingExecutor,
                           S3ClientProvider provider, TranscodeListener listener) {
        // The result is true only when enqueueAll reports a count above zero. An empty query
        // result therefore returns false.
        return new AssetBatch(context, true, Integer.MAX_VALUE).enqueueAll(query(), uploadExecutor, transcodingExecutor, provider, listener) > 0;
    }
}
