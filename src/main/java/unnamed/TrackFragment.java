/*
 * Holds per-run sample tables and a reusable byte buffer for one fragment of a track.
 * ensureCapacity sizes the arrays for the coming counts, and reset clears the flags and the sample
 * count between uses. setPosition marks sample data as present and needing a refill.
 * fillFromStream or fillFromBuffer then load the buffer and clear needsRefill.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.EOFException;
import java.io.InterruptedIOException;

public final class TrackFragment {
    public os1 header;
    public long lastSampleTime;
    public je8 encryptionInfo;
    public boolean needsRefill;
    public boolean isReset;
    public long dataOffset;
    public long segmentStartTime;
    public boolean hasSampleData;
    public long baseDecodeTime;
    public int segmentCount;
    public int sampleCount;
    public long[] timesUs = new long[0];
    public int[] sizes = new int[0];
    public int[] segmentSizes = new int[0];
    public int[] relativeOffsets = new int[0];
    public long[] baseOffsets = new long[0];
    public boolean[] keyFrames = new boolean[0];
    public boolean[] encryptedFlags = new boolean[0];
    public final sw5 buffer = new sw5();

    /**
     * Loads the buffer from the input stream and clears the needsRefill flag that setPosition set.
     */
    public void fillFromStream(ej2 input) throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException, EOFException, InterruptedIOException {
        input.readFully(this.buffer.d(), 0, this.buffer.f());
        this.buffer.P(0);
        this.needsRefill = false;
    }

    /**
     * Does the same as fillFromStream, but copies from another buffer object instead of a stream.
     */
    public void fillFromBuffer(sw5 buffer) {
        buffer.j(this.buffer.d(), 0, this.buffer.f());
        this.buffer.P(0);
        this.needsRefill = false;
    }

    public long getSampleOffset(int i) {
        // The int relative offset is widened to long before the addition. For example, a base of
        // 4096 plus 32 gives 4128.
        return this.baseOffsets[i] + this.relativeOffsets[i];
    }

    public void setPosition(int i) {
        this.buffer.L(i);
        this.hasSampleData = true;
        this.needsRefill = true;
    }

    /**
     * The arrays only ever grow. The counts are stored even when the arrays are already large
     * enough.
     */
    public void ensureCapacity(int sampleCount, int segmentCount) {
        this.sampleCount = sampleCount;
        this.segmentCount = segmentCount;
        if (this.sizes.length < sampleCount) {
            this.timesUs = new long[sampleCount];
            this.sizes = new int[sampleCount];
        }
        if (this.segmentSizes.length < segmentCount) {
            // Segment arrays get 25% extra room in integer math: 8 segments allocate 10 slots, and
            // 3 allocate 3.
            int i = (segmentCount * 125) / 100;
            this.segmentSizes = new int[i];
            this.relativeOffsets = new int[i];
            this.baseOffsets = new long[i];
            this.keyFrames = new boolean[i];
            this.encryptedFlags = new boolean[i];
        }
    }

    /**
     * Leaves the arrays and segmentCount alone, so the next ensureCapacity can reuse them.
     */
    public void reset() {
        this.sampleCount = 0;
        this.lastSampleTime = 0L;
        this.isReset = false;
        this.hasSampleData = false;
        this.needsRefill = false;
        this.encryptionInfo = null;
    }

    public boolean isEncrypted(int i) {
        // Returns false without reading encryptedFlags until sample data has been marked present.
        return this.hasSampleData && this.encryptedFlags[i];
    }
}
