/*
 * Byte string that keeps the given array without copying, with its start offset z() equal to 0
 * here. Substrings share the array through qka, equality compares lengths and then bytes, and
 * decoding, m() and i() all run over the whole array from that offset.
 */
package unnamed;

import java.nio.charset.Charset;

public class LiteralByteString extends kma {
  public final byte[] bytes;

  public LiteralByteString(byte[] bytes) {
    // Rejecting null here lets f() and the other methods read bytes.length without checks.
    if (bytes == null) {
      throw new NullPointerException();
    }
    this.bytes = bytes;
  }

  @Override
  public byte c(int i) {
    return this.bytes[i];
  }

  @Override 
  public byte b(int i) {
    return this.bytes[i];
  }

  @Override 
  public final qna k(int i, int i2) {
    // The value from qna.p is used as the substring length; when it is 0, the shared qna.c is
    // returned instead of a new qka.
    int p = qna.p(i, i2, f());
    // Adding z() to i keeps the substring correct for a subclass whose data starts later in the
    // array.
    return p == 0 ? qna.c : new qka(this.bytes, z() + i, p);
  }

  public int z() {
    return 0;
  }

  @Override 
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof qna)) {
      return false;
    }
    if (f() != ((qna)obj).f()) {
      return false;
    }
    // Two empty strings are equal whatever their class.
    if (f() == 0) {
      return true;
    }
    if (!(obj instanceof LiteralByteString)) {
      // Another kind of qna does the comparison itself through its own equals.
      return obj.equals(this);
    }
    LiteralByteString literalByteString = (LiteralByteString)obj;
    int s = s();
    int s2 = literalByteString.s();
    // When both s() values are nonzero and differ, the strings are unequal without comparing
    // bytes; otherwise the bytes are compared one by one.
    if (s == 0 || s2 == 0 || s == s2) {
      int length = f() ;
      if (length > literalByteString.f()) {
        throw new IllegalArgumentException("Length too large: " + length + f());
      }
      if (0 > literalByteString.f() - length) {
        throw new IllegalArgumentException("Ran off end of other: 0, " + length + ", " + literalByteString.f());
      }
      byte[] thisBytes = this.bytes;
      byte[] other = literalByteString.bytes;
      literalByteString.z();
      int index = 0;
      int otherIndex = 0;
      while (index < length) {

        if (thisBytes[index] != other[otherIndex]) {
          return false;
        }
        index ++;
        otherIndex ++;
      }
      return true;
    }
    return false;
  }
  @Override 
  public int f() { return this.bytes.length; }
  @Override 
  public final String l(Charset charset) {
    return new String(this.bytes, 0, f(), charset);
  }
  @Override 
  public final boolean m() {
    return fib.c(this.bytes, 0, f());
  }
  @Override 
  public final int i(int i, int i2, int i3) {
    return zua.b(i, this.bytes, z() + i2, i3);
  }
}
