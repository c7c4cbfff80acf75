/*
 * Key made of a label, a position and a length. Equality compares labels with TextUtils.equals and
 * lengths, and compares positions only when both are non-negative.
 */
package unnamed;

import android.text.TextUtils;

/** Key made of a string and two integers. */
public class StringIntKey implements Keyed {
    public String label;
    public int position;
    public int length;

    public StringIntKey(String label, int position, int length) {
        this.label = label;
        this.position = position;
        this.length = length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringIntKey)) {
            return false;
        }

        StringIntKey key = (StringIntKey) obj;
        // A negative position on either side is ignored in the comparison.
        if (position < 0 || key.position < 0) {
            return TextUtils.equals(label, key.label) && length == key.length;
        }
        return TextUtils.equals(label, key.label)
                && position == key.position
                && length == key.length;
    }

    @Override
    public int hashCode() {
        // Position is left out of the hash so that keys which are equal with position ignored
        // still hash the same: ("a", -1, 3) equals ("a", 5, 3), and both hash from "a" and 3.
        return HashUtils.hash(label, length);
    }
}
