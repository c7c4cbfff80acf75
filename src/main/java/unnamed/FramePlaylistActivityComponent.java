package unnamed;

import com.rendania.client.ui.frameplaylist.FramePlaylistActivity;

/**
 * What FramePlaylistActivity's injecting base finds in its activity component.
 */
public interface FramePlaylistActivityComponent {
  void injectFramePlaylistActivity(FramePlaylistActivity activity);
}
