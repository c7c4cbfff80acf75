package unnamed;

import android.graphics.Rect;
import android.net.Uri;

/**
 * What an image fetch needs to know about the asset it loads: where the picture is (a local file,
 * a content or Google Photos Uri, or a remote file name of its owner), its size and rotation.
 */
public interface AssetDescriptor {
    void setSelected(boolean selected);

    boolean isSelected();

    Rect getRect();

    String getRemoteFileName();

    int getRotationCw();

    Uri getUri2(float width, float height);

    boolean isUriAsset();

    boolean isGooglePhotosAsset();

    float getWidth();

    float getHeight();

    String getDataKey();

    String getOwnerIdString();

    boolean isOnlyRemote();
}
