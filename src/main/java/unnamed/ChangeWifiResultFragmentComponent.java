package unnamed;

import com.rendania.client.ui.framesetup.change.ChangeWifiResultFragment;

/**
 * Fragment component view that injects ChangeWifiResultFragment's fields.
 */
public interface ChangeWifiResultFragmentComponent {
  void injectChangeWifiResultFragment(ChangeWifiResultFragment fragment);
}
