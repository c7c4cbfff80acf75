/*
 * Static setter, injectUserRepository, that only assigns the given UserAccountRepo to
 * FramePlaylistListFragment.userAccountRepo, so a null argument is stored as is.
 */
package unnamed;

import com.rendania.client.ui.frameplaylist.FramePlaylistListFragment;

/**
 * Sets the injected members of FramePlaylistListFragment.
 */
public final class FramePlaylistListFragmentInjector {
  private FramePlaylistListFragmentInjector() {
  }

  public static void injectUserRepository(FramePlaylistListFragment instance, UserAccountRepo value) {
    instance.userAccountRepo = value;
  }
}
