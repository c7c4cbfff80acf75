package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Patterns;

import com.rendania.client.R;

import java.util.List;
import java.util.Objects;

/**
 * Checks of typed email addresses, names and titles, returning the message to show or null when
 * the input is accepted; and null-safe equality used when comparing stored values.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** The error for an empty or malformed address, else null. */
    public static String validate(String email, Resources resources) {
        if (TextUtils.isEmpty(email)) {
            return resources.getString(R.string.error_field_required);
        }
        if (!isValid(email)) {
            return resources.getString(R.string.error_invalid_email);
        }
        return null;
    }

    public static String getError(String email, Resources resources) {
        return validate(email, resources);
    }

    public static String validateEmail(String email, Resources resources) {
        return validate(email, resources);
    }

    public static String validateName(String name, Resources resources) {
        if (name == null || name.trim().isEmpty()) {
            return resources.getString(R.string.error_field_required);
        }
        return null;
    }

    /**
     * A title may be left as it was; a new one must not be blank.
     */
    public static String validateText(String text, String current, Resources resources) {
        if (text != null && text.equals(current)) {
            return null;
        }
        return validateName(text, resources);
    }

    public static String validate(String text, String current, Resources resources) {
        return validateText(text, current, resources);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean sameValue(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean stringsEqual(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * Names for display: up to max of them, the last joined with "and", e.g. "Ann, Ben and Cat";
     * names past max are counted instead, e.g. "Ann, Ben and 2 others". No names give "".
     */
    public static String formatNameList(List<String> names, int max, Resources resources) {
        if (names.isEmpty()) {
            return "";
        }
        if (names.size() > max) {
            int rest = names.size() - max;
            return resources.getQuantityString(R.plurals.name_list_others, rest,
                    TextUtils.join(", ", names.subList(0, max)), rest);
        }
        if (names.size() == 1) {
            return names.get(0);
        }
        return resources.getString(R.string.name_list_and,
                TextUtils.join(", ", names.subList(0, names.size() - 1)), names.get(names.size() - 1));
    }
}
