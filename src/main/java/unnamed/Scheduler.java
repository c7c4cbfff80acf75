/*
 * Accepts runnables to run, either directly or after a given delay.
 */
package unnamed;

public interface Scheduler {
    void post(Runnable runnable);
    void postDelayed(long delay, Runnable runnable);
}
