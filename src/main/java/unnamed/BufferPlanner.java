/*
 * Turns fixed-size samples stored in contiguous chunks into a flat table of read pieces. plan
 * first counts the pieces so its five parallel arrays are sized exactly, then walks every chunk
 * again and fills one entry per piece. Offsets advance within each chunk, timestamps follow the
 * running sample count, and every flag is 1.
 */
package unnamed;

import com.google.android.exoplayer2.util.Util;

public final class BufferPlanner {
    // Splits each chunk into pieces of at most 8192 bytes.
    public static Plan plan(int sampleSize, long[] chunkOffsets, int[] chunkSampleCounts, long sampleDuration) {
        // Integer division keeps each piece at or under 8192 bytes: with sampleSize 3 this gives
        // 2730 samples, or 8190 bytes.
        int maxSamplesPerPiece = 8192 / sampleSize;
        int pieceCount = 0;
        for (int sampleCount : chunkSampleCounts) {
            // A chunk of 5000 samples with 2048 samples per piece counts 3 pieces of 2048, 2048
            // and 904 samples.
            pieceCount += Util.ceilDivide(sampleCount, maxSamplesPerPiece);
        }
        long[] offsets = new long[pieceCount];
        int[] sizes = new int[pieceCount];
        long[] timestamps = new long[pieceCount];
        int[] flags = new int[pieceCount];
        int pieceIndex = 0;
        int sampleIndex = 0;
        int maxSize = 0;
        for (int chunkIndex = 0; chunkIndex < chunkSampleCounts.length; chunkIndex++) {
            int remaining = chunkSampleCounts[chunkIndex];
            long offset = chunkOffsets[chunkIndex];
            while (remaining > 0) {
                int min = Math.min(maxSamplesPerPiece, remaining);
                offsets[pieceIndex] = offset;
                int size = sampleSize * min;
                sizes[pieceIndex] = size;
                maxSize = Math.max(maxSize, size);
                // sampleIndex runs across all chunks, so timestamps do not restart at a chunk
                // boundary.
                timestamps[pieceIndex] = ((long) sampleIndex) * sampleDuration;
                flags[pieceIndex] = 1;
                offset += (long) sizes[pieceIndex];
                sampleIndex += min;
                remaining -= min;
                pieceIndex++;
            }
        }
        // Plan receives offsets as chunks, timestamps as startOffsets, and sampleDuration times
        // the total sample count as totalLength.
        return new Plan(offsets, sizes, maxSize, timestamps, flags, sampleDuration * ((long) sampleIndex));
    }

    public static final class Plan {
        public final int[] chunkSizes;
        public final long[] chunks;
        public final int maxChunkSize;
        public final long[] startOffsets;
        public final int[] flags;
        public final long totalLength;

        public Plan(long[] chunks, int[] chunkSizes, int maxChunkSize, long[] startOffsets, int[] flags, long totalLength) {
            this.chunks = chunks;
            this.chunkSizes = chunkSizes;
            this.maxChunkSize = maxChunkSize;
            this.startOffsets = startOffsets;
            this.flags = flags;
            this.totalLength = totalLength;
        }
    }
}
