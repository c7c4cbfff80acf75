/*
 * A full-screen dialog shown when a Wi-Fi change fails. It looks up its host ViewModel from a
 * class stored in its arguments and forwards retry and exit to that Host. Analytics are tracked
 * when the view is created and on each button tap. The arguments must carry viewModelClass, which
 * createArguments and newInstance put there, because the lazy viewModel reads it. The
 * retryAvailable flag picks one of two layouts: a retry button plus a separate exit button, or a
 * single exit-only button.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.util.IntentUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class WifiFailureFragment : InjectedDialogFragment() {
    /**
     * Resolved on first use. When the fragment is nested it uses the parent fragment's ViewModel
     * store, otherwise the activity's, so it gets the host's existing instance. The stored class
     * must implement Host, or the cast throws.
     */
    private val viewModel: WifiFailureFragment.Host by lazy {
        val viewModelClass: Class<out ViewModel> = getArguments()?.getSerializable("viewModelClass") as Class<out ViewModel>
        if (getParentFragment() != null) {
            ViewModelProvider(requireParentFragment()).get(viewModelClass) as WifiFailureFragment.Host
        } else {
            ViewModelProvider(requireActivity()).get(viewModelClass) as WifiFailureFragment.Host
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var views: WifiFailureBinding

    @Inject
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectWifiFailureFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        views = WifiFailureBinding.inflate(getLayoutInflater(), container, false)
        // Tracked each time the view is created. This first access also triggers the lazy
        // viewModel lookup.
        analytics.track(AEvent.ChangeWifi.ViewFailure(viewModel.getAnalyticsContext()))
        views.troubleshootLink.setOnClickListener(::onTroubleshootClick)
        // A missing argument and false both mean no retry.
        if (getArguments()?.get("retryAvailable") as Boolean? == true) {
            views.primaryButton.setOnClickListener(::onRetryClick)
            views.primaryButton.setText(this@WifiFailureFragment.getString(R.string.wifi_error_tap_to_retry))
            views.exitButton.setVisibility(View.VISIBLE)
            views.exitButton.setOnClickListener(::onExitClick)
        } else {
            // Exit-only layout: the primary button keeps its layout text and exits, and the exit
            // button is removed from the layout.
            views.primaryButton.setOnClickListener(::onExitOnlyClick)
            views.exitButton.setVisibility(View.GONE)
        }
        return views.getRoot()
    }

    override fun onStart() {
        super.onStart()
        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // resized only in dialog mode.
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            val window: Window? = dialog.getWindow()
            // The dialog fills the screen. The dialog window exists by onStart.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Calls onRetry before tracking, whereas both exit handlers track first and then call onExit.
     */
    private fun onRetryClick(view: View) {
        this.viewModel.onRetry()
        this.analytics.track(AEvent.ChangeWifi.UserTappedRetry(this.viewModel.getAnalyticsContext()))
    }

    private fun onExitClick(view: View) {
        this.analytics.track(AEvent.ChangeWifi.UserTappedExit(this.viewModel.getAnalyticsContext()))
        this.viewModel.onExit()
    }

    /**
     * Same tracking and exit as onExitClick; this handler is bound when retry is unavailable.
     */
    private fun onExitOnlyClick(view: View) {
        this.analytics.track(AEvent.ChangeWifi.UserTappedExit(this.viewModel.getAnalyticsContext()))
        this.viewModel.onExit()
    }

    /**
     * Tracks through ClientAnalytics.getInstance() with a plain string event instead of the
     * injected analytics and AContext. It then opens the help URL and calls onExit.
     */
    private fun onTroubleshootClick(view: View) {
        val analytics = ClientAnalytics.getInstance()
        analytics.track("WifiTroubleshootDialog: LinkClicked")
        IntentUtil.openHelpUrl(getContext(), this.getString(R.string.wifi_error_troubleshoot_url))
        this.viewModel.onExit()
    }

    /**
     * The contract the host ViewModel must implement; its class is read back from the arguments
     * and the instance is cast to this type.
     */
    interface Host {
        fun getAnalyticsContext(): AContext

        fun onExit()

        fun onRetry()
    }

    companion object {
        /**
         * The Class is stored in the Bundle as a Serializable, which the viewModel property reads
         * back with getSerializable.
         */
        fun createArguments(viewModelClass: Class<out Host>, retryAvailable: Boolean): Bundle {
            return bundleOf("viewModelClass" to viewModelClass, "retryAvailable" to retryAvailable)
        }

        fun newInstance(viewModel: ViewModel, retryAvailable: Boolean): WifiFailureFragment {
            val frag = WifiFailureFragment()
            // The cast to Class<out Host> is unchecked, so a ViewModel that is not a Host fails
            // only when the lazy viewModel casts the instance.
            frag.setArguments(createArguments(viewModel.javaClass as Class<out Host>, retryAvailable))
            return frag
        }
    }
}
