package com.rendania.client.ui.feed;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ComponentFragment;
import unnamed.FragmentComponent;

/**
 * Hilt base of ActivityFeedItemFragment: its fields come from the fragment component and its view model from the Hilt view model factory.
 */
public abstract class Hilt_ActivityFeedItemFragment extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectActivityFeedItemFragment(UnsafeCasts.<ActivityFeedItemFragment>unsafeCast(this));
  }
}
