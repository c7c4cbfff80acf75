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
import unnamed.AnalyticsBinder
import unnamed.BaseFragment

/**
 * Displays the claim code status of a gift frame
 */
class VirtualGiftFragment() : BaseFragment(), DatePickerFragment.OnDateChosenListener {
    /** Callback handler informs when done sending claim code or doing nothing about it   */
    private var listener: ClaimCodeDoneListener? = null

    /** UI element responsible for displaying and updating it's own state in progress  */
    private lateinit var progressView: GiftProgressView

    /** The frame whose status are to be displayed  */
    private lateinit var frameGift: FrameGift

    /** The claim code sent with frame  */
    private lateinit var claimCode: String

    /**
     * This must be assigned before onViewCreated, which tracks a view event with it; onAttach binds it.
     */
    lateinit var analytics: ClientAnalytics

    /**
     * This is the DatePickerFragment callback. progressView is set in onViewCreated, so the
     * callback relies on the view already existing.
     */
    override fun onDateChosen(year: Int, month: Int, day: Int) {
        progressView.setReminderTime(year, month, day)
    }

    /** Gets the frame param containing the status data to be displayed in a model  */
    private val frame: Frame by lazy {
        // This reads the "frame" key written by createArguments. The cast throws if the argument
        // is missing.
        arguments?.getSerializable("frame") as Frame
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AnalyticsBinder.bindAnalytics(this, ClientAnalytics.getInstance())
        // The host is looked up on attach, and onDetach clears it, so no reference outlives
        // attachment.
        listener = LoadingFragment.findCallback(
            ClaimCodeDoneListener::class.java,
            context
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // @formatter:off
        // ensure the frame has a claim code
        val frameGift = frame.getFrameGift()
        // Returning null means no view, so onViewCreated does not run and the lateinit fields stay
        // unset.
        if (frameGift == null) {
            AppLog.assertFail("UNEXPECTED. ClaimCodeFragment has no frame " + " [frame.getFrameGift() == null: " + frame.getFrameGift() + "null" + "]")
            return null
        } else {
            this.frameGift = frameGift

            // ensure the frame claim code is valid
            val claimCode = frameGift.claimCode
            if (claimCode == null) {
                AppLog.assertFail(
                    "UNEXPECTED. ClaimCodeFragment has no claim code "
                            + " [frame.getFrameGift().getClaimCode() == null: " + frame.getFrameGift()
                        ?.claimCode + "null" + "]"
                )
                return null
            } else {
                // valid frame, valid claim code... inflate the view
                this.claimCode = claimCode
                // frameGift and claimCode are assigned before inflating, so onViewCreated can read
                // them.
                val view: View = inflater.inflate(R.layout.frag_virtual_gift, container, false)
                return view
            }
        }
        // @formatter:on
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // associate info details from the frame gift
        val infoView = view.findViewById<View>(R.id.claim_code_reminder_subtitle) as TextView
        infoView.text = getString(R.string.virtual_gift_info, frameGift.recipientName)

        // find the progress view
        progressView = view.findViewById<View>(R.id.claim_code_reminder_gift) as GiftProgressView
        // The progress view gets the gift id and the analytics screen before the claim code is
        // bound.
        progressView.setFrameGiftId(frameGift.id)
        progressView.setScreenForAnalytics(
            ClientAnalytics.Companion.GIFT_CLAIM_CODE_SENT_CLAIM_CODE)
        progressView.setLayoutMode(false)
        progressView.setClaimCode(false, claimCode)
        val progressBarView =
            progressView.findViewById<View>(R.id.giftProgressFrameView) as GiftProgressBarView
        progressBarView.bindFrame(frame)

        // listen for done button
        val eventPropertyMap =
            mapOf(
                ClientAnalytics.KEY_STRING_SCREEN to
                    ClientAnalytics.Companion.GIFT_CLAIM_CODE_SENT_CLAIM_CODE
            )
        val didItButton = view.findViewById<View>(R.id.claim_code_reminder_prepare_button) as TextView
        // The tap is tracked even when no host listener was found.
        didItButton.setOnClickListener {
            analytics.track("ClaimCodeReminder: Done", eventPropertyMap)
            listener?.onClaimCodeDone()
        }

        // listen for progress to share link
        val progressAction = progressView.findViewById<View>(R.id.progress_image) as TextView
        progressAction.setOnClickListener {
            progressView.copyClaimCode(frameGift)
        }

        // listen for scheduling reminders
        val reminderButton =
            progressView.findViewById<View>(R.id.reminder_button_border_frame_layout) as BorderedFrameLayout
        reminderButton.setOnClickListener {
            // The picker opens at the current reminder date. The chosen date comes back through
            // onDateChosen.
            DatePickerFragment.show(this, frameGift.claimCodeReminderDate, null)
        }

        // This is tracked once each time the view is created.
        analytics.track("ClaimCodeReminder: View", eventPropertyMap)
    }

    /**
     * The hosting context implements this, and onAttach finds it through
     * LoadingFragment.findCallback.
     */
    interface ClaimCodeDoneListener {
        /** Alerts that it is done viewing and acting on the given gift.
         */
        fun onClaimCodeDone()
    }

    companion object {
        fun createArguments(frame: Frame): Bundle {
            return bundleOf(
                "frame" to frame
            )
        }

        /** Creates a new [VirtualGiftFragment] using the given frame
         * @param frame the frame model to be displayed
         * @return the new instance of [VirtualGiftFragment]
         */
        @JvmStatic
        fun newInstance(frame: Frame): VirtualGiftFragment {
            // The frame travels in the arguments, so it is still there when the fragment is
            // recreated.
            val fragment =
                VirtualGiftFragment()
            fragment.arguments =
                createArguments(frame)
            return fragment
        }
    }
}
