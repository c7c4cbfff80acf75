/*
 * Marks content as changed by setting the flag shared through ContentChangeTracker whenever a
 * content change is reported.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {

    public ContentChangeObserver(Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        ContentChangeTracker.changedFlag().set(true);
    }
}
