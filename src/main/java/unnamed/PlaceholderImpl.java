/*
 * Empty final implementation of Executor2 that adds no fields or methods.
 */
package unnamed;

public final class PlaceholderImpl implements Executor2 {
}
