package unnamed;

import com.google.android.gms.internal.clearcut.zzbn;

/**
 * Interface for a stream like structure that can receive a sequence of bytes and consume/use them as desired.
 */
public abstract class ByteWriter {
   /**
    * Writes out the bytes from the byte array starting at a given offset and writing out a given number of bytes.
    *
    * @param bytes The bytes to write out.
    * @param offset The offset to the first byte to write out.
    * @param len The number of bytes to write out.
    */
   public abstract void writeBytes(byte[] bytes, int offset, int len) throws zzbn.zzc;
}
