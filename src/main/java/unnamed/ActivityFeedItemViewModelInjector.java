/*
 * Static setters for ActivityFeedItemViewModel's injected members, each assigning one value
 * straight to a public field. injectActivityFeedStore writes the field activityModelData; the two
 * names differ.
 */
package unnamed;

import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.ui.feed.ActivityFeedItemViewModel;

/**
 * Sets the injected members of ActivityFeedItemViewModel.
 */
public final class ActivityFeedItemViewModelInjector {
  private ActivityFeedItemViewModelInjector() {
  }

  public static void injectActivityFeedStore(ActivityFeedItemViewModel instance, ActivityModelRepository value) {
    instance.activityModelData = value;
  }

  public static void injectAssetListRepo(ActivityFeedItemViewModel instance, AssetListRepo value) {
    instance.assetListRepo = value;
  }
}
