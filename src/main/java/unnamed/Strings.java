/*
 * Builds messages by putting each argument's string form in place of the next %s in a template,
 * tolerating null arguments and failing toString calls, and maps null strings to empty.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Strings {

    /**
     * Arguments left over after the last %s are appended in brackets, and %s markers with no
     * argument stay as they are. lenientFormat("%s + %s", 1, 2, 3) gives "1 + 2 [3]", and
     * lenientFormat("a %s") gives "a %s". The args array is overwritten with the strings used.
     */
    public static String lenientFormat(String template, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                    "Exception during lenientFormat for ".concat(objectToString), e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = arg;
        }

        // The capacity allows 16 characters per argument, and the builder grows past that when
        // needed.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }


}
