/*
 * Declares a copy method returning Duplicate for types that are also Cloneable.
 */
package unnamed;

public interface Duplicable extends Cloneable, DuplicableBase {
    Duplicate copy();
}
