/*
 * Reports whether an int is known, meaning NumberedValues.LOOKUP returns an entry for it.
 */
package unnamed;

public final class IndexPredicate implements NumberVerifier {
    public static final NumberVerifier INSTANCE = new IndexPredicate();

    @Override
    public final boolean isKnown(int i) {
        return NumberedValues.LOOKUP.findByNumber(i) != null;
    }
}
