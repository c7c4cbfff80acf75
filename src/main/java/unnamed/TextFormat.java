package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.function.IntFunction;

/**
 * Text helpers for member prompts: name lists that end in a count of the rest, and bold arguments
 * inside a formatted sentence.
 */
public final class TextFormat {

    private TextFormat() {
    }

    /**
     * Joins the first maxNames names. When names are left out, remainderText receives how many and
     * its answer ends the list, e.g. "Ann, Bob, 3".
     */
    public static String joinNames(List<String> names, int maxNames, Resources resources, IntFunction<String> remainderText) {
        int shown = Math.min(maxNames, names.size());
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < shown; i++) {
            if (i > 0) {
                joined.append(", ");
            }
            joined.append(names.get(i));
        }
        int remainder = names.size() - shown;
        if (remainder > 0) {
            if (joined.length() > 0) {
                joined.append(", ");
            }
            joined.append(remainderText.apply(remainder));
        }
        return joined.toString();
    }

    /**
     * Marks each of args in bold at its first place in text.
     */
    public static SpannableString highlightArgs(String text, List<String> args) {
        SpannableString spannable = new SpannableString(text);
        for (String arg : args) {
            if (arg == null || arg.isEmpty()) {
                continue;
            }
            int start = text.indexOf(arg);
            if (start >= 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + arg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
