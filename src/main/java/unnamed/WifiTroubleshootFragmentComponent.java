package unnamed;

import com.rendania.client.ui.framesetup.change.WifiTroubleshootFragment;

/**
 * Fragment component view that injects WifiTroubleshootFragment's fields.
 */
public interface WifiTroubleshootFragmentComponent {
  void injectWifiTroubleshootFragment(WifiTroubleshootFragment fragment);
}
