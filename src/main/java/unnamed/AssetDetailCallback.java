/*
 * Contract for receiving a ControllerAssetDetailActivity once it is ready.
 */
package unnamed;

import com.rendania.client.ui.asset_detail.ControllerAssetDetailActivity;

public interface AssetDetailCallback {
    void onAssetDetailReady(ControllerAssetDetailActivity activity);
}
