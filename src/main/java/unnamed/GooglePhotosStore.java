package unnamed;

import android.content.Context;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.ThirdPartyAccountListener;
import com.rendania.client.model.GooglePhotosPlaylist;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Photos albums loaded so far, in the order the pages arrived. The loaders tell the
 * ThirdPartyAccountListeners when the last page is in.
 */
public class GooglePhotosStore extends ListenerRegistry<ThirdPartyAccountListener> implements ThirdPartyAccount {
  private final List<GooglePhotosPlaylist> playlists = new ArrayList<>();

  @Override
  public synchronized List<GooglePhotosPlaylist> getPlaylists() {
    return new ArrayList<>(playlists);
  }

  public synchronized void addPlaylists(List<GooglePhotosPlaylist> page) {
    playlists.addAll(page);
  }

  public synchronized void clear(Context context) {
    playlists.clear();
  }
}
