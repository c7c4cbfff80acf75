/*
 * Wraps the phone-number endpoints of TextToFrameAPI in suspend functions that return Kotlin
 * Result values. Each call runs inside apiCall; ApiResult.Success maps to Result.success and
 * ApiResult.Failure to Result.failure with the same exception, so callers never see ApiResult.
 * setPhoneNumber validates locally before any request and returns the texter ID needed later by
 * verifyPhoneNumber, so the two are called in that order when verification is required.
 */
package unnamed

import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.TextToFrameAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.model.results.PhoneNumberResult
import com.rendania.frame.util.AppLog
import java.text.ParseException
import java.util.UUID

class PhoneVerificationRepository(
    private val api: TextToFrameAPI,
    private val analytics: ClientAnalytics,
) {

    companion object {
        val TAG = PhoneVerificationRepository::class.simpleName
    }


    suspend fun consentToMarketingTextMessages(clientAccountID: UUID): Result<Unit> {
        return when (val result = apiCall { api.consentToMarketingMessages(clientAccountID) }) {
            is ApiResult.Success -> Result.success(Unit)
            is ApiResult.Failure -> Result.failure(result.exception)
        }
    }


    suspend fun removePhoneNumber(clientAccountID: UUID): Result<Unit> {
        return when (val result = apiCall { api.deletePhoneNumber(clientAccountID) }) {
            is ApiResult.Success -> Result.success(Unit)
            is ApiResult.Failure -> Result.failure(result.exception)
        }
    }


    suspend fun setPhoneNumber(rawPhoneNumber: String): Result<PhoneNumberResult> {

        val phoneNumber = PhoneNumberNormalizer.normalize(rawPhoneNumber)
        // Only numbers that normalize to a +1 prefix are sent; for example, a number normalizing
        // to "+44…" is rejected here, as is a null result, without calling the API.
        if (phoneNumber == null || !phoneNumber.startsWith("+1")) {
            analytics.track(
                AEvent.TextToFrameInvite.ParsingError(
                    text = phoneNumber,
                    location = AEvent.TextToFrameInvite.ParsingErrorLocation.ACCOUNT_BUTTON
                )
            )
            AppLog.warn(TAG, "Unable to set phone number: $phoneNumber")
            // The error offset is fixed at 0 because no parse position is tracked.
            return Result.failure(ParseException("Invalid phone number", 0))
        }
        val updatePhoneNumberBody = TextToFrameAPI.UpdatePhoneNumberBody(
            standardAccountTexter = TextToFrameAPI.UpdatePhoneNumberBody.StandardAccountTexter(
                e164PhoneNumber = phoneNumber,
            )
        )
        return when (val result = apiCall { api.updatePhoneNumber(updatePhoneNumberBody) }) {
            is ApiResult.Success -> {
                // Copies the server response into PhoneNumberResult; callers use
                // isVerificationRequired to decide whether to call verifyPhoneNumber with this
                // standardAccountTexterID.
                Result.success(
                    PhoneNumberResult(
                        standardAccountTexterID = result.value.standardAccountTexterID,
                        isVerificationRequired = result.value.isVerificationRequired
                    )
                )
            }

            is ApiResult.Failure -> {
                Result.failure(result.exception)
            }
        }
    }


    suspend fun verifyPhoneNumber(
        standardAccountTexterID: UUID,
        verificationCode: String,
    ): Result<Unit> {
        // The code is passed through unchanged; any check of its format is left to the server.
        val verifyPhoneNumberBody = TextToFrameAPI.VerifyPhoneNumberBody(verificationCode)
        return when (val result =
            apiCall { api.verifyPhoneNumber(standardAccountTexterID, verifyPhoneNumberBody) }) {
            is ApiResult.Success -> Result.success(Unit)
            is ApiResult.Failure -> Result.failure(result.exception)
        }
    }
}
