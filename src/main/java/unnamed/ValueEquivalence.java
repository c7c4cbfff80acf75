/*
 * Defines pluggable equality and hashing for values. Nulls are handled once, in the final
 * equivalent and hash methods, so subclasses only see non-null arguments. Two shared instances are
 * offered: one compares values with equals and hashCode, the other compares references with
 * identity hashes.
 */
package unnamed;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ValueEquivalence<T> {

    public static ValueEquivalence<Object> equality() {
        return EqualsEquivalence.INSTANCE;
    }

    public static ValueEquivalence<Object> identity() {
        return IdentityEquivalence.INSTANCE;
    }

    /**
     * The same reference, including two nulls, is equivalent, and exactly one null is not; only
     * two distinct non-null references reach equivalentNonNull.
     */
    public final boolean equivalent(@NullableDecl T a, @NullableDecl T b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return equivalentNonNull(a, b);
    }

    public abstract boolean equivalentNonNull(T a, T b);

    /**
     * Null hashes to 0 without calling hashNonNull.
     */
    public final int hash(@NullableDecl T t) {
        if (t == null) {
            return 0;
        }
        return hashNonNull(t);
    }

    public abstract int hashNonNull(T t);

    public static final class EqualsEquivalence extends ValueEquivalence<Object> implements Serializable {
        public static final EqualsEquivalence INSTANCE = new EqualsEquivalence();

        @Override
        public boolean equivalentNonNull(Object a, Object b) {
            return a.equals(b);
        }

        @Override
        public int hashNonNull(Object o) {
            return o.hashCode();
        }
    }

    public static final class IdentityEquivalence extends ValueEquivalence<Object> implements Serializable {
        public static final IdentityEquivalence INSTANCE = new IdentityEquivalence();

        @Override
        public boolean equivalentNonNull(Object a, Object b) {
            return false;
        }

        @Override
        public int hashNonNull(Object o) {
            return System.identityHashCode(o);
        }
    }
}
