package unnamed;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of FrameNotificationFragment: a frame's notification settings screen, whose fields
 * and view model come from the fragment component.
 */
public abstract class Hilt_FrameNotificationFragment extends ComponentFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectFrameNotificationFragment(UnsafeCasts.<FrameNotificationFragment>unsafeCast(this));
  }
}
