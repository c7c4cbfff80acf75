package unnamed;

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
        void onFetchReady(CacheKey resolver, Object data, ResourceFetcher<?> fetcher, FetchSource dataSource, CacheKey originalKey);

        /**
         * Called when the load has failed.
         */
        void onFetchFailed(CacheKey key, Exception error, ResourceFetcher<?> fetcher, FetchSource dataSource);

        void reschedule();
    }
}
