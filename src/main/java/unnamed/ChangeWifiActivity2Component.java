package unnamed;

import com.rendania.client.ui.framesetup.change.ChangeWifiActivity2;

/**
 * What ChangeWifiActivity2's injecting base finds in its activity component.
 */
public interface ChangeWifiActivity2Component {
  void injectChangeWifiActivity2(ChangeWifiActivity2 activity);
}
