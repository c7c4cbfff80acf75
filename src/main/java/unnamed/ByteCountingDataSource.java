/*
 * Wraps another ExoPlayer DataSource and passes every call through to it, while keeping a running
 * byte total and a snapshot of the uri and response headers taken in open. The total keeps growing
 * across opens and closes until resetBytesRead sets it back to zero.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ByteCountingDataSource implements DataSource {
    public long bytesRead;
    public final DataSource upstream;
    public Uri uri = Uri.EMPTY;
    public Map<String, List<String>> responseHeaders = Collections.emptyMap();

    public ByteCountingDataSource(DataSource upstream) {
        this.upstream = Assertions.checkNotNull(upstream);
    }

    @Override
    public int read(byte[] buffer, int offset, int maxReadLength) throws IOException {
        // The wrapped read returns -1 at end of input, and that value must not be added, or the
        // total would drop by one for each finished read.
        int bytesRead = this.upstream.read(buffer, offset, maxReadLength);
        if (bytesRead != -1) {
            this.bytesRead += bytesRead;
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        this.upstream.close();
    }

    // Remembers the uri and response headers of the most recently opened source.
    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Set before the upstream open so that, if it throws, the remembered uri is the requested
        // one and the headers are empty, not those of the previous source.
        this.uri = dataSpec.uri;
        this.responseHeaders = Collections.emptyMap();
        long assetLength = this.upstream.open(dataSpec);
        // After a successful open, the upstream's own uri replaces the requested one, since the
        // two can differ, for example after a redirect.
        this.uri = Assertions.checkNotNull(getUri());
        this.responseHeaders = getResponseHeaders();
        return assetLength;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        Assertions.checkNotNull(transferListener);
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    public long getBytesRead() {
        return this.bytesRead;
    }

    public Uri getLastOpenedUri() {
        return this.uri;
    }

    public Map<String, List<String>> getLastResponseHeaders() {
        return this.responseHeaders;
    }

    public void resetBytesRead() {
        this.bytesRead = 0L;
    }
}
