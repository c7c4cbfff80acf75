/*
 * Callback that takes a single WifiFailureFragment.
 */
package unnamed;

public interface ItemConsumer {
    void accept(WifiFailureFragment wifiFailureFragment);
}
