/*
 * A single-method callback that is handed a PermissionsFragment.
 */
package unnamed;

import com.rendania.client.ui.permissions.PermissionsFragment;

public interface PermissionCallback {
    void onPermissionResult(PermissionsFragment permissionsFragment);
}
