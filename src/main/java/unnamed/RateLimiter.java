package unnamed;

import android.os.SystemClock;

/**
 * Token bucket: holds at most maxPermits, and one permit comes back every millisPerPermit.
 * A full bucket allows a burst of maxPermits at once.
 */
public class RateLimiter {
    private final long maxPermits;
    private final long millisPerPermit;
    private double permits;
    private long lastRefillMillis;

    public RateLimiter(long maxPermits, long millisPerPermit) {
        this.maxPermits = maxPermits;
        this.millisPerPermit = Math.max(1L, millisPerPermit);
        this.permits = maxPermits;
        this.lastRefillMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Takes the permits if that many are available and returns true; otherwise takes none.
     */
    public synchronized boolean tryAcquire(long count) {
        long now = SystemClock.elapsedRealtime();
        permits = Math.min(maxPermits, permits + (double) (now - lastRefillMillis) / millisPerPermit);
        lastRefillMillis = now;
        if (permits < count) {
            return false;
        }
        permits -= count;
        return true;
    }
}
