/*
 * Manages a frame's contributor invites, the invite suggestions shown for a frame, and the frame's
 * dedicated text-to-frame phone number. Each request goes through apiCall, which yields an
 * ApiResult; the code turns that into a Kotlin Result and, on success, usually pushes the returned
 * or edited Frame into FrameSelectionManager. Invite suggestions use two stores: an in-memory map
 * filled by fetchInviteSuggestions, and a per-frame set of removed suggestion keys in shared
 * preferences. Both reads apply the removed keys, so fetchInviteSuggestions must run before
 * getCachedInviteSuggestions can return anything for a frame.
 */
package unnamed

import android.content.Context
import androidx.core.content.edit
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.ContributorAPI
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.TextToFrameAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.model.InviteSuggestion
import com.rendania.frame.model.Frame
import com.rendania.frame.model.User
import com.rendania.frame.util.APIClient
import com.rendania.frame.util.AppLog
import java.util.UUID

/**
 * The constructor arguments are kept in the private fields below and are not replaced later.
 */
class FrameRepository(
    frameAPI: FrameAPI,
    contributorAPI: ContributorAPI,
    textToFrameAPI: TextToFrameAPI,
    frameData: FrameSelectionManager,
    analytics: ClientAnalytics,
) {

    private val logTag = FrameRepository::class.java.simpleName

    //region - Dependencies

    private val frameData: FrameSelectionManager = frameData
    private val frameAPI: FrameAPI = frameAPI
    private val contributorAPI: ContributorAPI = contributorAPI
    private val textToFrameAPI: TextToFrameAPI = textToFrameAPI
    private val analytics: ClientAnalytics = analytics

    //endregion

    /**
     * Caches the last fetched invite suggestions response for each frame ID.
     */
    private val inviteSuggestionsByFrame = mutableMapOf<UUID, List<InviteSuggestion>>()

    //region - Invite Suggestion Cache

    fun getCachedInviteSuggestions(context: Context, frameID: UUID): List<InviteSuggestion> {
        // A frame that has never been fetched, or whose fetch failed, gives an empty list rather
        // than an error.
        val cachedResponse = inviteSuggestionsByFrame[frameID] ?: return listOf()

        return filterRemovedSuggestions(context, frameID, cachedResponse)
    }

    /**
     * The cache holds the unfiltered server list, so removed keys are applied on every read. A
     * removal therefore shows up on the next read without a refetch, and a preferences set that is
     * missing counts as empty.
     */
    private fun filterRemovedSuggestions(context: Context, frameID: UUID, suggestions: List<InviteSuggestion>): List<InviteSuggestion> {
        // Drop the suggestions the user has removed for this frame.
        val removedKeys = AppPrefs.getPrefs(context).getStringSet(
            "PREFERENCE_REMOVED_INSTANT_INVITE_FRAME_ID_$frameID",
            null,
        ) ?: setOf()

        val filteredSuggestions = suggestions.filter { suggestion ->
            !removedKeys.contains(suggestion.getKey(frameID))
        }

        return filteredSuggestions
    }

    /**
     * Keeps a permanent, per-frame record of a dismissed suggestion. Both this method and
     * filterRemovedSuggestions identify a suggestion by getKey(frameID), so each must build the
     * key the same way.
     */
    fun removeInviteSuggestion(context: Context, frameID: UUID, suggestion: InviteSuggestion) {
        val prefs = AppPrefs.getPrefs(context)

        // This key must match the one filterRemovedSuggestions reads. Otherwise removed
        // suggestions would still appear.
        val prefsKey = "PREFERENCE_REMOVED_INSTANT_INVITE_FRAME_ID_$frameID"
        val suggestionKey = suggestion.getKey(frameID)

        // The stored set is copied before it is changed, so the instance returned by getStringSet
        // is never changed in place.
        val removedKeys = prefs.getStringSet(prefsKey, null)?.toMutableSet() ?: mutableSetOf()
        // Removing the same suggestion twice does not write to preferences again.
        if (!removedKeys.contains(suggestionKey)) {
            removedKeys.add(suggestionKey)
            prefs.edit {
                putStringSet(prefsKey, removedKeys)
            }
        }
    }

    //endregion

    //region - Requests

    suspend fun inviteByEmail(frameID: UUID, email: String?, displayName: String?): Result<ContributorAPI.InviteResponse> {
        return sendInvite(
            frameID = frameID,
            email = email,
            phoneNumber = null,
            displayName = displayName,
        )
    }

    /**
     * Sends the invite first. A text-to-frame contributor is then created only if the invite
     * succeeded, a user is given, that user has TEXT_TO_FRAME_ADD_CONTRIBUTOR access, and the
     * response has a contributorTokenID.
     */
    suspend fun inviteByPhone(frameID: UUID, phoneNumber: String?, displayName: String?, user: User?): Result<ContributorAPI.InviteResponse> {
        val inviteResult = sendInvite(
            frameID = frameID,
            email = null,
            phoneNumber = phoneNumber,
            displayName = displayName,
        )

        if (inviteResult.isSuccess && user != null && user.hasAccess(User.Feature.TEXT_TO_FRAME_ADD_CONTRIBUTOR)) {
            // Started is tracked before the token check. If no token comes back, no Success or
            // Error event follows it.
            analytics.track(AEvent.TextToFrameInvite.Started)
            val inviteResponse = inviteResult.getOrNull()
            val tokenID = inviteResponse?.contributorTokenID
            if (tokenID != null) {
                createTextToFrameContributor(
                    frameID = frameID,
                    phoneNumber = phoneNumber,
                    contributorTokenID = tokenID,
                )
            }
        }

        // The caller always gets the invite result. A failure while creating the contributor is
        // only tracked and logged.
        return inviteResult
    }

    suspend fun cancelInvitedEmail(frameID: UUID, email: String): Result<Frame> {
        val body =
            ContributorAPI.CancelInviteBody(
                frameID = frameID,
                email = email,
                phone = null,
            )
        // On success the frame returned by the server replaces the local copy before the frame is
        // handed back. A failure passes on the raw exception and adds no response code.
        return when (val result = apiCall { contributorAPI.cancelInvite(body = body) }) {
            is ApiResult.Success -> {
                frameData.updateFrame(result.value.frame)
                Result.success(result.value.frame)
            }
            is ApiResult.Failure -> {
                Result.failure(result.exception)
            }
        }
    }

    suspend fun cancelInvitedPhone(frameID: UUID, phoneNumber: String): Result<Frame> {
        val body =
            ContributorAPI.CancelInviteBody(
                frameID = frameID,
                email = null,
                phone = phoneNumber,
            )
        // Same flow as cancelInvitedEmail, with the phone number in place of the email.
        return when (val result = apiCall { contributorAPI.cancelInvite(body = body) }) {
            is ApiResult.Success -> {
                frameData.updateFrame(result.value.frame)
                Result.success(result.value.frame)
            }
            is ApiResult.Failure -> {
                Result.failure(result.exception)
            }
        }
    }

    suspend fun fetchInviteSuggestions(context: Context, frameID: UUID): Result<List<InviteSuggestion>> {
        return when (val result = apiCall { frameAPI.getInviteSuggestions(frameID = frameID) }) {
            is ApiResult.Success -> {
                // The raw list is cached and only the returned copy is filtered. A failed fetch
                // leaves the previously cached list as it was.
                inviteSuggestionsByFrame[frameID] = result.value.inviteSuggestions
                Result.success(filterRemovedSuggestions(context, frameID, result.value.inviteSuggestions))
            }
            is ApiResult.Failure -> {
                Result.failure(result.exception)
            }
        }
    }

    suspend fun disableFramePhoneNumber(frameID: UUID): Result<Unit> {
        return when (val result = apiCall { textToFrameAPI.deleteFramePhoneNumber(frameID = frameID) }) {
            is ApiResult.Success -> {
                // The local frame is cleared only if FrameSelectionManager already holds it. The
                // call still succeeds when it does not.
                val frame = frameData.getFrame(frameID)
                frame?.let {
                    frame.dedicatedFramePhoneNumber = null
                    frameData.updateFrame(frame)
                }
                Result.success(Unit)
            }
            is ApiResult.Failure -> {
                Result.failure(result.exception)
            }
        }
    }

    suspend fun enableFramePhoneNumber(frameID: UUID): Result<String> {
        return when (val result = apiCall { textToFrameAPI.createFramePhoneNumber(body = TextToFrameAPI.FramePhoneNumberBody(frameID = frameID)) }) {
            is ApiResult.Success -> {
                val frame = this.frameData.getFrame(frameID)
                frame?.let {
                    // The whole server response becomes the frame's dedicated number object.
                    it.dedicatedFramePhoneNumber = result.value
                    this.frameData.updateFrame(frame)
                }

                // If the response has no phone number, the caller gets success with an empty
                // string.
                val phoneFmt = result.value.phoneNumber?.formatted ?: ""
                Result.success(phoneFmt)
            }
            is ApiResult.Failure -> {
                Result.failure(result.exception)
            }
        }
    }

    suspend fun createTextToFrameContributor(frameID: UUID, phoneNumber: String?, contributorTokenID: UUID) {
        // Only numbers that normalize to a +1 prefix are sent. For example, a number normalizing
        // to "+44…" is rejected, and so is one that cannot be normalized (null). In either case a
        // ParsingError carrying the normalized text, possibly null, is tracked and nothing is
        // sent.
        val e164 = PhoneNumberNormalizer.normalize(phoneNumber)
        if (e164 == null || !e164.startsWith("+1")) {
            analytics.track(
                AEvent.TextToFrameInvite.ParsingError(
                    text = e164,
                    location = AEvent.TextToFrameInvite.ParsingErrorLocation.CONTRIBUTOR
                ))

            AppLog.warn(logTag, "Unable to invite text-to-frame contributor with phone number: $e164")
            return
        }

        when (val result =apiCall {
            textToFrameAPI.createContributor(
                body = TextToFrameAPI.CreateContributorBody(
                    frameID = frameID,
                    e164PhoneNumber = e164,
                    tokenID = contributorTokenID,
                )
            )
        }) {
            is ApiResult.Success -> {
                analytics.track(AEvent.TextToFrameInvite.Success)
            }
            is ApiResult.Failure -> {
                // A missing response code is reported as -1 and a missing message as an empty
                // string.
                analytics.track(
                    AEvent.TextToFrameInvite.Error(
                        responseCode = result.responseCode ?: -1,
                        errorDescription = result.exception.message ?: "",
                        cancelled = result.cancelled,
                    )
                )

                AppLog.errorThrowable(logTag, "Error creating text-to-frame contributor. [responseCode: ${result.responseCode}]", result.exception)
            }
        }
    }

    /**
     * Reads only the local FrameSelectionManager state and makes no network request.
     */
    fun getFrame(id: UUID): Frame? {
        return this.frameData.getFrame(id)
    }

    /**
     * Shared by both invite methods. Exactly one of email and phoneNumber is expected to be
     * non-null, as those callers pass them.
     */
    private suspend fun sendInvite(frameID: UUID, email: String?, phoneNumber: String?, displayName: String?): Result<ContributorAPI.InviteResponse> {
        val body =
            ContributorAPI.SendInviteBody(
                frameID = frameID,
                email = email,
                phone = phoneNumber,
                name = displayName,
            )

        return when (val result = apiCall { contributorAPI.sendInvite(body = body) }) {
            is ApiResult.Success -> {
                // A successful invite returns the updated frame, which is stored locally. The full
                // response is returned so that inviteByPhone can read contributorTokenID.
                frameData.updateFrame(result.value.frame)
                Result.success(result.value)
            }
            is ApiResult.Failure -> {
                // When the server answered with a code, the exception is wrapped in APIException
                // so that callers can see the code. A failure with no code, such as one where no
                // response arrived, passes on the original exception.
                val exception =
                    result.responseCode?.let {
                        APIClient.APIException(it, result.exception)
                    } ?: result.exception

                Result.failure(exception)
            }
        }
    }

    //endregion
}
