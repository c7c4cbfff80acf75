/*
 * Immutable pairing of a string label with an int position, exposed as a KeyedValue.
 */
package unnamed;

public final class StringIntPair implements KeyedValue {
    public final String label;
    public final int position;

    public StringIntPair(String label, int position) {
        this.label = label;
        this.position = position;
    }
}
