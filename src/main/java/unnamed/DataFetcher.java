package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

/**
 * A fetcher that can be polled for readiness and cancelled. Results arrive through FetchCallback.
 */
public interface DataFetcher {

    boolean isReady();

    void cancel();

    /**
     * Callback to receive success or failure from a fetch request.
     */
    interface FetchCallback {
        void onFetchReady(Key resolver, Object data, com.bumptech.glide.load.data.DataFetcher<?> fetcher, DataSource dataSource, Key originalKey);

        /**
         * Called when the load has failed.
         */
        void onFetchFailed(Key key, Exception error, com.bumptech.glide.load.data.DataFetcher<?> fetcher, DataSource dataSource);

        void reschedule();
    }
}
