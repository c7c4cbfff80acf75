/*
 * Glide factory whose build returns a loader that accepts every DisplayableAsset. Each load is
 * keyed by an AssetCacheKey with a null crop. A LocalImageFetcher fetches it with the HTTP client,
 * the content resolver and the requested size.
 */
package unnamed;

import android.content.ContentResolver;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.rendania.client.imageloading.glide.ClientGlideModule;
import com.rendania.frame.model.DisplayableAsset;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Loads an asset's whole picture, cached under the asset's key without a crop.
 */
public class DisplayableAssetLoaderFactory implements ModelLoaderFactory<DisplayableAsset, InputStream> {
    public final ClientGlideModule module;
    public final Call.Factory client;
    public final ContentResolver resolver;

    public DisplayableAssetLoaderFactory(ClientGlideModule module, Call.Factory client, ContentResolver resolver) {
        this.module = module;
        this.client = client;
        this.resolver = resolver;
    }

    @NonNull
    @Override
    public ModelLoader<DisplayableAsset, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<DisplayableAsset, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull DisplayableAsset asset, int width, int height, @NonNull Options options) {
                // The key carries no size while the fetcher gets width and height, so requests at
                // different sizes share one cache key.
                AssetCacheKey key = new AssetCacheKey(asset, null);
                return new LoadData<>(key, new LocalImageFetcher(key, client, resolver, width, height));
            }

            @Override
            public boolean handles(@NonNull DisplayableAsset asset) {
                // Every asset is accepted, whatever its source.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }
}
