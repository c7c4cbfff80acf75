/*
 * Wraps a displayable asset and a view rectangle as an image-loading key. Equality and hashing use
 * only the asset identifier, the rect and onlyRemote. The disk-cache digest instead hashes the
 * longer toString text, which also folds in rotation, EXIF orientation, video keyframe time and a
 * source detail. Other accessors delegate to the asset, choosing a URI by asset kind. The selected
 * flag is written by setRemote and read back by isRemote.
 */
package unnamed;

import android.graphics.Rect;
import android.net.Uri;

import com.rendania.client.model.GooglePhotosAsset;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.UriAsset;
import com.rendania.frame.model.DisplayableAsset;

import java.security.MessageDigest;

public class AssetCacheKey implements AssetDescriptor, ImageModel {
    public final Rect rect;
    public final DisplayableAsset asset;
    /**
     * Set through setRemote and returned by isRemote; it takes no part in equals, hashCode or the
     * disk digest.
     */
    public boolean selected;
    /**
     * Starts false in the constructor; it enters equals, hashCode and toString, and skipLocalFile
     * returns it.
     */
    public boolean onlyRemote;

    public AssetCacheKey(DisplayableAsset asset,
                         Rect viewRect) {
        this.asset = asset;
        this.rect = viewRect;
        this.onlyRemote = false;
    }

    public DisplayableAsset getAsset() {
        return asset;
    }

    public final String describeSource() {
        String srcType = "";
        // A local asset contributes its modification date, so an edited local file yields a
        // different disk-cache key; every other asset kind contributes its remote file name
        // instead.
        if (asset instanceof LocalAsset) {
            srcType = "|dateModified: " + ((LocalAsset) asset).getDateModified();
        } else {
            srcType = "|remoteFileName: " + asset.getRemoteFileName();

        }
        return srcType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetCacheKey that = (AssetCacheKey) o;
        if (this.onlyRemote != that.onlyRemote)
            return false;
        // XOR is true when exactly one asset is null, which fails equality; when both are null the
        // identifier check below is skipped.
        if ((this.asset == null) ^ (that.asset == null))
            return false;
        // Only the identifier is compared, so fields such as rotation do not affect equality even
        // though toString includes them.
        if (this.asset != null && !this.asset.getIdentifier().equals(that.asset.getIdentifier())) return false;
        if ((this.rect == null) ^ (that.rect == null))
            return false;
        return this.rect != null ? this.rect.equals(that.rect) : true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Combines the same fields as equals so equal keys hash equally; with a null rect and
        // onlyRemote false the result is 961 times the identifier's hash.
        hash = (this.asset != null) ? this.asset.getIdentifier().hashCode() : 0;
        hash = 31 * hash + (this.rect != null ? this.rect.hashCode() : 0);
        hash = 31 * hash + (this.onlyRemote ? 1 : 0);
        return hash;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        // Digests the full toString text rather than the equality fields, so rotation,
        // orientation, keyframe time and source detail all separate disk-cache entries.
        md.update(this.toString().getBytes());
    }

    @Override
    public String toString() {
        // Reads the asset with no null check, so toString, getLogInfo and the disk key all need a
        // non-null asset.
        return asset.getIdentifier() +
                "|rect:" + this.rect +
                "|rotCw:" + this.asset.getRotationCw() +
                "|or:" + this.asset.getExifOrientation() +
                "|keyframe: " + this.asset.getVideoKeyframeTimeSeconds() +
                "|onlyRemote:" + this.onlyRemote +
                describeSource();
    }

    @Override
    public void setRemote(boolean selected) {
        this.selected = selected;

    }

    @Override
    public Rect getUrlOptions() {
        return this.rect;
    }

    @Override
    public Rect getKey() {
        return this.rect;
    }

    /**
     * The asset's own file is always the whole picture, so a crop is still to be made.
     */
    @Override
    public boolean isCropped() {
        return false;
    }

    @Override
    public String getLogInfo() {
        return toString();
    }

    @Override
    public String getRemoteFileName() {
        return asset.getRemoteFileName();
    }


    @Override
    public int getRotationCw() {
        return this.asset.getRotationCw();
    }

    @Override
    public Uri getUri(float width, float height) {
        if (asset instanceof UriAsset) {
            if (((UriAsset) asset).getCachedFileName() != null) {
                return Uri.parse("file://" + ((UriAsset) asset).getCachedFileName());
            }
            return ((UriAsset) asset).getUri();
        } else if (asset instanceof GooglePhotosAsset) {
            return Uri.parse(AssetUrlsKt.googlePhotosUrl(
                    (GooglePhotosAsset)asset,
                    width,
                    height));
        }
        return null;
    }

    @Override
    public boolean isUriAsset() {
        return asset instanceof UriAsset;
    }

    @Override
    public boolean isRemoteUri() {
        return asset instanceof GooglePhotosAsset;
    }

    @Override
    public float getWidth() {
        return AssetUtil.getDisplayWidth(asset);
    }

    @Override
    public float getHeight() {
        return AssetUtil.getDisplayHeight(asset);
    }

    @Override
    public boolean isRemote() {
        return selected;
    }

    @Override
    public String getLocation() {
        return AssetUrlsKt.resolveLocalFilePath(asset);
    }

    @Override
    public String getOwnerId() {
        return this.asset.getOwnerId() != null ? this.asset.getOwnerId().toString() : null;
    }

    @Override
    public boolean skipLocalFile() {
        return this.onlyRemote;
    }
}
