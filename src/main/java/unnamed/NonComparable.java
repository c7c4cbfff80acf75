package unnamed;

/**
 * Neither equality nor hashing is supported; both methods throw.
 */
public final class NonComparable {

    @Override
    public final boolean equals(Object other) {
        // throw null raises a NullPointerException, so any hash-based use fails.
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
