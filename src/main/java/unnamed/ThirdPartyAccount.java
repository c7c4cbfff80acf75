package unnamed;

import com.rendania.client.model.GooglePhotosPlaylist;

import java.util.List;

/**
 * A linked photo account (Google Photos) as its listeners see it after a change: the albums
 * it offers.
 */
public interface ThirdPartyAccount {
    List<GooglePhotosPlaylist> getPlaylists();
}
