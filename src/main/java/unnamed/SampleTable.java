/*
 * Holds the per-sample tables of one track as parallel arrays indexed by sample number: file
 * offset, size, timestamp and flags. The two lookups binary-search the timestamp array, then walk
 * backward or forward to the nearest sample whose flags have the lowest bit set, returning -1 when
 * none exists.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public final class SampleTable {
    
    public final int maximumSize;
    public final Track track;
    public final long durationUs;
    public final long[] timesUs;


    public final long[] offsets;
    public final int[] sizes;
    public final int sampleCount;
    public final int[] flags;

    public SampleTable(Track track, long[] offsets, int[] sizes, int maximumSize, long[] timesUs, int[] flags, long durationUs) {
        // The three checks force all four arrays to the same length, so sampleCount, taken from
        // offsets, is valid for every array.
        Assertions.checkArgument(sizes.length == timesUs.length);
        Assertions.checkArgument(offsets.length == timesUs.length);
        Assertions.checkArgument(flags.length == timesUs.length);
        this.track = track;
        this.offsets = offsets;
        this.sizes = sizes;
        this.maximumSize = maximumSize;
        this.timesUs = timesUs;
        this.flags = flags;
        this.durationUs = durationUs;
        this.sampleCount = offsets.length;
        if (flags.length > 0) {
            // Marks the last sample with C.BUFFER_FLAG_LAST_SAMPLE. This writes into the caller's
            // array, not a copy.
            flags[flags.length - 1] = flags[flags.length - 1] | C.BUFFER_FLAG_LAST_SAMPLE;
        }
    }

    public int getPreviousSyncSampleIndex(long timeUs) {
        // Without stay-in-bounds, a time before the first sample yields -1, so the loop is skipped
        // and -1 is returned.
        for (int index = Util.binarySearchFloor(this.timesUs, timeUs, true, false); index >= 0; index--) {
            if ((this.flags[index] & 1) != 0) {
                return index;
            }
        }
        return -1;
    }

    public int getNextSyncSampleIndex(long timeUs) {
        // A time past the last sample yields the array length, so nothing is scanned and the
        // method returns -1.
        for (int index = Util.binarySearchCeil(this.timesUs, timeUs, true, false); index < this.timesUs.length; index++) {
            if ((this.flags[index] & 1) != 0) {
                return index;
            }
        }
        return -1;
    }

}
