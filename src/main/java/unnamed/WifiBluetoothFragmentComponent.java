package unnamed;

import com.rendania.client.ui.framesetup.change.WifiBluetoothFragment;

/**
 * Fragment component view that injects WifiBluetoothFragment's fields.
 */
public interface WifiBluetoothFragmentComponent {
  void injectWifiBluetoothFragment(WifiBluetoothFragment fragment);
}
