/*
 * Transport Transformer that returns its input unchanged, after a cast that fails for anything but
 * a byte array.
 */
package unnamed;

import com.google.android.datatransport.Transformer;

public final class ByteArrayMapper2 implements Transformer {
    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
