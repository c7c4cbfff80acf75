/*
 * Immutable key made of a name, two Formats, a column and a row. The constructor requires at most
 * one of column and row to be nonzero, a non-empty name and two non-null formats. equals needs the
 * exact same class and all five fields equal.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Assertions;

public final class SizedKey {
    public final String name;
    public final Format primary;
    public final Format secondary;
    public final int column;
    public final int row;

    public SizedKey(String name, Format primaryValue, Format secondaryValue, int column, int row) {
        Assertions.checkArgument(column == 0 || row == 0);
        this.name = Assertions.checkNotEmpty(name);
        this.primary = Assertions.checkNotNull(primaryValue);
        this.secondary = Assertions.checkNotNull(secondaryValue);
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || SizedKey.class != object.getClass()) {
            return false;
        }
        SizedKey sizedKey = (SizedKey) object;
        return (this.column == sizedKey.column) && (this.row == sizedKey.row) && this.name.equals(sizedKey.name) && this.primary.equals(sizedKey.primary) && this.secondary.equals(sizedKey.secondary);
    }

    @Override
    public int hashCode() {
        // Starts from 527 (17 times 31) and multiplies by 31 before adding each field, so column
        // 1, row 0 gives 16368 while column 0, row 1 gives 16338.
        return ((((527 + this.column) * 31 + this.row) * 31 + this.name.hashCode()) * 31 + this.primary.hashCode()) * 31 + this.secondary.hashCode();
    }
}
