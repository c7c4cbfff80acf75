/*
 * Tracks active request jobs by cache key in two maps, chosen by each job's isFlagged(), so one
 * key can hold one flagged job and one regular job at the same time.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Map from request cache keys to their active requests. */
public final class ActiveRequestMap {

  public final Map<CacheKey, RequestJob<?>> regularRequests = new HashMap<>();
  public final Map<CacheKey, RequestJob<?>> flaggedRequests = new HashMap<>();

  public RequestJob<?> getRequest(
      CacheKey cacheKey,
      boolean isFlaggedData
  ) {
    return getRequestMap(isFlaggedData).get(cacheKey);
  }

  public void putRequest(CacheKey cacheKey, RequestJob<?> caller) {
    getRequestMap(caller.isFlagged()).put(cacheKey, caller);
  }

  public void removeRequest(
      CacheKey cacheKey,
      RequestJob<?> imageCaller
  ) {
    Map<CacheKey, RequestJob<?>> activeRequests =
        getRequestMap(imageCaller.isFlagged());
    // Removes only if the stored job equals the caller, so a job that was replaced under the same
    // key can't evict its successor.
    if (imageCaller.equals(activeRequests.get(cacheKey))) {
      activeRequests.remove(cacheKey);
    }
  }

  public final Map<CacheKey, RequestJob<?>> getRequestMap(boolean isFlaggedData) {
    return isFlaggedData ? flaggedRequests : regularRequests;
  }
}
