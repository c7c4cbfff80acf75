/*
 * Shows a gift's claim code with copy, reminder and two action buttons. The Frame comes in
 * serialized in the arguments; onCreateView takes its gift and claim code into lateinit fields,
 * and onViewCreated configures the GiftProgressView from them and wires the clicks. Copy and
 * reminder clicks go to the progress view and the date picker, and the two buttons go to the
 * ClaimCodeListener looked up in onAttach. Analytics events are tracked when the view is created
 * and when the fragment detaches.
 */
package com.rendania.client.ui.add_frame.gift_setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.LoadingFragment
import com.rendania.client.views.BorderedFrameLayout
import com.rendania.client.views.GiftProgressBarView
import com.rendania.client.views.GiftProgressView
import com.rendania.frame.model.Frame
import com.rendania.frame.model.FrameGift
import com.rendania.frame.util.AppLog

class ClaimCodeFragment : LoadingFragment(), DatePickerFragment.OnDateChosenListener {
    /**
     * Assigned only in onViewCreated, so onDateChosen and the click handlers must not run before
     * the view exists, or the lateinit access throws.
     */
    lateinit var giftProgressView: GiftProgressView
    private lateinit var frameGift: FrameGift
    private lateinit var claimCode: String
    private var listener: ClaimCodeListener? = null
    /**
     * Read once from the "frame" argument; the nullable cast gives null when there are no
     * arguments or the key is absent.
     */
    private val frame: Frame? by lazy { arguments?.getSerializable("frame") as Frame? }

    interface ClaimCodeListener {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    internal fun onGiftProgressClick(view: View) {
        giftProgressView.copyClaimCode(frameGift)
    }

    internal fun onPrimaryButtonClick(view: View) {
        listener?.onPrimaryAction()
    }

    internal fun onSecondaryButtonClick(view: View) {
        listener?.onSecondaryAction()
    }

    internal fun onReminderClick(view: View) {
        // The gift's stored reminder date is the picker's starting value, and this fragment, which
        // implements OnDateChosenListener, is passed as its target.
        DatePickerFragment.show(this, frameGift.claimCodeReminderDate, null)
    }

    override fun onDateChosen(year: Int, month: Int, dayOfMonth: Int) {
        giftProgressView.setReminderTime(year, month, dayOfMonth)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // May stay null; the button handlers use safe calls, so the primary and secondary clicks
        // then do nothing.
        listener = findCallback(ClaimCodeListener::class.java, context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both the frame and its gift must be present; the lazy property returns the same instance
        // on each read, so the later non-null assertions hold.
        if (frame?.frameGift != null) {
            frameGift = frame!!.frameGift!!
        } else {
            AppLog.assertFail("UNEXPECTED. ClaimCodeFragment has no frame  " +
                    "[frame.getFrameGift() == null: " + frame?.frameGift + "null]")
            // With no view returned, onViewCreated is not called, so the unset lateinit fields are
            // never read there.
            return null
        }
        if (frameGift.claimCode != null) {
            claimCode = frameGift.claimCode!!
        } else {
            AppLog.assertFail("UNEXPECTED. ClaimCodeFragment has no claim code  " +
                    "[frame.getFrameGift().getClaimCode() == null: " + frame?.frameGift?.claimCode + "null]")
            // Same outcome as a missing gift: no view, and onViewCreated is skipped.
            return null
        }
        return inflater.inflate(R.layout.gift_claim_code_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener drops the reference to the host once the fragment leaves it.
        listener = null
        val params: MutableMap<String, Any?> = HashMap()
        params[ClientAnalytics.KEY_STRING_SCREEN] = ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE
        ClientAnalytics.getInstance().track("GiftClaimCode: Close", params)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // requireViewById throws IllegalArgumentException if the id is missing from the inflated
        // layout.
        giftProgressView = view.requireViewById<GiftProgressView>(R.id.gsf_gift_progress_view)
        giftProgressView.setFrameGiftId(frameGift.id)
        giftProgressView.setScreenForAnalytics(ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE)
        giftProgressView.setLayoutMode(true)
        giftProgressView.setClaimCode(true, claimCode)

        // onCreateView returns a view only when the frame has a gift, so by now the frame is
        // non-null and gets bound.
        frame?.let {
            (giftProgressView.requireViewById<GiftProgressBarView>(R.id.giftProgressFrameView))
                    .bindFrame(it)
        }

        (giftProgressView.requireViewById<TextView>(R.id.progress_image))
                .setOnClickListener { onGiftProgressClick(it) }
        view.requireViewById<TextView>(R.id.btnPrimaryAction).setOnClickListener { onPrimaryButtonClick(it) }
        view.requireViewById<TextView>(R.id.btnSecondaryAction).setOnClickListener { onSecondaryButtonClick(it) }
        (giftProgressView.requireViewById<BorderedFrameLayout>(R.id.reminder_button_border_frame_layout))
                .setOnClickListener { onReminderClick(it) }

        val params: MutableMap<String, Any?> = HashMap()
        // The View event records whether the gift highlights its claim code, together with the
        // share screen name.
        params[ClientAnalytics.KEY_HIGHLIGHT_CLAIM_CODE] = frameGift.highlightClaimCode()
        params[ClientAnalytics.KEY_STRING_SCREEN] = ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE
        ClientAnalytics.getInstance().track("GiftClaimCode: View", params)
    }

    companion object {
        /**
         * Stores the frame under "frame", the key the lazy property reads back; a null frame leads
         * to the assertFail path in onCreateView.
         */
        fun createArguments(frame: Frame?): Bundle {
            return bundleOf("frame" to frame)
        }

        fun newInstance(frame: Frame?): ClaimCodeFragment {
            val result = ClaimCodeFragment()
            result.arguments = createArguments(frame)
            return result
        }
    }
}
