/*
 * Formats millisecond timestamps as date or time strings, using either the given locale or the
 * default one.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    
    public static String formatDate(long date, Locale locale) {
        return CalendarUtils.getDateFormat(locale).format(new Date(date));
    }
    
    public static String formatDateDefault(long date) {
        return formatDate(date, Locale.getDefault());
    }
    
    public static String formatDateTimeUtc(Context context, long timestamp) {
        final TimeZone tz = TimeZone.getDefault();
        // This is the zone offset that applies at this timestamp, in milliseconds.
        final int offsetMs = tz.getOffset(timestamp);
        
        // Subtracting the offset moves UTC wall-clock fields into local rendering: with a +2h zone
        // (7,200,000 ms), 12:00 UTC becomes 10:00 UTC, which then displays locally as 12:00. The
        // flags show the year and omit the day of the month.
        return DateUtils.formatDateTime(context, timestamp - offsetMs, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }
    
    public static String formatTime(long date, Locale locale) {
        return CalendarUtils.getTimeFormat(locale).format(new Date(date));
    }
    
    public static String formatTimeDefault(long date) {
        return formatTime(date, Locale.getDefault());
    }
}
