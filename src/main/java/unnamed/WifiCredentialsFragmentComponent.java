package unnamed;

import com.rendania.client.ui.framesetup.change.WifiCredentialsFragment;

/**
 * Fragment component view that injects WifiCredentialsFragment's fields.
 */
public interface WifiCredentialsFragmentComponent {
  void injectWifiCredentialsFragment(WifiCredentialsFragment fragment);
}
