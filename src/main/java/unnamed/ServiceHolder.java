/*
 * Holds a process-wide SharedService, initially DEFAULT.
 */
package unnamed;

public final class ServiceHolder {
    public static final SharedService DEFAULT = new DefaultSharedService(null);
    /**
     * volatile, so a reassignment is seen by every thread's next getInstance.
     */
    public static volatile SharedService instance = DEFAULT;

    public static SharedService getInstance() {
        return instance;
    }

}
