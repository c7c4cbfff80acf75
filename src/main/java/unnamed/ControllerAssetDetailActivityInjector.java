/*
 * Sets the injection target's assetListManager field, which takes an AssetListRepo.
 */
package unnamed;

import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.ui.asset_detail.ControllerAssetDetailActivity;

/**
 * Sets the injected members of ControllerAssetDetailActivity.
 */
public final class ControllerAssetDetailActivityInjector {
  private ControllerAssetDetailActivityInjector() {
  }

  /**
   * Writes the field directly, so the activity must not read assetListManager before this has run.
   */
  public static void injectAssetListRepo(ControllerAssetDetailActivity instance, AssetListRepo value) {
    instance.assetListManager = value;
  }
}
