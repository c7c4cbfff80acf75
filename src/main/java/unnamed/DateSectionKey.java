package unnamed;

import java.util.Calendar;

/** The day a photo was taken: photos of the same local calendar day share one grid section. */
public final class DateSectionKey {
    public final int year;
    public final int dayOfYear;
    public final long dateTaken;

    public DateSectionKey(long dateTaken) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTaken);
        this.year = calendar.get(Calendar.YEAR);
        this.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        this.dateTaken = dateTaken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DateSectionKey)) return false;
        DateSectionKey that = (DateSectionKey) o;
        return year == that.year && dayOfYear == that.dayOfYear;
    }

    @Override
    public int hashCode() {
        return 31 * year + dayOfYear;
    }
}
