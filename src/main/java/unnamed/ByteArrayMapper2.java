package unnamed;

/**
 * Passes its input through as byte[]. A non-array input throws ClassCastException, and null passes
 * through unchanged.
 */
public final class ByteArrayMapper2 implements Mapper {
    @Override // unnamed.Mapper
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
