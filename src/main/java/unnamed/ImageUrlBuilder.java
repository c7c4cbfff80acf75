package unnamed;

import android.graphics.Rect;

import com.rendania.frame.util.Config;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Builds URLs for images using the configured base URL.
 * Supports thumbnails, rotation, and cropping.
 */
public class ImageUrlBuilder {

    /**
     * Returns the image host for the current configuration.
     */
    public static String getUrlPrefix() {
        Config config = Config.getInstance();
        if (config.isStagingBuild()) {
            return "";
        }
        return "";
    }

    public static String buildUrl(String assetGroupId, String assetId,
                                  String bucket, int widthInPx, int heightInPx,
                                  int degreesRotated, Rect crop) {
        StringBuilder thumbnail = new StringBuilder("quality_95__rt_fill");

        if (widthInPx > 0) {
            thumbnail.append("__width_").append(widthInPx);
        }

        if (heightInPx > 0) {
            thumbnail.append("__height_").append(heightInPx);
        }

        if (degreesRotated != 0) {
            thumbnail.append("__rotate_").append(degreesRotated);
        }

        if (crop != null) {
            thumbnail.append("__crop_");
            thumbnail.append(crop.width()).append(":").append(crop.height());
            thumbnail.append(":nowe:");
            thumbnail.append(crop.left).append(":").append(crop.top);
        }

        String path;
        if (assetGroupId == null) {
            path = thumbnail.toString() + "__" + assetId;
        } else {
            path = assetGroupId + "/" + thumbnail.toString() + "__" + assetId;
        }

        String backendRoot = UrlFormatter.backendRoot(bucket);
        if (backendRoot != null) {
            // A backend named by the API setting (a local one in tests) also serves the images, by path.
            return backendRoot + path;
        }
        return String.format("https://%s/%s/%s", getUrlPrefix(), bucket, path);
    }

    /**
     * Check if a URL is trusted based on its host.
     *
     * @param url The URL to check
     * @return true if the URL is null or its host is or lies under a trusted domain, false otherwise
     */
    public static boolean isTrustedHost(String url) {
        if (url == null) {
            return true;
        }
        String host;
        try {
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return isHostInDomain(host, "mediahub.example") || isHostInDomain(host, "displayco.example");
    }

    private static boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

}
