package unnamed;

/**
 * Tells whether a text holds anything besides whitespace.
 */
public final class BlankStringChecker {

    private BlankStringChecker() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
