/*
 * Static setters that write each injected dependency straight into its field on a
 * MemberAssetGridFragment; nothing checks for null or for a value set twice.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.asset_list.members.MemberAssetGridFragment;
import com.rendania.client.ui.debug.DebugSettings;

/**
 * Sets the injected members of MemberAssetGridFragment.
 */
public final class MemberAssetGridFragmentInjector {
  private MemberAssetGridFragmentInjector() {
  }

  public static void injectDebugSettings(MemberAssetGridFragment instance, DebugSettings value) {
    instance.debugSettings = value;
  }

  public static void injectAnalytics(MemberAssetGridFragment instance, ClientAnalytics value) {
    instance.clientAnalytics = value;
  }
}
