package unnamed;

/**
 * Cancellation signal of one asset load: the fragment cancels it when a newer load replaces it,
 * and the builders check it between steps to give up early.
 */
public class AssetLoadState {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
