package unnamed

import android.telephony.PhoneNumberUtils
import java.util.Locale

/**
 * Turns a typed phone number into E.164 form ("+15551234567"), reading it in the phone's region.
 */
object PhoneNumberNormalizer {
    private fun region(): String = Locale.getDefault().country.ifEmpty { "US" }

    /** Null when the number is empty or cannot be read as a number of the region. */
    @JvmStatic
    fun normalize(phoneNumber: String?): String? {
        if (phoneNumber.isNullOrBlank()) return null
        return PhoneNumberUtils.formatNumberToE164(phoneNumber, region())
    }

    @JvmStatic
    fun isValidNumber(phoneNumber: String?): Boolean = normalize(phoneNumber) != null
}
