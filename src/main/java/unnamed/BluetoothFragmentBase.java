package unnamed;

import com.rendania.client.ui.framesetup.change.WifiBluetoothFragment;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of WifiBluetoothFragment: Bluetooth and permission checks of the change Wi-Fi flow.
 */
public abstract class BluetoothFragmentBase extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectWifiBluetoothFragment(UnsafeCasts.<WifiBluetoothFragment>unsafeCast(this));
  }
}
