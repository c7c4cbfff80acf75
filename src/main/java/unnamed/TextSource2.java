/*
 * Supplies DescriptionSource's current value after formatting it through DatabaseBuilds.format.
 */
package unnamed;

public final class TextSource2 implements DatabaseModule {

    /**
     * @return the formatted description
     */
    public static String currentDescription() {
        return DatabaseBuilds.format(DescriptionSource.get());
    }

}
