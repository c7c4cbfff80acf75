/*
 * Listener with empty sync-done and asset-updated hooks for subclasses to override.
 */
package com.rendania.client.data;

import java.util.UUID;

public class SyncCallback extends ListenerRegistry.Listener {

    public void onDone() {}

    public void onAssetUpdated(long total, UUID senderId) {}

}
