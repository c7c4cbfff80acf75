/*
 * Self-typed, comparable elements that report their order and zero/one status and combine with
 * messages, scalars, groups and rings.
 */
package unnamed;

public interface FieldElement<T extends FieldElement<T>> extends Comparable<T> {
    int getOrder();

    MutableMessage multiply(MutableMessage message, ArithmeticContext context);

    boolean isZero();

    boolean isOne();

    Group getGroup();

    Scalar combine(Scalar scalar, Scalar scalar2);

    Ring getRing();
}
