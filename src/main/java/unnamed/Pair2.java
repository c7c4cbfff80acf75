/*
 * Generic final class with two type parameters and no fields or methods.
 */
package unnamed;

public final class Pair2<K, V> {
}
