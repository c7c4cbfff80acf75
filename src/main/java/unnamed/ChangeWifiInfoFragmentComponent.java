package unnamed;

import com.rendania.client.ui.framesetup.change.ChangeWifiInfoFragment;

/**
 * Fragment component view that injects ChangeWifiInfoFragment's fields.
 */
public interface ChangeWifiInfoFragmentComponent {
  void injectChangeWifiInfoFragment(ChangeWifiInfoFragment fragment);
}
