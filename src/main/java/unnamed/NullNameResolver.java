/*
 * StringFormatter that returns null for any input, exposed as one shared instance.
 */
package unnamed;

public final class NullNameResolver implements StringFormatter {
    public static final NullNameResolver instance = new NullNameResolver();

    @Override
    public final String format(String str, String str2) {
        return null;
    }
}
