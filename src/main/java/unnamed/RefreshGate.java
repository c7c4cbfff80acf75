package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

/**
 * Tracks the time of the last refresh and reports when an hour has passed since then.
 */
public final class RefreshGate {
  public final Clock clock;
  public long lastTimeMillis;

  /**
   * Creates an instance of {@link RefreshGate} with the given clock.
   */
  public RefreshGate(Clock clock) {
    Preconditions.checkNotNull(clock);
    this.clock = clock;
  }

  /**
   * Resets the last refresh time to 0.
   */
  public final void reset() {
    this.lastTimeMillis = 0L;
  }

  /**
   * Records the current clock time as the last refresh time.
   */
  public final void markNow() {
    this.lastTimeMillis = this.clock.currentTimeMillis();
  }

  /**
   * Returns true if nothing was recorded yet or an hour has passed since the last refresh.
   */
  public final boolean isExpired(long durationSeconds) {
    // Zero means never marked or reset, which always counts as expired.
    if (this.lastTimeMillis == 0L) {
      return true;
    }

    // The window is one hour: 60 × 60 × 1000 = 3,600,000 ms.
    long durationMillis = 3600000L;
    return this.clock.currentTimeMillis() - this.lastTimeMillis >= durationMillis;
  }
}
