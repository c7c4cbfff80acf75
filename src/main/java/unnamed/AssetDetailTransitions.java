package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.frame.model.DisplayableAsset;

/**
 * Shared state of the transition between an asset list and the detail pager: the thumbnail the
 * transition starts from, the asset it returns to, and the asset the pager currently shows. A
 * change of the current asset is broadcast so that a list in the background can scroll to it.
 */
public final class AssetDetailTransitions {

    public static final String ACTION_PAGER_POSITION_CHANGED = "ACTION_PAGER_POSITION_CHANGED";
    private static final String EXTRA_ASSET = "ASSET";
    private static final AssetDetailTransitions INSTANCE = new AssetDetailTransitions();

    private Drawable previewDrawable;
    private DisplayableAsset previewAsset;
    private DisplayableAsset currentAsset;

    private AssetDetailTransitions() {
    }

    public static AssetDetailTransitions getInstance() {
        return INSTANCE;
    }

    public void setPreviewDrawable(Drawable drawable) {
        previewDrawable = drawable;
    }

    public void setPreviewAsset(DisplayableAsset asset) {
        previewAsset = asset;
    }

    public DisplayableAsset getCurrentAsset() {
        return currentAsset;
    }

    public static void updateCurrentAsset(Context context, DisplayableAsset asset) {
        INSTANCE.currentAsset = asset;
        Intent intent = new Intent(ACTION_PAGER_POSITION_CHANGED);
        intent.putExtra(EXTRA_ASSET, asset);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static DisplayableAsset getAssetFromIntent(Intent intent) {
        return (DisplayableAsset) intent.getSerializableExtra(EXTRA_ASSET);
    }
}
