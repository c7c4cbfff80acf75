package unnamed;

import android.graphics.Rect;
import android.net.Uri;

/**
 * What an image fetch needs to know about the asset it loads: where the picture is (a local file,
 * a content or Google Photos Uri, or a remote file name of its owner), its size, rotation and
 * crop, and whether the picture last came from the server.
 */
public interface AssetDescriptor {
    void setRemote(boolean remote);

    boolean isRemote();

    Rect getUrlOptions();

    String getRemoteFileName();

    int getRotationCw();

    Uri getUri(float width, float height);

    boolean isUriAsset();

    boolean isRemoteUri();

    float getWidth();

    float getHeight();

    String getLocation();

    String getOwnerId();

    boolean skipLocalFile();
}
