package unnamed;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Maps an input value to an output value.
 */
public interface ValueMapper<F, T> {
    /**
     * Maps the given input to its output value.
     */
    @NullableDecl
    T apply(@NullableDecl F input);

    /**
     * Indicates whether some other object is "equal to" this mapper.
     */
    @Override
    boolean equals(@NullableDecl Object object);
}
