package com.rendania.client.ui.framesetup.change;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ComponentFragment;
import unnamed.FragmentComponent;

/**
 * Hilt base of ChangeWifiResultFragment: the screen shown while the phone looks for the frame.
 */
public abstract class Hilt_ChangeWifiResultFragment extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectChangeWifiResultFragment(UnsafeCasts.<ChangeWifiResultFragment>unsafeCast(this));
  }
}
