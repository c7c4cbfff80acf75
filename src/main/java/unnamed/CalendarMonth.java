/*
 * Models one month anchored at its 1st and derives month-grid facts from that anchor. Each factory
 * feeds the constructor, which forces the day to 1. Equality and hashing use only year and month,
 * and a parcel carries year then month so that CREATOR can rebuild the month through
 * fromYearMonth.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarMonth implements Comparable<CalendarMonth>, Parcelable {

    public static final Parcelable.Creator<CalendarMonth> CREATOR = new Parcelable.Creator<CalendarMonth>() {
        @Override
        public CalendarMonth createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first int read is the year and the
            // second is the month, matching the write order in writeToParcel.
            return CalendarMonth.fromYearMonth(
                    source.readInt(), source.readInt());
        }

        @Override
        public CalendarMonth[] newArray(int size) {
            return new CalendarMonth[size];
        }
    };
    public final Calendar calendar;
    public final int daysInMonth;
    public final int daysInWeek;
    public final int month;
    public final long timeInMillis;
    public final int year;

    public String cachedLabel;

    public CalendarMonth(Calendar rawCalendar) {
        // Field 5 is DAY_OF_MONTH; this also changes the caller's calendar, before the month
        // fields are read.
        rawCalendar.set(5, 1);
        calendar = CalendarUtils.getDayCopy(rawCalendar);
        month = calendar.get(2);
        year = calendar.get(1);
        daysInWeek = calendar.getMaximum(7);
        // Actual maximum for this month, e.g. 29 for February of a leap year.
        daysInMonth = calendar.getActualMaximum(5);
        timeInMillis = calendar.getTimeInMillis();
    }

    public static CalendarMonth fromYearMonth(int year, int month) {
        Calendar calendar = CalendarUtils.getUtcCalendar();
        calendar.set(1, year);
        calendar.set(2, month);
        return new CalendarMonth(calendar);
    }

    public static CalendarMonth fromTimeInMillis(long timeInMillis) {
        Calendar calendar = CalendarUtils.getUtcCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return new CalendarMonth(calendar);
    }

    public static CalendarMonth now() {
        return new CalendarMonth(CalendarUtils.getTodayCalendar());
    }


    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }


    public CalendarMonth plusMonths(int months) {
        Calendar normalizedCalendar = CalendarUtils.getDayCopy(calendar);
        // Calendar.add carries into the year, so month 11 plus 1 gives month 0 of the next year;
        // because the day is 1, no end-of-month clamping occurs.
        normalizedCalendar.add(2, months);
        return new CalendarMonth(normalizedCalendar);
    }


    public int monthsUntil(CalendarMonth other) {

        if (calendar instanceof GregorianCalendar) {
            // Counts whole months and is negative when other is earlier: from year Y month 10 to
            // year Y+1 month 1 gives 12 + (1 - 10) = 3.
            return (other.year - year) * 12 + (other.month - month);
        } else {
            throw new IllegalArgumentException("Only Gregorian calendars are supported.");
        }
    }

    @Override
    public int compareTo(CalendarMonth other) {
        // Compares the calendars' instants, unlike equals, which looks only at year and month.
        return this.calendar.compareTo(other.calendar);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CalendarMonth)) {
            return false;
        }
        CalendarMonth otherCalendarMonth = (CalendarMonth) other;
        return month == otherCalendarMonth.month && year == otherCalendarMonth.year;
    }


    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{month, year});
    }


    public int getFirstDayOffset() {
        // Field 7 is DAY_OF_WEEK of the 1st. With weeks starting Monday (2) and the 1st on a
        // Sunday (1), diff is -1, which wraps to 6.
        int diff = calendar.get(7) - calendar.getFirstDayOfWeek();
        if (diff < 0) {
            return diff + daysInWeek;
        }
        return diff;
    }


    public long getDayStartInMillis(int day) {
        Calendar dayCal = CalendarUtils.getDayCopy(calendar);
        dayCal.set(5, day);
        return dayCal.getTimeInMillis();
    }


    public int getDayOfMonth(long timeInMillis) {
        Calendar dateCal = CalendarUtils.getDayCopy(calendar);
        dateCal.setTimeInMillis(timeInMillis);
        return dateCal.get(5);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
    }


    public String getLabel(Context context) {
        // Formatted once; later calls return the cached label and ignore the context passed.
        if (cachedLabel == null) {
            cachedLabel = DateFormatUtils.formatDateTimeUtc(context, calendar.getTimeInMillis());
        }
        return cachedLabel;
    }
}
