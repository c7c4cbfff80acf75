package unnamed

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import java.util.Calendar
import java.util.TimeZone

/**
 * A claim-code reminder can be set for a day after today only. The picker's dates are the start of
 * a day in UTC.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ReminderSelectableDates : SelectableDates {
    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        val today = Calendar.getInstance()
        val startOfTomorrowUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
            add(Calendar.DAY_OF_MONTH, 1)
        }
        return utcTimeMillis >= startOfTomorrowUtc.timeInMillis
    }

    override fun isSelectableYear(year: Int): Boolean =
        year >= Calendar.getInstance().get(Calendar.YEAR)
}
