/*
 * Input filter that accepts an edit only if the whole resulting text parses as an int no greater
 * than maxValue. It rejects any other edit by returning an empty replacement.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxValueInputFilter implements InputFilter {
    public int maxValue;

    public MaxValueInputFilter(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            StringBuilder sb = new StringBuilder(dest);
            // The edit is applied to a copy of the current text. For example, if the text is "12"
            // and "5" is typed at the end, the copy is "125", which is rejected when maxValue is
            // 100.
            sb.replace(dstart, dend, source.subSequence(start, end).toString());
            // Text that is not a number, or a number outside the int range, fails to parse and is
            // rejected. Negative numbers pass because they are below maxValue.
            int value = Integer.parseInt(sb.toString());

            if (value <= maxValue) {
                return null; // Input is valid
            }
        } catch (NumberFormatException nfe) {
            // Do nothing, will return empty string
        }

        return "";
    }
}
