package unnamed;

import java.util.Date;

/**
 * Stores dates as epoch milliseconds; null stays null both ways.
 */
public class DateConverter {
    public Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }

    public Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
