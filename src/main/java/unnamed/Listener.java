/*
 * An empty interface; implementers gain only the type and no methods.
 */
package unnamed;

public interface Listener {
}
