/*
 * Analytics parameters for a successful load, all computed once in the constructor. It records
 * elapsed time from the loader's start in milliseconds and in seconds (for example, 1234 ms
 * becomes 1.234), success as true, the loader's photo source, the cache flag and the number of
 * assets delivered. The fields keep the inputs; the map holds the values.
 */
package unnamed;

import com.rendania.client.analytics.ClientAnalytics;

import java.util.HashMap;
import java.util.List;

public class LoadedEventParams extends HashMap<String, Object> {
    public final AssetLoader assetLoader;
    public final boolean fromCache;
    public final List assets;

    public LoadedEventParams(final AssetLoader assetLoader, final boolean fromCache, final List assets) {
        this.assetLoader = assetLoader;
        this.fromCache = fromCache;
        this.assets = assets;

        long elapsed = System.currentTimeMillis() - AssetLoader.getStartTime(assetLoader);
        put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, elapsed);
        put(ClientAnalytics.KEY_ELAPSED_TIME, elapsed / 1000D);
        put(ClientAnalytics.KEY_DURATION, elapsed / 1000D);
        put(ClientAnalytics.KEY_BOOLEAN_SUCCESS, true);
        put(ClientAnalytics.KEY_PHOTO_SOURCE, assetLoader.getPhotoSource());
        put(ClientAnalytics.KEY_FROM_CACHE, fromCache);
        put(ClientAnalytics.KEY_INT_ASSET_COUNT, assets.size());
    }
}
