package com.rendania.client.ui.permissions;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ComponentFragment;
import unnamed.FragmentComponent;

/**
 * Hilt base of PermissionsFragment: on attach, the fragment component sets its members (analytics,
 * the user repository and its activity's permission prompt controller).
 */
public abstract class Hilt_PermissionsFragment extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.onPermissionResult(UnsafeCasts.<PermissionsFragment>unsafeCast(this));
  }
}
