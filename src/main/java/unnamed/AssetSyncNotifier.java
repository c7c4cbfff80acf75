/*
 * Logs the identifier under the caller's tag, then sends it as a string extra in a
 * LocalBroadcastManager broadcast. Only receivers registered for ACTION_ASSET_SYNCED with that
 * manager inside this app's process receive it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.frame.util.AppLog;

/**
 * Announces inside the app that an asset now exists on the backend.
 */
public final class AssetSyncNotifier {
    public static final String ACTION_ASSET_SYNCED = "com.rendania.client.ACTION_ASSET_SYNCED";
    public static final String EXTRA_STRING_IDENTIFIER = "EXTRA_STRING_IDENTIFIER";

    private AssetSyncNotifier() {
    }

    public static void onAssetSynced(Context context, String identifier, String tag) {
        AppLog.debug(tag, "asset synced [identifier: " + identifier + "]");
        Intent intent = new Intent(ACTION_ASSET_SYNCED);
        intent.putExtra(EXTRA_STRING_IDENTIFIER, identifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
