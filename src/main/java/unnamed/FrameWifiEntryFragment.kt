/*
 * Wifi setup screen for a frame: the user either picks a scanned network from a selector or types
 * a hidden SSID, optionally adds a username, and the fragment hands these with the MAC address
 * field to the view model's startWifiUpdate. The forcedWifi argument decides which SSID input is
 * shown and read. onCreateView connects view model LiveData to the views: the network list fills
 * the selector, the switch shows the username field, the status drives a blocking progress dialog,
 * and other triggers open error dialogs or restart or finish the activity. The view model holds
 * the hosting activity as navigator from onCreate until onDetach.
 */
package unnamed

import unnamed.BleFrameConstants.FrameInfo
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.service.bluetooth.model.WifiNetwork
import com.rendania.client.ui.framesetup.setup.NewFrameWifiEntryViewModel
import javax.inject.Inject

/**
 * Wifi entry UI.
 */
class FrameWifiEntryFragment : ComponentFragment() {
    companion object {
        /**
         * Only forcedWifi is read back in this class, by the lazy property below, so its key must
         * match.
         */
        fun createArguments(
            frameInfo: FrameInfo,
            forcedWifi: Boolean,
        ) = bundleOf(
            "frameId" to frameInfo.frameId,
            "frameSerial" to frameInfo.frameSerial,
            "forcedWifi" to forcedWifi,
        )

        fun newInstance(
            frameInfo: FrameInfo,
            forcedWifi: Boolean,
        ) = FrameWifiEntryFragment().apply {
            arguments = createArguments(
                frameInfo,
                forcedWifi,
            )
        }
    }

    private val viewModel: NewFrameWifiEntryViewModel by viewModels()
    private lateinit var views: FrameWifiEntryBinding
    /**
     * Non-null only while a progress dialog is showing; showProgress and onPause keep it in step
     * so no second dialog is stacked.
     */
    private var progressDialog: ProgressDialog? = null

    @Inject
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectFrameWifiEntryFragment(this)
    }

    /**
     * A missing bundle or key falls back to false, which means dropdown mode.
     */
    private val forcedWifi: Boolean by lazy { arguments?.get("forcedWifi") as Boolean? ?: false }

    private fun onConnectClicked(view: View) {
        ViewUtil.hideKeyboard(activity)
        // If the user clicks on connect before the username is visible, do not send usename
        val username = views.usernameField.text.toString().takeIf {
            viewModel.switchState.value == true
        }

        // If not forced wifi, send the ssid selected from the spinner. If it's a forced wifi,
        // then the ssid is what's typed by the user and NOT the dropdown
        val ssid = if (forcedWifi) {
            // Only the typed SSID is trimmed; the MAC text below is passed as entered.
            views.ssidEntryField.text.toString().trim()
        } else {
            views.ssidSelector.selection
        }

        viewModel.startWifiUpdate(
            ssid,
            views.macAddressField.text.toString(),
            username
        )
    }

    private fun onHelpClicked(view: View) {
        // The view model itself is given to the help sheet, which is shown without a tag.
        viewModel.let(WifiPromptBottomSheet::newInstance).show(childFragmentManager, "")
    }

    private fun showProgress(show: Boolean) {
        if (show) {
            // Repeated true statuses reuse the open dialog instead of creating another.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(requireActivity(), R.style.AlertDialogTheme).apply {
                    setMessage(if (forcedWifi) {
                        getString(R.string.connecting_wifi_hidden)
                    } else {
                        getString(R.string.connecting)
                    })
                    // The user cannot dismiss it, so only a false status or onPause closes it.
                    setCancelable(false)
                }.also {
                    it.show()
                }
            }
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity must implement AddFrameListener, or this cast throws.
        viewModel.setNavigator(activity as AddFrameListener)

        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        views = FrameWifiEntryBinding.inflate(inflater)

        // analytics is lateinit, so injectMembers must already have run here.
        analytics.track(AEvent.ChangeWifi.View(AContext.SetupFrame))

        // These two checks make exactly one SSID input visible.
        views.ssidSelector.visibility =
            if (!forcedWifi) View.VISIBLE else View.GONE

        views.ssidEntry.visibility =
            if (forcedWifi) View.VISIBLE else View.GONE
        views.connectProgress.isIndeterminate = true

        viewModel.getWifiNetworkList().networks.observe(viewLifecycleOwner) {
            // Sorted ascending by strength value, e.g. strengths 3, 1, 2 appear in order 1, 2, 3.
            views.ssidSelector.setChoices(it.sortedBy { it.strength }
                .map(WifiNetwork::ssid))
        }
        viewModel.switchState.observe(viewLifecycleOwner) {
            views.username.visibility = if (it) View.VISIBLE else View.GONE
            // The event is tracked on every true emission, not only the first.
            if (views.username.visibility == View.VISIBLE) {
                analytics.track(AEvent.ChangeWifi.UsernameFieldShown(AContext.SetupFrame))
            }
        }
        // A null status counts as false and closes the dialog.
        viewModel.getFrameStatusData().observe(viewLifecycleOwner) { showProgress(it ?: false) }
        viewModel.getFrameOnlineStateData().observe(viewLifecycleOwner) {
            // Any emission opens the failure dialog, whatever its value.
            WifiFailureFragment.newInstance(viewModel, true).show(childFragmentManager, "connectionError")
        }
        viewModel.getNavigateBackTrigger().observe(viewLifecycleOwner) {
            requireActivity().apply {
                // Relaunching with the activity's own intent and finishing the old one restarts
                // the setup screen.
                startActivity(intent)
                finish()
            }
        }
        viewModel.getFiveGhzDismissed().observe(viewLifecycleOwner){
            requireActivity().finish()
        }

        views.connectButton.setOnClickListener(::onConnectClicked)
        views.helpButton.setOnClickListener(::onHelpClicked)

        viewModel.getShow5GhzWarningData().observe(viewLifecycleOwner) {
            views.warningNetworkBand.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.getWifiErrorTriggerData().observe(viewLifecycleOwner) {
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.wifi_connection_error_message)
                .setMessage(R.string.wifi_connection_error_body)
                .create()
                .apply {
                    // The window exists only after create, so the exit animation is set here.
                    window?.attributes?.windowAnimations = R.style.ConnectionErrorStyle
                }
                .show()
        }

        return views.root
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the navigator so the view model keeps no reference to the detached activity.
        viewModel.setNavigator(null)
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dropped when paused; a later true status builds a new one.
        progressDialog?.dismiss()
        progressDialog = null
    }
}
