package unnamed;

import com.rendania.client.ui.framesetup.change.WifiTroubleshootFragment;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of WifiTroubleshootFragment: the frame-not-found step of the change Wi-Fi flow.
 */
public abstract class TroubleshootFragmentBase extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectWifiTroubleshootFragment(UnsafeCasts.<WifiTroubleshootFragment>unsafeCast(this));
  }
}
