/*
 * Alternates characters from two strings, starting with base. Base must be the same length as
 * template or exactly one character longer.
 */
package unnamed;

public final class StringInterleaver {
    public static String interleave(String base, String template) {
        int difference = base.length() - template.length();
        // For example, base "ace" with template "bd" gives "abcde", while base "ab" with template
        // "abc" gives a difference of -1 and throws.
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder stringBuilder = new StringBuilder(base.length() + template.length());
        for (int i = 0; i < base.length(); i++) {
            stringBuilder.append(base.charAt(i));
            // When base is one character longer, its last character has no partner and is appended
            // alone.
            if (template.length() > i) {
                stringBuilder.append(template.charAt(i));
            }
        }
        return stringBuilder.toString();
    }

}
