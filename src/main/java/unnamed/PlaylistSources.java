package unnamed;

import android.content.Context;

import com.rendania.frame.model.Playlist;

/**
 * Whether a playlist's photos can be reached from this phone. Playlists kept on the server are
 * always available; a phone folder is available only on the phone it comes from while the folder
 * still exists there.
 */
public final class PlaylistSources {

    private PlaylistSources() {
    }

    public static boolean isAvailable(Playlist playlist, Context context) {
        String localIdentifier = playlist.getLocalIdentifier();
        if (localIdentifier == null || !localIdentifier.contains(":") || PlaylistUtilsKt.isGooglePhotos(playlist)) {
            return true;
        }
        if (!DeviceIdUtil.isOwnDeviceId(localIdentifier)) {
            return false;
        }
        String folderId = DeviceIdUtil.stripDeviceId(localIdentifier, true);
        return folderId != null && AssetQuery.findFolder(context, folderId) != null;
    }
}
