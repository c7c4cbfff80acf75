/*
 * Returns the SDK config's identifier value as a String through StringUtils4.
 */
package unnamed;

public final class IdentifierProvider implements IdentifierSource {
    public static String getIdentifier() {
        return StringUtils4.asString(SdkConfig.getIdentifierValue());
    }
}
