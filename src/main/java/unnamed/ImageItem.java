package unnamed;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * A picture stored as a file on the server (an avatar or a person's thumbnail), or found at a URL.
 * Two items with the same URL and file name are the same picture to Glide's caches.
 */
public class ImageItem implements ImageModel {
    public final String url;
    public final String fileName;

    public ImageItem(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /** The part of the picture to show; null shows the file as it is. */
    public Rect getCropRect() {
        return null;
    }

    @Override
    public Rect getKey() {
        return getCropRect();
    }

    @Override
    public int getRotationCw() {
        return 0;
    }

    @Override
    public float getWidth() {
        return 0;
    }

    @Override
    public float getHeight() {
        return 0;
    }

    /** A server file without a crop is already the picture to show. */
    @Override
    public boolean isCropped() {
        return getCropRect() == null;
    }

    @Override
    public String getLogInfo() {
        return "[url: " + url + "][fileName: " + fileName + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageItem that = (ImageItem) o;
        return Objects.equals(url, that.url) && Objects.equals(fileName, that.fileName)
                && Objects.equals(getCropRect(), that.getCropRect());
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, fileName, getCropRect());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((url + "|" + fileName + "|" + getCropRect()).getBytes(StandardCharsets.UTF_8));
    }
}
