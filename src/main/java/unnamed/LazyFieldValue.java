/*
 * Holds one field's data, either a single value or a list of entries, and supports deep copying
 * and comparison by content. equals compares the two entry lists directly when both are non-null,
 * and otherwise compares serialized bytes, while hashCode always hashes those bytes. toByteArray
 * sizes a byte buffer with getSerializedSize and fills it through writeTo, so the two must agree
 * on length. copy copies the entry list shallowly and the value deeply.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LazyFieldValue implements Cloneable {

  public final void writeTo(CodedWriter output) {
    if (value != null) {
      throw new NoSuchMethodError();
    } else {
      for (Object element : entries) {
        throw new NoSuchMethodError();
      }
    }
  }

  /** Serializes this value; used by equals() and hashCode(). */
  public final byte[] toByteArray() throws IOException {
    // The buffer is sized exactly, so writeTo must write precisely getSerializedSize bytes into
    // it.
    byte[] result = new byte[getSerializedSize()];
    CodedWriter output = CodedWriter.newInstance(result);
    writeTo(output);
    return result;
  }

  @Override
  public final boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LazyFieldValue)) {
      return false;
    }

    LazyFieldValue other = (LazyFieldValue) o;
    if (value != null && other.value != null) {
      throw null;
    }
    // Two entry lists compare with List.equals, element by element, and any other mix falls back
    // to the serialized bytes.
    if (entries != null && other.entries != null) {
      return entries.equals(other.entries);
    }

    try {
      return Arrays.equals(toByteArray(), other.toByteArray());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public final int hashCode() {
    try {
      // 527 is 17 * 31, the seed of the usual 17/31 hash scheme, so byte-equal values hash alike.
      return 527 + Arrays.hashCode(toByteArray());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public Object value;

  /**
   * Starts as an empty list, and copy turns a null list here into a null list in the clone.
   */
  public List<Object> entries = new ArrayList<>();

  public final int getSerializedSize() {
    int size = 0;
    if (value != null) {
      throw new NoSuchMethodError();
    } else {
      for (Object element : entries) {
        throw new NoSuchMethodError();
      }
    }
    return size;
  }

  @Override
  public final Object clone() {
    // Delegates to copy, so Object.clone is never called.
    return copy();
  }

  public final LazyFieldValue copy() {
    final LazyFieldValue clone = new LazyFieldValue();
    try {
      if (entries == null) {
        clone.entries = null;
      } else {
        // The clone gets its own list, but the element objects are shared.
        clone.entries.addAll(entries);
      }
      Object currentValue = value;
      if (currentValue != null) {
        // Messages and arrays are cloned so the copy shares no top-level storage with this value.
        // Any other value type leaves clone.value null.
        if (currentValue instanceof ProtoMessage) {
          clone.value = ((ProtoMessage) currentValue).clone();
        } else if (currentValue instanceof byte[]) {
          clone.value = ((byte[]) currentValue).clone();
        } else if (currentValue instanceof byte[][]) {
          // byte[][] is copied two levels deep, a new outer array plus a clone of each inner
          // array, and a null inner array throws.
          byte[][] bytes = (byte[][]) currentValue;
          byte[][] bytesCopy = new byte[bytes.length][];
          clone.value = bytesCopy;
          for (int i = 0; i < bytes.length; i++) {
            bytesCopy[i] = bytes[i].clone();
          }
        } else if (currentValue instanceof boolean[]) {
          clone.value = ((boolean[]) currentValue).clone();
        } else if (currentValue instanceof int[]) {
          clone.value = ((int[]) currentValue).clone();
        } else if (currentValue instanceof long[]) {
          clone.value = ((long[]) currentValue).clone();
        } else if (currentValue instanceof float[]) {
          clone.value = ((float[]) currentValue).clone();
        } else if (currentValue instanceof double[]) {
          clone.value = ((double[]) currentValue).clone();
        } else if (currentValue instanceof ProtoMessage[]) {
          ProtoMessage[] protoArray = (ProtoMessage[]) currentValue;
          ProtoMessage[] copy = new ProtoMessage[protoArray.length];
          clone.value = copy;
          for (int i = 0; i < protoArray.length; i++) {
            copy[i] = (ProtoMessage) protoArray[i].clone();
          }
        }
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

}
