/*
 * Relays content-change notifications to a ConfigWatcher by refreshing it and then dispatching the
 * change, in that order.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver2 extends ContentObserver {
    public final ConfigWatcher host;

    public ContentChangeObserver2(ConfigWatcher watcher, Handler handler) {
        super(null);
        this.host = watcher;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.host.refresh();
        ConfigWatcher.dispatchChange(this.host);
    }
}
