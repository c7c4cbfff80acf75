package unnamed;

import java.io.OutputStream;

/**
 * Discards all data and only counts bytes written; a long avoids overflowing the total.
 */
public final class ByteCountingOutputStream extends OutputStream {
  public long byteCount = 0;

  public ByteCountingOutputStream() {}

  public long getByteCount() {
    return byteCount;
  }

  @Override 
  public void write(int i) {
    byteCount++;
  }

  @Override 
  public void write(byte[] bArr) {
    byteCount += (long) bArr.length;
  }

  @Override 
  public void write(byte[] bArr, int off, int len) {
    // The (off + len) < 0 test catches int overflow. For example, off = 1 and len =
    // Integer.MAX_VALUE wrap to a negative sum that passes the length check.
    if (off < 0 || off > bArr.length || len < 0 || (off + len) > bArr.length || (off + len) < 0) {
      throw new IndexOutOfBoundsException();
    }
    byteCount += (long) len;
  }
}
