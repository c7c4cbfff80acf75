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
  public void write(byte[] bArr, int i, int i2) {
    // The (i + i2) < 0 test catches int overflow. For example, i = 1 and i2 = Integer.MAX_VALUE
    // wrap to a negative sum that passes the length check.
    if (i < 0 || i > bArr.length || i2 < 0 || (i + i2) > bArr.length || (i + i2) < 0) {
      throw new IndexOutOfBoundsException();
    }
    byteCount += (long) i2;
  }
}
