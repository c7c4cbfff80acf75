/*
 * Registers a Glide model loader that turns an AssetCacheKey into an InputStream. Each call to
 * build returns a loader whose load data is keyed by the AssetCacheKey itself. That data is
 * fetched by a LocalImageFetcher, which gets the HTTP call factory, the content resolver and the
 * requested target size from this factory's fields.
 */
package unnamed;

import android.content.ContentResolver;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.rendania.client.imageloading.glide.ClientGlideModule;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Loads an asset's picture for its cache key, from the phone or from the server.
 */
public class AssetCacheKeyLoaderFactory implements ModelLoaderFactory<AssetCacheKey, InputStream> {
    public final ClientGlideModule module;
    public final Call.Factory client;
    public final ContentResolver resolver;

    public AssetCacheKeyLoaderFactory(ClientGlideModule module, Call.Factory client, ContentResolver resolver) {
        this.module = module;
        this.client = client;
        this.resolver = resolver;
    }

    @NonNull
    @Override
    public ModelLoader<AssetCacheKey, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<AssetCacheKey, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull AssetCacheKey key, int width, int height, @NonNull Options options) {
                // The key also serves as Glide's cache key for this load, so requests with equal
                // keys share cached results. The target width and height go to the fetcher
                // unchanged.
                return new LoadData<>(key, new LocalImageFetcher(key, client, resolver, width, height));
            }

            @Override
            public boolean handles(@NonNull AssetCacheKey key) {
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }
}
