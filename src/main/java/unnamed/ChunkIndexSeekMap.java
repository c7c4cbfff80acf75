/*
 * Answers seek requests for chunked media from parallel arrays of chunk byte offsets and start
 * times, which must have equal lengths. getSeekPoints binary-searches the times for the chunk at
 * or before the request and returns that chunk alone or together with the next one. Empty arrays
 * make the map unseekable, and every seek then returns the start point.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/**
 * A {@link SeekMap} for chunk-indexed media.
 */
public final class ChunkIndexSeekMap implements SeekMap {

    public final long[] offsets;
    public final long[] timesUs;
    public final long durationUs;
    public final boolean seekable;

    /**
     * Creates a new index with the specified chunk index.
     *
     * @param offsets The chunk offsets.
     * @param timesUs The chunk times.
     * @param durationUs The duration in microseconds.
     */
    public ChunkIndexSeekMap(long[] offsets, long[] timesUs, long durationUs) {
        Assertions.checkArgument(offsets.length == timesUs.length);
        int chunkIndexSize = timesUs.length;
        seekable = chunkIndexSize > 0;
        // The padding adds a time-0 entry at offset 0, the array default, so a seek before the
        // first chunk still finds an entry; e.g. times {500, 900} become {0, 500, 900}.
        if (seekable && timesUs[0] > 0) {
            // Add an entry at time 0 before the first chunk.
            int paddedChunkIndexSize = chunkIndexSize + 1;
            this.offsets = new long[paddedChunkIndexSize];
            this.timesUs = new long[paddedChunkIndexSize];
            System.arraycopy(offsets, 0, this.offsets, 1, chunkIndexSize);
            System.arraycopy(timesUs, 0, this.timesUs, 1, chunkIndexSize);
        } else {
            this.offsets = offsets;
            this.timesUs = timesUs;
        }
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return seekable;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (!seekable) {
            return new SeekMap.SeekPoints(SeekPoint.START);
        }
        // With inclusive and stayInBounds both true this returns the last index whose time is at
        // or below timeUs, clamped to 0.
        int chunkIndex =
                Util.binarySearchFloor(timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(timesUs[chunkIndex], offsets[chunkIndex]);
        // An exact hit or the last chunk gives one point; otherwise the pair brackets the request,
        // e.g. 700 against {0, 500, 900} gives 500 and 900.
        if (seekPoint.timeUs == timeUs || chunkIndex == timesUs.length - 1) {
            return new SeekMap.SeekPoints(seekPoint);
        } else {
            SeekPoint nextSeekPoint =
                    new SeekPoint(
                            timesUs[chunkIndex + 1],
                            offsets[chunkIndex + 1]);
            return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
