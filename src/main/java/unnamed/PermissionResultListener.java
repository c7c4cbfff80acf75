/*
 * Single-method callback that is handed a NotificationSettingsFragment.
 */
package unnamed;

import com.rendania.client.ui.permissions.NotificationSettingsFragment;

public interface PermissionResultListener {
  void onPermissionResult(NotificationSettingsFragment fragment);
}
