package unnamed

import androidx.annotation.StringRes

/** A message to show for a failed request; retry marks a failure of the screen's own load. */
data class ErrorMessage(@StringRes val message: Int, val retry: Boolean = false)
