package unnamed;

import com.google.android.datatransport.Transformer;

/**
 * Casts its input to a {@code byte[]}.
 */

public final class ByteArrayMapper implements Transformer {

    @Override
    public final Object apply(final Object buffer)
    {
        // Any non-null input that is not a byte[] throws ClassCastException. Null passes through.
        return (byte[]) buffer;
    }

}  // class ByteArrayMapper
