/*
 * Backs the gift claim code screen, exposing the loaded frame, recipient name, claim code,
 * reminder date and last error as read-only StateFlows over private mutable ones. loadFrame must
 * run first: it fills every flow from the frame repository, and the reminder, share and copy
 * actions all read what it stored. scheduleClaimCodeReminder is the only asynchronous path; it
 * runs in viewModelScope and either replaces the frame and reminder date or sets the error, which
 * the UI resets through clearError. Most user actions also record an analytics event before doing
 * their work.
 */
package com.rendania.client.ui.gift.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.Frame
import com.rendania.frame.util.AppLog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.FrameRepository
import unnamed.GiftRepository

class GiftClaimCodeViewModel(
    private val frameRepository: FrameRepository,
    private val giftRepository: GiftRepository,
    private val analytics: ClientAnalytics,
) : ViewModel() {
    companion object {
        private val TAG = GiftClaimCodeViewModel::class.java.simpleName
    }

    /**
     * Null until loadFrame runs, or when the repository has no frame for the ID; the other flows
     * are derived from it at load time.
     */
    private val mutableFrame = MutableStateFlow<Frame?>(null)
    val frame = mutableFrame.asStateFlow()

    private val mutableRecipientName = MutableStateFlow("")
    val recipientName = mutableRecipientName.asStateFlow()

    private val mutableClaimCode = MutableStateFlow("")
    val claimCode = mutableClaimCode.asStateFlow()

    private val mutableReminderDate = MutableStateFlow<Date?>(null)
    val reminderDate = mutableReminderDate.asStateFlow()

    /**
     * Holds only reminder-scheduling failures and keeps the last one until clearError sets it back
     * to null.
     */
    private val mutableError = MutableStateFlow<Throwable?>(null)
    val error = mutableError.asStateFlow()

    fun openHelp(context: Context) {
        analytics.track(AEvent.GiftClaimCode.HelpTapped)
        // startActivity throws ActivityNotFoundException when no installed app handles the VIEW
        // intent; catching it turns the tap into a logged no-op instead of a crash.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://help.example/hc/articles/27487175372055"),
                ),
            )
        } catch (e: ActivityNotFoundException) {
            AppLog.errorThrowable(TAG, "Failed opening URL", e)
        }
    }

    fun scheduleClaimCodeReminder(date: Date?) {
        analytics.track(AEvent.GiftClaimCode.RemindMeTapped)
        // The ID is null if loadFrame has not run or the frame has no gift, in which case no
        // reminder request is sent.
        val giftId = mutableFrame.value?.frameGift?.id
        if (giftId == null) {
            AppLog.assertFail("Gift ID should not be null")
            return
        }

        // Hour 24 rolls the GMT date over to midnight of the following day
        val reminderDate =
            if (date != null) {
                // The day is read in GMT rather than the device zone, so a picked date that falls
                // on one day in GMT moves to the start of the next GMT day even where the local
                // date differs.
                Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply {
                    time = date
                    set(Calendar.HOUR_OF_DAY, 24)
                }.time
            } else {
                null
            }
        // The request is tied to the ViewModel's lifetime and is cancelled if the ViewModel is
        // cleared before the repository returns.
        viewModelScope.launch {
            val result =
                giftRepository.scheduleClaimCodeReminder(
                    giftId,
                    reminderDate,
                )
            if (result.isSuccess) {
                AppLog.debug(TAG, "Scheduling claim code reminder successful")
                analytics.track(AEvent.GiftClaimCodeReminderDatePicker.ReminderSaveSuccess)
                val frame = result.getOrNull()
                mutableFrame.value = frame
                // The date is taken from the returned frame, not from the picked date, so the
                // screen shows what the repository stored.
                mutableReminderDate.value = frame?.frameGift?.claimCodeReminderDate
            } else {
                val error = result.exceptionOrNull()
                AppLog.errorThrowable(TAG, "Scheduling claim code reminder failed", error)
                // An error without a message is reported with an empty string.
                analytics.track(AEvent.GiftClaimCodeReminderDatePicker.ReminderSaveError(error?.localizedMessage ?: ""))
                mutableError.value = error
            }
        }
    }

    fun shareClaimCode(context: Context) {
        analytics.track(AEvent.GiftClaimCode.ShareMessageTapped)
        context.startActivity(
            Intent.createChooser(
                Intent().apply {
                    type = "text/plain"
                    action = Intent.ACTION_SEND
                    // The name and code come from loadFrame, so both are empty strings when no
                    // gift was loaded.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        context.getString(
                            R.string.gift_claim_code_home_share_intent_message,
                            recipientName.value,
                            mutableClaimCode.value,
                        ),
                    )
                },
                null,
            ),
        )
    }

    /**
     * The frame is read synchronously on the caller's thread, and a missing frame or gift leaves
     * the name and code empty and the date null.
     */
    fun loadFrame(frameID: UUID) {
        mutableFrame.value = frameRepository.getFrame(frameID)
        mutableRecipientName.value = mutableFrame.value?.frameGift?.recipientName ?: ""
        mutableClaimCode.value = mutableFrame.value?.frameGift?.claimCode ?: ""
        mutableReminderDate.value = mutableFrame.value?.frameGift?.claimCodeReminderDate
        analytics.track(AEvent.GiftClaimCode.View)
    }

    fun trackEvent(event: AEvent) {
        analytics.track(event)
    }

    fun clearError() {
        mutableError.value = null
    }

    fun copyClaimCode(clipboardManager: ClipboardManager) {
        analytics.track(AEvent.GiftClaimCode.CopyCodeTapped)
        // Copies an empty string when no claim code was loaded.
        clipboardManager.setText(AnnotatedString(mutableClaimCode.value))
    }
}
