package unnamed;

/**
 * A {@link g77} for chunk-indexed media.
 */
public final class ChunkIndexSeekMap implements g77 {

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
        ws.a(offsets.length == timesUs.length);
        int chunkIndexSize = timesUs.length;
        seekable = chunkIndexSize > 0;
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
    public boolean c() {
        return seekable;
    }

    @Override
    public g77.a g(long timeUs) {
        if (!seekable) {
            return new g77.a(i77.c);
        }
        int chunkIndex =
                ft8.i(timesUs, timeUs, true, true);
        i77 seekPoint = new i77(timesUs[chunkIndex], offsets[chunkIndex]);
        if (seekPoint.a == timeUs || chunkIndex == timesUs.length - 1) {
            return new g77.a(seekPoint);
        } else {
            i77 nextSeekPoint =
                    new i77(
                            timesUs[chunkIndex + 1],
                            offsets[chunkIndex + 1]);
            return new g77.a(seekPoint, nextSeekPoint);
        }
    }

    @Override
    public long h() {
        return durationUs;
    }
}
