package unnamed;

import android.net.Uri;

import com.rendania.frame.util.Config;

/**
 * Turns image references from the backend into URLs the image loaders can fetch: bare file names
 * and host-less paths are placed on the image host of the current build.
 */
public class UrlFormatter {

    /**
     * The image host: the production bucket is served under its own name, the staging bucket
     * from S3.
     */
    public static String imageHost() {
        return Config.getInstance().isStagingBuild() ? "example-staging-assets.s3.amazonaws.com" : "images.example";
    }

    /**
     * "abc.jpg" gives "https://images.example/abc.jpg" (on production).
     */
    public static String imageUrlForFileName(String fileName) {
        return "https://" + imageHost() + "/" + Uri.encode(fileName, "/");
    }

    /**
     * A URI with a scheme and host is returned unchanged; a relative one is resolved on the image
     * host over https.
     */
    public static Uri formatUri(Uri uri) {
        if (uri == null || (uri.getScheme() != null && uri.getHost() != null)) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().scheme("https").encodedAuthority(imageHost());
        String path = uri.getEncodedPath();
        if (path != null && !path.startsWith("/")) {
            builder.encodedPath("/" + path);
        }
        return builder.build();
    }

    public static Uri format(Uri uri) {
        return formatUri(uri);
    }

    /**
     * The same image at another size: the server reads the size from the URL's w= and h=
     * parameters, so their first occurrences take the new values.
     */
    public static String sizedUrl(String url, int width, int height) {
        String sized = url.replaceFirst("w=[\\d]+", "w=" + width).replaceFirst("h=[\\d]+", "h=" + height);
        return format(Uri.parse(sized)).toString();
    }
}
