/*
 * Adds enabled, loading and cancelled queries plus a pending request to BaseState.
 */
package unnamed;

public interface ChannelState extends BaseState {
    boolean isEnabled();

    PendingRequest<?> getPendingRequest();

    boolean isLoading();

    boolean isCancelled();
}
