/*
 * Declares a cloneable builder that produces or merges ArithmeticContext values.
 */
package unnamed;

public interface MutableMessage extends Cloneable, MessageAccessor {
    ArithmeticContext build();

    ArithmeticContext buildPartial();

    MutableMessage mergeFrom(ArithmeticContext other);
}
