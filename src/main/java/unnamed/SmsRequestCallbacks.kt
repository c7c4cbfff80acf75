package unnamed

import android.content.Intent

/**
 * What an SMS invite screen hears from SmsRequestViewModel while its view is started.
 */
interface SmsRequestCallbacks {
    fun onLoading(isLoading: Boolean)

    fun onAlert(error: ApiError)

    fun onSmsIntent(intent: Intent)
}
