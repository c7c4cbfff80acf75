/*
 * Declares a single boolean availability check for implementers to answer.
 */
package unnamed;

public interface AvailabilityProvider {

    boolean isAvailable();

}
