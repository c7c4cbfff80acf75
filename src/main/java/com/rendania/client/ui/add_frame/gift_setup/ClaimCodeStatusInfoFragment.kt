/*
 * Shows a gift's claim code read-only, with only the copy and reminder actions. The FrameGift
 * comes from the arguments, and onCreateView checks its claim code. onViewCreated then reuses the
 * GiftProgressView, hides its progress bar, indicator and message, and wires the copy and reminder
 * clicks. An "UnclaimedGift: View" analytics event is tracked each time the view is created.
 */
package com.rendania.client.ui.add_frame.gift_setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.LoadingFragment
import com.rendania.client.views.BorderedFrameLayout
import com.rendania.client.views.GiftProgressBarView
import com.rendania.client.views.GiftProgressView
import com.rendania.frame.model.FrameGift
import com.rendania.frame.util.AppLog

class ClaimCodeStatusInfoFragment : LoadingFragment(), DatePickerFragment.OnDateChosenListener {
    /**
     * Set in onViewCreated; onDateChosen and the click handlers depend on it being assigned first.
     */
    lateinit var giftProgressView: GiftProgressView
    /**
     * The cast is non-nullable, so a missing "frameGift" argument throws on first access instead
     * of yielding null.
     */
    private val frameGift: FrameGift by lazy { arguments?.get("frameGift") as FrameGift }
    private lateinit var claimCode: String

    internal fun onGiftProgressClick(view: View) {
        giftProgressView.copyClaimCode(frameGift)
    }

    internal fun onReminderClick(view: View) {
        DatePickerFragment.show(this, frameGift.claimCodeReminderDate, null)
    }

    override fun onDateChosen(year: Int, month: Int, dayOfMonth: Int) {
        giftProgressView.setReminderTime(year, month, dayOfMonth)
    }

    /**
     * Reading frameGift here is the first access, so a missing argument throws at this point.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (frameGift.claimCode != null) {
            claimCode = frameGift.claimCode!!
        } else {
            AppLog.assertFail("UNEXPECTED. ClaimCodeStatusInfoFragment has no claim code  " +
                    "[frame.getFrameGift().getClaimCode() == null: " + frameGift.claimCode + "null]")
            // Returning null means no view, so onViewCreated is not called and claimCode is never
            // read unset.
            return null
        }
        return inflater.inflate(R.layout.gift_claim_code_read_only_fragment, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // This layout uses its own id for the progress view; requireViewById throws
        // IllegalArgumentException if the id is absent.
        giftProgressView = view.requireViewById<GiftProgressView>(R.id.claim_code_status_gift_progress_view)
        giftProgressView.setFrameGiftId(frameGift.id)
        giftProgressView.setLayoutMode(true)
        // Unlike the share screen, no analytics screen is set on the view and no frame is bound,
        // since only the code and reminder remain visible.
        giftProgressView.setClaimCode(true, claimCode)
        // Hide the progress bar, the progress indicator and the message
        (giftProgressView.requireViewById<GiftProgressBarView>(R.id.giftProgressFrameView))
                .setVisibility(View.GONE)
        (giftProgressView.requireViewById<ImageView>(R.id.frame_progress_indicator))
                .setVisibility(View.GONE)
        (giftProgressView.requireViewById<TextView>(R.id.message_text_view))
                .setVisibility(View.GONE)

        // Wire up the remaining click handlers
        (giftProgressView.requireViewById<TextView>(R.id.progress_image)).
                setOnClickListener { view -> this.onGiftProgressClick(view) }
        (giftProgressView.requireViewById<BorderedFrameLayout>(R.id.reminder_button_border_frame_layout))
                .setOnClickListener { view -> this.onReminderClick(view) }

        val params: MutableMap<String, Any?> = HashMap()
        // Tagged as the unclaimed-gift screen rather than the share screen, and no highlight flag
        // is sent.
        params[ClientAnalytics.KEY_STRING_SCREEN] = ClientAnalytics.GIFT_CLAIM_CODE_UNCLAIMED_GIFT
        ClientAnalytics.getInstance().track("UnclaimedGift: View", params)
    }

    companion object Factory {
        fun newInstance(frameGift: FrameGift): ClaimCodeStatusInfoFragment {
            // Stores the gift under "frameGift", the key the lazy property reads back.
            val bundle = bundleOf("frameGift" to frameGift)
            val result = ClaimCodeStatusInfoFragment()
            result.arguments = bundle
            return result
        }
    }
}
