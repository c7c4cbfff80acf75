package unnamed;

import com.rendania.client.ui.framesetup.change.ChangeWifiInfoFragment;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of ChangeWifiInfoFragment: the frame's Wi-Fi info screen.
 */
public abstract class Hilt_ChangeWifiInfoFragment extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectChangeWifiInfoFragment(UnsafeCasts.<ChangeWifiInfoFragment>unsafeCast(this));
  }
}
