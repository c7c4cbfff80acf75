package unnamed;

import java.util.Calendar;

public class TimeUtils {
    /**
     * Minutes since midnight of the calendar's own time of day, e.g. 07:30 gives 450.
     */
    public static int getMinuteOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
