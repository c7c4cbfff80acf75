/*
 * Glide model loader that streams image bytes for any DisplayableAsset. handles accepts every
 * asset. buildLoadData wraps the asset in a cache key and gives that key, the call factory, the
 * content resolver and the requested size to a LocalImageFetcher.
 */
package unnamed;

import android.content.ContentResolver;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.rendania.client.imageloading.glide.ClientGlideModule;
import com.rendania.frame.model.DisplayableAsset;

import java.io.InputStream;

import okhttp3.Call;

public class AssetStreamModelLoader implements ModelLoader<DisplayableAsset, InputStream> {
    public final ClientGlideModule glideModule;
    public final ContentResolver contentResolver;
    public final Call.Factory assetStore;

    public AssetStreamModelLoader(ClientGlideModule glideModule, Call.Factory assetStore, ContentResolver contentResolver) {
        this.glideModule = glideModule;
        this.assetStore = assetStore;
        this.contentResolver = contentResolver;
    }

    @Override
    public boolean handles(DisplayableAsset model) {
        // Returning true sends every DisplayableAsset model that Glide sees to this loader.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(DisplayableAsset asset, int width, int height, Options options) {
        // The same key object is used for Glide's cache entry and for the fetcher, so a cached
        // result and a fresh fetch refer to the same asset.
        AssetCacheKey cacheKey = new AssetCacheKey(asset, null);
        return new LoadData<>(cacheKey, new LocalImageFetcher(cacheKey, assetStore, contentResolver, width, height));
    }
}
