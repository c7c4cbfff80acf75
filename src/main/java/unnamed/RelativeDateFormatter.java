/*
 * Turns a Date into short readable text relative to now, using the device's default time zone to
 * count calendar days and string resources for words such as never, today and yesterday. The three
 * Date methods map null to the never string and then choose a branch by the absolute number of
 * calendar days between the date and now, so past and future dates are treated alike. Each of them
 * recomputes that day difference on its own. formatRelativeDateTime appends a clock time, and
 * formatEpochMillis uses java.time's medium localized style instead.
 */
package unnamed;


import com.rendania.client.R;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;

public class RelativeDateFormatter {
    /**
     * Within the same day it reports minutes or hours. One day away gives yesterday, two to six
     * days the full weekday name, and anything further a short month and day, with the year added
     * when the calendar years differ.
     */
    public static String formatRelativeTimeAgo(Date date,  Resources res) {
        if(date == null) {
            return res.getString(R.string.time_never);
        }

        // Now is read once, so every field compared below comes from the same instant.
        Date currentDate = new Date();

        //Init token values for relative time
        int currentDay = Integer.valueOf(new SimpleDateFormat("D", Locale.US).format(currentDate));
        int compareDay = Integer.valueOf(new SimpleDateFormat("D", Locale.US).format(date));

        int currentYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(currentDate));
        int compareYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(date));

        // Difference between calendar days in the default zone. Example: the last day of the previous
        // year against day 1 now gives dayDiff 1 ("yesterday").
        int dayDiff = (int) Math.abs(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay() - currentDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay());

        String outString;

        if(dayDiff == 0) {
            //Used "H" because "h" is 12 hr format
            int currentHour = Integer.valueOf(new SimpleDateFormat("H", Locale.US).format(currentDate));
            int compareHour = Integer.valueOf(new SimpleDateFormat("H", Locale.US).format(date));

            int currentMin = Integer.valueOf(new SimpleDateFormat("m", Locale.US).format(currentDate));
            int compareMin = Integer.valueOf(new SimpleDateFormat("m", Locale.US).format(date));

            // Minutes between the two clock times, built from the hour and minute fields. Example:
            // now 14:10 and date 12:50 give 50 - 10 + 60 * (12 - 14) = -80, which becomes 80.
            int minDiff = compareMin - currentMin + (60 * (compareHour - currentHour));

            minDiff = Math.abs(minDiff);

            // Under an hour shows minutes, but a zero difference returns the never string rather
            // than 0m.
            if(minDiff < 60) {
                if(minDiff == 0) {
                    return res.getString(R.string.time_never);
                } else {
                    outString = minDiff + "m " + res.getString(R.string.time_ago);
                }
            } else {
                // At an hour or more only the hour fields are subtracted. In the 80-minute example
                // this gives |14 - 12| = 2, shown as 2h followed by the ago string.
                outString = Math.abs(currentHour - compareHour) + "h " + res.getString(R.string.time_ago);
            }

            return outString;
        } else if (dayDiff == 1) {
            return res.getString(R.string.time_yesterday);
        } else if (dayDiff < 7) {
            //Gets full weekday name
            outString = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
            return outString;
        } else {
            // The year check uses calendar years, so a date from late in the previous year shows
            // its year even when it is only a week or two old.
            if(currentYear - compareYear == 0) {
                //If in the year show Sep 12
                outString = new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
            } else {
                //Otherwise show Sep 12, 2015
                outString = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date);
            }
            return outString;
        }
    }

    /**
     * Uses the same day arithmetic as formatRelativeTimeAgo but has no weekday step. Full month
     * names are used, and the year is dropped only when both dates fall in the same calendar year.
     */
    public static String formatLongDate(Date date,  Resources res)
    {
        if(date == null) {
            return res.getString(R.string.time_never);
        }

        Date currentDate = new Date();

        //Init token values for relative time
        int currentDay = Integer.valueOf(new SimpleDateFormat("D", Locale.US).format(currentDate));
        int compareDay = Integer.valueOf(new SimpleDateFormat("D", Locale.US).format(date));

        int currentYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(currentDate));
        int compareYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(date));

        int dayDiff = (int) Math.abs(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay() - currentDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay());

        String outString;

        if(dayDiff == 0) {
            // Unlike formatRelativeTimeAgo, the same day gives the today string with no minute or
            // hour detail.
            return res.getString(R.string.time_today);
        } else if (dayDiff == 1) {
            return res.getString(R.string.time_yesterday);
        } else if (currentYear - compareYear == 0) {
            //If in the year show September 12
            outString = new SimpleDateFormat("MMMM d", Locale.getDefault()).format(date);
        } else {
            //Otherwise show September 12, 2015
            outString = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(date);
        }

        return outString;
    }

    /**
     * Chooses the day part with the same branches as formatRelativeTimeAgo, except that the same
     * day gives the today string. It then appends " at " and the date's 12-hour clock time, for
     * example the yesterday string, " at " and 3:05 PM.
     */
    public static String formatRelativeDateTime(Date date,  Resources res) {
        if(date == null) {
            return res.getString(R.string.time_never);
        }

        Date currentDate = new Date();

        //Init token values for relative time
        int currentDay = Integer.valueOf(new SimpleDateFormat("D", Locale.US).format(currentDate));
        int compareDay = Integer.valueOf(new SimpleDateFormat("D", Locale.US).format(date));

        int currentYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(currentDate));
        int compareYear = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.US).format(date));

        int dayDiff = (int) Math.abs(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay() - currentDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay());

        // Every branch below overwrites this empty start value.
        String outString = "";

        if(dayDiff == 0) {
            outString = res.getString(R.string.time_today);
        } else if (dayDiff == 1) {
            outString = res.getString(R.string.time_yesterday);
        } else if (dayDiff < 7) {
            //Gets full weekday name
            outString = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
        } else {
            if(currentYear - compareYear == 0) {
                //If in the year show Sep 12
                outString = new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
            } else {
                //Otherwise show Sep 12, 2015
                outString = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date);
            }
        }

        // h:mm a is a 12-hour clock with an AM/PM marker, formatted in the default locale.
        String timeString = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);

        return outString + " at " + timeString;
    }

    public static String formatEpochMillis(Long timeInMillis) {
        // Unboxing the Long means a null argument throws NullPointerException. The result uses the
        // default zone and the default locale's medium date-time style.
        Instant instant = Instant.ofEpochMilli(timeInMillis);
        return DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                .format(instant.atZone(ZoneId.systemDefault()));
    }
}
