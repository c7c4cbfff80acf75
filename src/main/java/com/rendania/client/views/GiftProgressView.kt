/*
 * Shows a gift's claim code and keeps an emailed claim-code reminder in step with the server. The
 * host supplies frameGiftId and the screen name, and onFinishInflate wires the reminder switch and
 * seeds currentReminderDate from the selected frame's gift. After that, both switch changes and
 * setReminderTime go through saveReminderDate. currentReminderDate and the frame's stored date
 * change only when the server call succeeds, and a failure rolls the controls back. frameData and
 * analytics must be set before onFinishInflate runs, because it reads frameData and updateReminder
 * tracks events.
 */
package com.rendania.client.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.switchmaterial.SwitchMaterial
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.util.AppMessages
import com.rendania.client.util.ClientAPI
import com.rendania.frame.model.EmptyModel
import com.rendania.frame.model.FrameGift
import com.rendania.frame.util.APIClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import unnamed.FrameSelectionManager

class GiftProgressView : Hilt_GiftProgressView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_gift_progress, this)
    }

    lateinit var frameData: FrameSelectionManager
    lateinit var analytics: ClientAnalytics

    /**
     * While this is null, saveReminderDate sends nothing and its callback never runs, so
     * currentReminderDate keeps its old value.
     */
    private var frameGiftId: UUID? = null
    private var screenName: String = ""

    /**
     * Holds the last reminder date confirmed by the server or seeded from the gift; null means no
     * reminder. saveReminderDate compares each new date against it.
     */
    var currentReminderDate: Calendar? = null

    fun setScreenForAnalytics(screen: String) {
        screenName = screen
    }

    fun setFrameGiftId(id: UUID) {
        frameGiftId = id
    }

    /**
     * After each call exactly one of the two layouts is visible.
     */
    fun setLayoutMode(needAMoment : Boolean) {
        val cardBorder = requireViewById<BorderedFrameLayout>(R.id.giftScheduledLayout)
        val preCardBorder = requireViewById<ConstraintLayout>(R.id.giftNeedAMomentLayout)
        if (needAMoment) {
            cardBorder.visibility = View.GONE
            preCardBorder.visibility = View.VISIBLE
        } else {
            cardBorder.visibility = View.VISIBLE
            preCardBorder.visibility = View.GONE
        }
    }

    /**
     * Each call writes only one of the two views, chosen by isDelivered; the other keeps whatever
     * text it had.
     */
    fun setClaimCode(isDelivered: Boolean, claimCode: String) {
        val readyClaimCodeTextView = requireViewById<TextView>(R.id.readyClaimCode)
        val orderedClaimCodeTextView = requireViewById<TextView>(R.id.pleaseWaitClaimCode)

        if (isDelivered) {
            orderedClaimCodeTextView.text = claimCode
        } else {
            readyClaimCodeTextView.text = claimCode
        }
    }

    /**
     * The analytics event carries the highlighted form of the code, while the clipboard gets the
     * raw claimCode labeled with the claim-code subtitle string.
     */
    fun copyClaimCode(frameGift: FrameGift) {
        analytics.track(
            "GiftClaimCode: Copy",
            hashMapOf(
                ClientAnalytics.KEY_HIGHLIGHT_CLAIM_CODE to frameGift.highlightClaimCode(),
                ClientAnalytics.KEY_STRING_SCREEN to screenName
            )
        )

        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip = ClipData.newPlainText(
            context.getString(R.string.progress_gift_claim_code_subtitle),
            frameGift.claimCode
        )
        clipboardManager.setPrimaryClip(clip)

        AppMessages.createSnackbar(
            context.getString(R.string.action_copied),
            this,
            AppMessages.longOptions().withSuccess()
        )
            .show()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val reminderSwitchView = requireViewById<SwitchMaterial>(R.id.reminderSwitch)

        // Any isChecked change made inside updateReminder, including during this setup, fires this
        // listener and enters updateReminder again.
        reminderSwitchView.setOnCheckedChangeListener { _, isChecked ->
            updateReminder(reminderSwitchView, isChecked)
        }

        // Set initial state.
        val frame = frameData.selectedFrame
        val frameGift = frame?.frameGift
        // Seeding currentReminderDate first makes updateReminder reuse it, so saveReminderDate
        // sees equal times and skips the server call. The else branch still reaches
        // saveReminderDate with null, and a null date is always posted whenever frameGiftId is
        // set.
        if (frame != null && frameGift != null && frameGift.claimCodeReminderDate != null) {
            frameGift.claimCodeReminderDate?.let { currentReminderDate = Calendar.getInstance().apply { time = it } }
            updateReminder(reminderSwitchView, true)
        } else {
            updateReminder(reminderSwitchView, false)
        }
    }

    /**
     * Every call tracks an enable or disable event and saves, even if the state did not change.
     * When the switch is checked and a date exists, the date is left as it is.
     */
    fun updateReminder(reminderSwitchView: SwitchMaterial, isChecked: Boolean) {
        val dateLayout = requireViewById<BorderedFrameLayout>(R.id.dateLayout)
        val switchTextView = requireViewById<TextView>(R.id.reminderSwitchTextView)
        var reminderDate = currentReminderDate

        if (isChecked) {
            analytics.track(
                "ClaimCodeReminder: Enable",
                hashMapOf(
                    ClientAnalytics.KEY_STRING_SCREEN to screenName
                )
            )
        } else {
            analytics.track(
                "ClaimCodeReminder: Disable",
                hashMapOf(
                    ClientAnalytics.KEY_STRING_SCREEN to screenName
                )
            )
        }

        if (isChecked) {
            reminderSwitchView.isChecked = true
            switchTextView.text = resources.getString(R.string.progress_gift_claim_code_reminder_on)
        }
        // A new reminder defaults to 09:00:00 local time seven days from now. For example,
        // switching it on during a Tuesday afternoon gives the next Tuesday at nine in the
        // morning.
        if (isChecked && reminderDate == null) {

            reminderDate = Calendar.getInstance()
            reminderDate.timeInMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)

            reminderDate.set(Calendar.HOUR_OF_DAY, 9)
            reminderDate.set(Calendar.MINUTE, 0)
            reminderDate.set(Calendar.SECOND, 0)
        } else if (!isChecked) {
            reminderSwitchView.isChecked = false
            switchTextView.text = resources.getString(R.string.progress_gift_claim_code_reminder_off)
            reminderDate = null
        }

        // This runs on both branches: an unchanged non-null date returns early, and null always
        // posts.
        saveReminderDate(reminderDate)

        if (isChecked) {
            updateDateText(reminderDate)

            // Animate the current date layout into view if needed.
            dateLayout.animate().cancel()
            // The cancel above also drops a pending fade-out end action, because
            // ViewPropertyAnimator skips that action when canceled. A row caught mid-fade is
            // therefore faded back to full alpha instead of being hidden.
            if (dateLayout.visibility != View.VISIBLE) {
                dateLayout.alpha = 0f
                dateLayout.visibility = View.VISIBLE
            }
            if (dateLayout.alpha != 1f) {
                dateLayout.animate()
                    .alpha(1f)
            }
        } else {
            dateLayout.animate().cancel()
            // The row is hidden and its text cleared only when the fade ends normally, so a later
            // check that cancels this animation keeps the row visible.
            dateLayout.animate()
                .alpha(0f)
                .withEndAction {
                    dateLayout.visibility = View.GONE
                    updateDateText(null)
                }
        }


    }

    private fun updateDateText(calendar: Calendar?) {
        val dateView = requireViewById<TextView>(R.id.dateView)
        if (calendar != null) {
            // The pattern keeps month, day, year order, with the month abbreviation in the default
            // locale's language.
            val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            dateView.text = dateFormat.format(calendar.time)
        } else {
            dateView.text = null
        }
    }

    private fun saveReminderDate(date: Calendar?) {
        // Save it on the server.
        val reminderDateReference = currentReminderDate

        // Only a non-null date equal to currentReminderDate to the millisecond is skipped;
        // clearing is always sent.
        if (date != null && reminderDateReference?.timeInMillis == date.timeInMillis) {
            // No change.
            return
        }

        // reminderDateReference is captured before the request. The callback therefore compares
        // against the date held when the call started, even if currentReminderDate changes in the
        // meantime.
        val callback = object : APIClient.ObjectCallback<EmptyModel> {
            override fun onSuccess(result: EmptyModel) {
                frameData.selectedFrame?.frameGift?.claimCodeReminderDate = date?.time
                currentReminderDate = date
            }

            override fun handleError(error: APIClient.APIException) {
                analytics.track(
                    "ClaimCodeReminder: ApiError",
                    hashMapOf(
                        ClientAnalytics.KEY_STRING_SCREEN to screenName
                    )
                )

                // When no lifecycle owner is found, the failure is only tracked and the controls
                // are left as they are.
                val lifecycleOwner = this@GiftProgressView.findViewTreeLifecycleOwner() ?: return
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    // Restore the reminder controls after the failed save.
                    val reminderSwitchView = requireViewById<SwitchMaterial>(R.id.reminderSwitch)
                    val previousDate = reminderDateReference
                    // A reminder newly turned on is switched off, a cleared reminder is switched
                    // back on, and a changed date only gets its previous text back. Each isChecked
                    // change enters updateReminder again through the listener, which tracks and
                    // saves once more.
                    if (previousDate == null && date != null) {
                        reminderSwitchView.isChecked = false
                    } else if (date == null) {
                        reminderSwitchView.isChecked = true
                    } else {
                        updateDateText(previousDate)
                    }
                }
                // The controls are restored once the owner is at least created, but the error
                // snackbar shows only while it is started.
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    AppMessages.createSnackbar(
                        AppMessages.getErrorMessage(resources, error).toString(),
                        this@GiftProgressView,
                        AppMessages.longOptions().withError()
                    )
                        .show()
                }
            }
        }

        frameGiftId?.let { ClientAPI.getInstance().scheduleClaimCodeEmail(it, date?.time, callback, null) }
    }

    /**
     * month goes straight into Calendar.MONTH, which counts from 0, and the time of day stays at
     * the current clock time. Picking today is therefore always less than three hours ahead and
     * rejected, while picking tomorrow lands about 24 hours out and is accepted.
     */
    fun setReminderTime(year: Int, month: Int, dayOfMonth: Int) {
        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.timeInMillis = System.currentTimeMillis()
        selectedCalendar[Calendar.YEAR] = year
        selectedCalendar[Calendar.MONTH] = month
        selectedCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth

        val map = hashMapOf(
            "year" to year,
            "month" to month,
            "dayOfMonth" to dayOfMonth,
            ClientAnalytics.KEY_STRING_SCREEN to screenName
        )

        // Do not allow dates in the past or within the next three hours.
        val minSelectableDate = Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3))
        if (selectedCalendar.time.before(minSelectableDate)) {
            analytics.track("ClaimCodeReminder: InvalidDate", map)

            val errorMessage = resources.getString(R.string.progress_gift_claim_code_reminder_invalid_date_error)
            AppMessages.createSnackbar(
                errorMessage,
                this,
                AppMessages.longOptions().withError()
            )
                .show()
        } else {
            analytics.track("ClaimCodeReminder: DatePicked", map)

            // The date text changes at once, before the server answers; on failure handleError
            // restores the controls.
            saveReminderDate(selectedCalendar)

            updateDateText(selectedCalendar)
        }
    }
}
