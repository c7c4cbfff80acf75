/*
 * Registers a phone invite for a frame and gives the UI either a ready-to-send SMS intent or an
 * error. sendInvite first checks that some app can handle the SMS intent, then calls the
 * repository in viewModelScope and publishes loading, alert or intent through three state flows.
 * observe collects these flows only while the view is STARTED and forwards each value to the
 * callbacks. After an alert or intent is delivered, reset clears all three flows, so the retained
 * value is not sent again when collection restarts.
 */
package com.rendania.client.ui.invites

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.InviteSuggestion
import com.rendania.frame.util.APIClient
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.ApiError
import unnamed.FrameRepository
import unnamed.FrameSelectionManager
import unnamed.SmsRequestCallbacks
import unnamed.UserAccountRepo

class SmsRequestViewModel(
    private val analytics: ClientAnalytics,
    private val frameData: FrameSelectionManager,
    private val frameRepository: FrameRepository,
    private val userAccountRepo: UserAccountRepo,
) : ViewModel() {
    /**
     * Overwritten on every sendInvite call, even when that call stops early because no SMS app is
     * found.
     */
    var inviteSuggestion: InviteSuggestion? = null
        private set
    private val mutableLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    private val mutableAlert = MutableStateFlow<ApiError?>(null)
    val alert: StateFlow<ApiError?> = mutableAlert.asStateFlow()

    private val mutableIntent = MutableStateFlow<Intent?>(null)
    val intent: StateFlow<Intent?> = mutableIntent.asStateFlow()

    fun reset() {
        mutableIntent.value = null
        mutableAlert.value = null
        mutableLoading.value = false
    }

    fun observe(viewLifecycleOwner: LifecycleOwner, callbacks: SmsRequestCallbacks) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on the next start,
            // re-reading each flow's current value.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    loading.collect { isLoading -> callbacks.onLoading(isLoading) }
                }

                launch {
                    alert.collect { error ->
                        if (error == null) return@collect
                        callbacks.onAlert(error)
                        // Clearing after delivery stops a restarted collector from showing the
                        // same alert again; it also clears loading and intent.
                        reset()
                    }
                }

                launch {
                    intent.collect { intent -> if (intent == null) return@collect
                        callbacks.onSmsIntent(intent)
                        reset()
                    }
                }
            }
        }
    }

    fun sendInvite(
        context: Context,
        frameId: UUID,
        phone: String,
        formattedPhone: String?,
        analyticSource: String,
        inviteSuggestion: InviteSuggestion?
    ) {
        this.inviteSuggestion = inviteSuggestion
        // Built for exactly one number; the flag records whether a suggestion was passed in.
        val params = AEvent.Members.Params(analyticSource, 1, listOf(phone), inviteSuggestion != null)
        val smsIntent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse("smsto:$phone") }
        // A null result means no installed activity accepts smsto, so the method tracks this and
        // returns before any network request.
        if (smsIntent.resolveActivity(context.packageManager) == null) {
            analytics.track(AEvent.Members.SmsNotFound(params))
            mutableAlert.value = ApiError(21)
            return
        }

        analytics.track(AEvent.Members.Invite(params))

        // Every response path below sets this back to false, whether the request succeeded or
        // failed.
        mutableLoading.value = true

        viewModelScope.launch {
            val resp = frameRepository.inviteByPhone(
                frameID = frameId,
                phoneNumber = phone,
                displayName = formattedPhone ?: phone,
                user = userAccountRepo.getCurrentUser()
            )

            mutableLoading.value = false

            if (resp.isSuccess) {
                val body = resp.getOrNull()
                val frame = body?.frame
                // The message is used when present; branchURL is used only when the message is
                // null.
                val smsBody = body?.message ?: body?.branchURL

                // A successful response without a frame or any SMS text is still treated as a
                // failure, with code 23.
                if (frame != null && smsBody != null) {
                    analytics.track(AEvent.Members.InviteSuccess(params))
                    frameData.updateFrame(frame)
                    // The sms_body extra fills in the message text in the SMS app before the user
                    // sends it.
                    smsIntent.putExtra("sms_body", smsBody)
                    mutableIntent.value = smsIntent
                } else {
                    mutableAlert.value = ApiError(23)
                    analytics.track(AEvent.Members.InviteFailed(params))
                }
            } else {
                analytics.track(AEvent.Members.InviteFailed(params))
                val err = resp.exceptionOrNull()
                val httpErr = err as? APIClient.APIException

                // Only an APIClient.APIException with status 422 keeps the server's message. Any
                // other status, or any other exception type (so httpErr is null), falls through to
                // code 22.
                if (httpErr?.statusCode == 422) {
                    mutableAlert.value = ApiError(24, err?.message)
                } else {
                    mutableAlert.value = ApiError(22)
                }
            }
        }
    }
}
