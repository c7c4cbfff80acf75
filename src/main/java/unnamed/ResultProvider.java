/*
 * Exposes a result task together with whether that result succeeded.
 */
package unnamed;

public interface ResultProvider {
    ResultTask getTask();

    boolean isSuccessful();
}
