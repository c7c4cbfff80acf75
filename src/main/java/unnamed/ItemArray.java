/*
 * Holds a fixed array of TrackSelection entries with element-wise equality and a hash code that is
 * computed on first use and then cached.
 */
package unnamed;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import java.util.Arrays;

public final class ItemArray {
    public final TrackSelection[] items;
    public final int length;
    public int hashCache;

    public ItemArray(final TrackSelection... vararg) {
        // The varargs array is kept by reference, so later changes to a caller-supplied array show
        // through here, while toArray hands out a clone.
        this.items = vararg;
        this.length = vararg.length;
    }

    public TrackSelection get(final int n) {
        return this.items[n];
    }

    public TrackSelection[] toArray() {
        return this.items.clone();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && ItemArray.class == other.getClass() && Arrays.equals(this.items, ((ItemArray)other).items)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Zero marks the cache as empty, so if the sum works out to exactly zero it is recomputed
        // on every call, with the same result.
        if (this.hashCache == 0) {
            this.hashCache = Arrays.hashCode(this.items) + 527;
        }
        return this.hashCache;
    }
}
