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
     * Where the image files lie: "https://images.example/" on production. A backend named by the
     * API setting (a local one in tests) also serves them, from the bucket path the S3 client
     * stores them under there.
     */
    public static String imageRoot() {
        String root = backendRoot(UploadManager.getS3BucketName());
        return root != null ? root : "https://" + imageHost() + "/";
    }

    /** "<backend>/<bucket>/" for a backend named by the API setting, else null. */
    public static String backendRoot(String bucket) {
        String backend = Config.getApiBaseUrlSetting();
        return backend == null ? null : Uri.parse(backend).buildUpon().appendPath(bucket).build() + "/";
    }

    /**
     * "abc.jpg" gives "https://images.example/abc.jpg" (on production).
     */
    public static String imageUrlForFileName(String fileName) {
        return imageRoot() + Uri.encode(fileName, "/");
    }

    /**
     * A URI with a scheme and host is returned unchanged; a relative one is resolved on the image
     * root.
     */
    public static Uri formatUri(Uri uri) {
        if (uri == null || (uri.getScheme() != null && uri.getHost() != null)) {
            return uri;
        }
        Uri root = Uri.parse(imageRoot());
        Uri.Builder builder = uri.buildUpon().scheme(root.getScheme()).encodedAuthority(root.getEncodedAuthority());
        String path = uri.getEncodedPath();
        if (path != null) {
            builder.encodedPath(root.getEncodedPath() + (path.startsWith("/") ? path.substring(1) : path));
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
