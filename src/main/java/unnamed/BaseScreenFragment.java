package unnamed;

import com.rendania.client.ui.framesetup.change.WifiCredentialsFragment;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of WifiCredentialsFragment: the network and password step of the change Wi-Fi flow.
 */
public abstract class BaseScreenFragment extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectWifiCredentialsFragment(UnsafeCasts.<WifiCredentialsFragment>unsafeCast(this));
  }
}
