/*
 * Supplies an image InputStream for one asset description, reading a local content or file URI, a
 * direct remote URI, a URL built from a remote file name, or a keyframe extracted from a video.
 * loadData picks the source and stores the fetcher it creates in a field, so cleanup, cancel and
 * getDataSource act on whatever was used. A FileNotFoundException from a local read is routed
 * through a wrapping callback that retries with the remote file name, looked up in the local
 * database when needed.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Pair;

import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.AppLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;

public class LocalImageFetcher implements DataFetcher<InputStream> {
    public static final String TAG = "n22";

    /**
     * Describes what to load and receives the setRemote flag; width and height go into every URI
     * and URL built from it.
     */
    public final AssetDescriptor loadable;
    public final Call.Factory modelLoader;
    public final ContentResolver resolver;
    /**
     * Set only while a local URI is read and reset to null when that read hits
     * FileNotFoundException, so getDataSource then reports the HTTP fetch.
     */
    public StreamLocalUriFetcher contentFetcher;
    public OkHttpStreamFetcher httpFetcher;
    /**
     * Kept so cleanup can close the extracted keyframe stream; cancel does not touch it.
     */
    public InputStream videoStream;
    public final int width;
    public final int height;

    public LocalImageFetcher(AssetDescriptor loadable, Call.Factory modelLoader, ContentResolver resolver, int w, int h) {
        this.loadable = loadable;
        this.modelLoader = modelLoader;
        this.resolver = resolver;
        this.width = w;
        this.height = h;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Uri uri;

        // Branch order sets precedence: a URI asset with a remote file name goes straight to the
        // network, a local path is used only when skipLocalFile is false, and a remote name is the
        // last choice before throwing.
        if (loadable.isUriAsset()) {
            if (loadable.getRemoteFileName() != null) {
                loadFromRemoteName(
                    priority,
                    loadable.getRemoteFileName(),
                    loadable.getOwnerId(),
                        callback
                );
                return;
            }

            uri = loadable.getUri(width, height);
        } else if (loadable.isRemoteUri()) {
            loadFromUri(priority, loadable.getUri(width, height), callback);
            return;
        } else if (loadable.getLocation() != null && !loadable.skipLocalFile()) {
            uri = Uri.parse("file://" + loadable.getLocation());
        } else if (loadable.getRemoteFileName() != null) {
            loadFromRemoteName(
                priority,
                loadable.getRemoteFileName(),
                loadable.getOwnerId(),
                 callback
                );
            return;
        } else {
            throw new IllegalStateException("This LoadableInformation has no image to load: " +
                loadable);
        }

        // Wraps the caller's callback for local reads: data passes straight through, only
        // FileNotFoundException triggers the remote fallback, and any other error reaches the
        // caller unchanged.
        DataFetcher.DataCallback<InputStream> remoteUrlCallback = new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream stream) {
                callback.onDataReady(stream);
            }

            @Override
            public void onLoadFailed(Exception e) {
                if (e instanceof FileNotFoundException) {
                    contentFetcher = null;

                    // The local file is missing: fall back to the remote file if one can be found.
                    String remoteFileName = loadable.getRemoteFileName();

                    if ((remoteFileName == null) && loadable.isUriAsset()) {
                        // A URI asset without a remote name on the descriptor is looked up in the
                        // database by its location; other descriptors get no lookup.
                        remoteFileName = queryRemoteFileName(loadable);
                    }

                    if (remoteFileName == null) {
                        callback.onLoadFailed(e);
                    } else {
                        loadFromRemoteName(priority, remoteFileName, loadable.getOwnerId(), callback);
                    }
                } else {
                    callback.onLoadFailed(e);
                }
            }
        };

        // Videos are served as an extracted keyframe, not through StreamLocalUriFetcher.
        if (loadable instanceof AssetCacheKey && ((AssetCacheKey)loadable).getAsset().isVideo()) {
            // Only an AssetCacheKey wrapping a video takes this path, decoding a frame at the
            // asset's keyframe time from a content URI for UriAsset and from the file location
            // otherwise.
            DisplayableAsset asset = ((AssetCacheKey)loadable).getAsset();

            try {
                Pair generatedStream;
                if (asset instanceof UriAsset) {
                    generatedStream = VideoUtils.extractFrameFromUri(
                        ClientApplication.Companion.getContext(),
                        loadable.getUri(width, height),
                        asset.getVideoKeyframeTimeSeconds());
                } else {
                    generatedStream = VideoUtils.extractFrameFromPath(
                        loadable.getLocation(), asset.getVideoKeyframeTimeSeconds());
                }

                // A null result is treated like a missing file so the remote fallback still
                // applies.
                if (generatedStream == null) {
                    remoteUrlCallback.onLoadFailed(new FileNotFoundException(
                        "cannot find image for video " + asset.getIdentifier()));
                } else {
                    videoStream = (InputStream) generatedStream.first;

                    callback.onDataReady(videoStream);
                }
            } catch (FileNotFoundException e) {
                remoteUrlCallback.onLoadFailed(e);
            } catch (IllegalArgumentException e) {
                // Rewrapped as FileNotFoundException so a bad extraction argument also falls back
                // to the remote file instead of failing outright.
                remoteUrlCallback.onLoadFailed(new FileNotFoundException(e.getMessage()));
            }
            return;
        }

        contentFetcher = new StreamLocalUriFetcher(resolver, uri);

        // Marks the descriptor as not remote before the local read; a later fallback through
        // loadFromRemoteName sets it back to true.
        loadable.setRemote(false);
        contentFetcher.loadData(priority, remoteUrlCallback);
    }

    public final void loadFromUri(Priority priority, Uri uri, DataFetcher.DataCallback<? super InputStream> callback) {
        loadable.setRemote(false);

        httpFetcher = new OkHttpStreamFetcher(modelLoader, new GlideUrl(uri.toString()));
        httpFetcher.loadData(priority, callback);
    }

    public final void loadFromRemoteName(
            Priority priority,
            String remoteFileName,
            String ownerIdStr,
            DataFetcher.DataCallback<? super InputStream> callback) {
        // A null owner id defaults to the current user's id as a string.
        String ownerId = ownerIdStr == null ? UserAccountRepo.Companion.getCurrentUserId().toString() :
            ownerIdStr;
        String url;

        // A name like "folder/file.jpg" passes "folder" and "file.jpg" to the builder; only the
        // first two parts are used, so "a/b/c" passes "a" and "b", while a name without a slash
        // passes null first.
        if (remoteFileName.contains("/")) {
            String[] remoteFileElements = remoteFileName.split("/");

            url = ImageUrlBuilder.buildUrl(
                remoteFileElements[0],
                remoteFileElements[1],
                ownerId,
                width, height, loadable.getRotationCw(), loadable.getUrlOptions()
            );
        } else {
            url = ImageUrlBuilder.buildUrl(
                null,
                remoteFileName,
                ownerId,
                width, height, loadable.getRotationCw(), loadable.getUrlOptions()
            );
        }

        loadable.setRemote(true);
        httpFetcher = new OkHttpStreamFetcher(modelLoader, new GlideUrl(url));
        httpFetcher.loadData(priority, callback);
    }

    public final String queryRemoteFileName(AssetDescriptor loadable) {
        String uri = loadable.getLocation();
        // The same location is bound to both placeholders, matching it against either the uri or
        // the cached_file_name column.
        String[] selectionArgs = new String[]{uri, uri};
        List<UriAsset> possibleAssets = AssetQuery.queryUriAssets(
            Store.getInstance(),
            "uri = ? OR cached_file_name = ?",
            selectionArgs,
            null,
            null);

        if (possibleAssets.size() > 1) {
            AppLog.assertFail("probably not possible due to uniqueness on db");
        }

        // Returns the first non-null remote file name in row order, or null when no row has one or
        // the query returns no rows.
        for (UriAsset possibleAsset : possibleAssets) {
            String possibleRemoteFileName = possibleAsset.getRemoteFileName();

            if (possibleRemoteFileName != null) {
                AppLog.error(TAG,
                    "tryToFindRemoteFileNameInLocalDatabase found remote file name");
                return possibleRemoteFileName;
            }
        }

        return null;
    }

    @Override
    public void cleanup() {
        // Releases each fetcher that was created; an IOException from closing the video stream is
        // ignored so cleanup still finishes.
        if (httpFetcher != null) {
            httpFetcher.cleanup();
        }
        if (contentFetcher != null) {
            contentFetcher.cleanup();
        }
        if (videoStream != null) {
            try {
                videoStream.close();
            } catch (IOException exception) {
                // continue with cleanup
            }
        }
    }

    @Override
    public void cancel() {
        if (httpFetcher != null) {
            httpFetcher.cancel();
        }
        if (contentFetcher != null) {
            contentFetcher.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // contentFetcher is checked first because it is nulled on a local miss; when neither
        // fetcher exists, as after the video path, LOCAL is reported.
        if (contentFetcher != null) {
            return contentFetcher.getDataSource();
        } else if (httpFetcher != null) {
            return httpFetcher.getDataSource();
        } else {
            return DataSource.LOCAL;
        }
    }
}
