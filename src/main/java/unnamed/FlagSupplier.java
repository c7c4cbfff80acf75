/*
 * Single-method contract reporting through isReady whether something is ready.
 */
package unnamed;

public interface FlagSupplier {
  boolean isReady();
}
