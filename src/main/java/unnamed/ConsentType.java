/*
 * Consent categories, each paired with a lowercase string key held in its key field.
 */
package unnamed;

public enum ConsentType {
    AD_STORAGE("ad_storage"),
    ANALYTICS_STORAGE("analytics_storage");

    /**
     * Holds both constants in declaration order.
     */
    public static final ConsentType [] ALL = new ConsentType[] {
            AD_STORAGE, ANALYTICS_STORAGE
    };

    public final String key;
    ConsentType(String key) {
        this.key = key;
    }
}
