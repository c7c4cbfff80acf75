/*
 * build returns a loader that turns each ImageItem into a URL and streams it through Glide's
 * OkHttpStreamFetcher over the given Call.Factory. The item itself is the load's key, so
 * ImageItem's equals, hashCode and disk-cache key decide what Glide reuses.
 */
package unnamed;

import android.content.ContentResolver;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.rendania.client.imageloading.glide.ClientGlideModule;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Downloads an ImageItem: from its URL when it has one, otherwise its server file at the size
 * asked for.
 */
public class ImageItemLoaderFactory implements ModelLoaderFactory<ImageItem, InputStream> {
    public final ClientGlideModule module;
    public final Call.Factory client;
    public final ContentResolver resolver;

    public ImageItemLoaderFactory(ClientGlideModule module, Call.Factory client, ContentResolver resolver) {
        this.module = module;
        this.client = client;
        this.resolver = resolver;
    }

    @NonNull
    @Override
    public ModelLoader<ImageItem, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<ImageItem, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull ImageItem item, int width, int height, @NonNull Options options) {
                // Width and height are the size Glide asks for. Rotation and crop come from the
                // item, which are 0 and null for a plain ImageItem.
                String url = item.getUrl() != null ? item.getUrl()
                        : ImageUrlBuilder.buildUrl(null, item.getFileName(), null, width, height, item.getRotationCw(), item.getCropRect());
                return new LoadData<>(item, new OkHttpStreamFetcher(client, new GlideUrl(url)));
            }

            @Override
            public boolean handles(@NonNull ImageItem item) {
                // Items with neither a URL nor a file name are refused, which leaves them to other
                // loaders or to fail.
                return item.getUrl() != null || item.getFileName() != null;
            }
        };
    }

    /**
     * There is nothing to release here; the client is not closed.
     */
    @Override
    public void teardown() {
    }
}
