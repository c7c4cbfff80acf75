/*
 * Shows the scanner's introductory bottom sheet, which either asks for camera permission or offers
 * to start scanning directly, and reports the outcome to the activity-scoped
 * ScannerFlowActivityViewModel. In onCreate the permission controller is registered and its
 * results observed. A Granted result and the direct scan button both call onCameraReady, while
 * skipping or cancelling the sheet calls onReset. The card is rebuilt on every resume, so a
 * permission changed elsewhere is reflected when the user returns. The binding exists only between
 * onCreateView and onDestroyView, and adjustSheetHeight clamps the sheet to 90% of its parent,
 * dropping the illustration when the content is taller.
 */
package com.rendania.client.ui.scanner

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.client.ui.permissions.PermissionPromptController
import com.rendania.client.ui.permissions.PermissionPromptResult
import javax.inject.Inject
import unnamed.BaseBottomSheetFragment
import unnamed.ScannerWelcomeBinding

class ScannerWelcomeFragment : BaseBottomSheetFragment() {

    private var binding: ScannerWelcomeBinding? = null
    /**
     * Throws if read outside the view's lifetime, because binding is null before onCreateView and
     * after onDestroyView.
     */
    val b: ScannerWelcomeBinding
        get() = binding!!

    @Inject lateinit var permissionUI: PermissionPromptController
    @Inject lateinit var analytics: ClientAnalytics
    private val viewModel by activityViewModels<ScannerFlowActivityViewModel>()

    override fun getTheme() = R.style.Theme_Aura_ScannerSheetDialog

    override fun getBottomSheetContent(): View = b.scannerWelcomeRoot

    override fun adjustSheetHeight(bottomSheetView: FrameLayout) {
        try {
            val parent = bottomSheetView.parent as View
            // For example, a 2000px parent gives max 1800, so content measuring 1900 is capped at
            // 1800 and the illustration is hidden.
            val max = (parent.height * .9).toInt()
            val contentHeight = getContentHeight()
            if (contentHeight > max) {
                b.illustration.visibility = View.GONE
            }

            val view = getBottomSheetContent()
            val lp = view.layoutParams
            lp.height = minOf(contentHeight, max)
            view.layoutParams = lp
        } catch (ignored: Exception) {
            Log.w("ScannerWelcomeFragment", "could not hack height")
        }
    }

    // ---- content height for bottom sheet adjustment

    fun getContentHeight(): Int {
        val b = b
        // Sums the space above the top container, the content's measured height, and the footer
        // span from its top to the action button's bottom plus the root's bottom padding.
        var h = b.topContainer.top
        h += b.content.measuredHeight
        h += b.actionButton.bottom - b.footer.top + b.scannerWelcomeRoot.paddingBottom
        return h
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.onReset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionUI.register(this)

        // The observer is tied to the fragment's lifecycle rather than the view's, and only
        // Granted moves the flow on.
        permissionUI.results.observe(this) {
            if (it == PermissionPromptResult.Granted) {
                viewModel.onCameraReady()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScannerWelcomeBinding.inflate(inflater, container, false)
        b.skipButton.setOnClickListener { viewModel.onReset() }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        bindIntroCard()
    }

    fun bindIntroCard() {
        val vm = permissionUI.buildViewModel(PermissionPrompt.CameraPrompt.instance, AContext.Scanner)

        if (vm != null) {
            with(b) {
                permissionMessage.setMessage(vm.guidance.toString())
                actionButton.text = vm.ctaPrompt
                actionButton.setOnClickListener {
                    // viaSettings picks the tracked event, distinguishing the route through system
                    // settings from the in-app allow request.
                    analytics.track(if (vm.viaSettings) AEvent.ScannerIntroCard.OpenSettings else AEvent.ScannerIntroCard.Allow)
                    permissionUI.request(vm)
                }
            }
            analytics.track(AEvent.ScannerIntroCard.View(if (vm.viaSettings) AEvent.ScannerIntroCard.View.Type.settings else AEvent.ScannerIntroCard.View.Type.allow))
        } else {
            // no permission prompt: hide it and offer scanning directly
            with(b) {
                permissionHeader.visibility = View.GONE
                permissionMessage.visibility = View.GONE
                actionButton.setText(R.string.scanner_intro_scan_prints)
                actionButton.setOnClickListener {
                    analytics.track(AEvent.ScannerIntroCard.ScanPrints)
                    viewModel.onCameraReady()
                }
            }
            analytics.track(AEvent.ScannerIntroCard.View(AEvent.ScannerIntroCard.View.Type.scan))
        }
    }

    companion object
}
