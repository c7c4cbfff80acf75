package unnamed;

import com.rendania.client.ui.bluetooth.DbgBluetoothActivity;

/**
 * What DbgBluetoothActivity's injecting base finds in its activity component.
 */
public interface DbgBluetoothActivityComponent {
  void injectDbgBluetoothActivity(DbgBluetoothActivity activity);
}
