package com.rendania.client.ui.framesetup.change

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.framesetup.views.EditableSpinner
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.BaseScreenFragment
import unnamed.WifiCredentialsBinding
import unnamed.WifiPromptBottomSheet

/**
 * Screen for the user to select a network and enter its credentials.
 * This isn't a modal dialog, this is a plain screen.
 * It is also the ViewModelStoreOwner of the prompt view model that it
 * shares with its advanced-settings dialog.
 */
@AndroidEntryPoint
class WifiCredentialsFragment : BaseScreenFragment() {

    lateinit var views: WifiCredentialsBinding
    // Shared with the other change-wifi screens, so it's scoped to the activity.
    private val viewModel: ChangeWifiViewModel by activityViewModels()

    // View model of this screen and its advanced-settings dialog.
    private val promptViewModel: WifiPromptViewModel by lazy {
        // Scoped to this fragment rather than the activity, so it is cleared with this screen. The
        // advanced sheet gets this same instance through newInstance.
        ViewModelProvider(this)[WifiPromptViewModel::class.java]
    }
    @Inject lateinit var analytics: ClientAnalytics

    companion object {
        fun createArguments(): Bundle = bundleOf()

        fun newInstance(): WifiCredentialsFragment =
            WifiCredentialsFragment().apply { arguments = createArguments() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared model is set before the view model is added as a lifecycle observer, so it is
        // already there when lifecycle callbacks first reach it.
        promptViewModel.sharedViewModel = viewModel
        lifecycle.addObserver(promptViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        views = WifiCredentialsBinding.inflate(layoutInflater, container, false)
        analytics.track(AEvent.ChangeWifi.ViewPromptForInfo(AContext.ChangeWifi))
        analytics.track("Add Frame WiFi Entry")
        views.passwordInput.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        views.submitButton.setOnClickListener { onSubmitClicked(it) }
        views.ssidSpinner.listener = (object : EditableSpinner.Listener {
            override fun onSelectionChanged(fromDropDown: Boolean) {
                if (fromDropDown) {
                    analytics.track(AEvent.ChangeWifi.UserPickedSSID(AContext.ChangeWifi))
                }
            }

            override fun onTextEdited() {
                analytics.track(AEvent.ChangeWifi.UserTypedSSID(AContext.ChangeWifi))
            }
        })
        promptViewModel.ssids.observe(viewLifecycleOwner) { ssidList: List<String> ->
            views.ssidSpinner.setChoices(ssidList)
        }
        views.advancedButton.setOnClickListener { onAdvancedClicked(it) }
        promptViewModel.switchState.observe(viewLifecycleOwner) { checked ->
            views.username.visibility = if (checked) View.VISIBLE else View.GONE
            if (views.username.visibility == View.VISIBLE) {
                analytics.track(AEvent.ChangeWifi.UsernameFieldShown(AContext.ChangeWifi))
            }
        }
        return views.root
    }

    private fun onSubmitClicked(v: View) {
        // User clicked the button.
        val ssid: String = views.ssidSpinner.selection
        val pw: String = views.passwordInput.editText?.text.toString()
        val uname: String = views.usernameInput.text.toString()
        // The username is sent only while the switch is on. A null switch state counts as off, and
        // any text left in the hidden field is ignored.
        val username: String? = if (promptViewModel.switchState.value == true) uname else null
        // Throws if no device has been selected, so a device must be chosen before this screen can
        // submit.
        viewModel.submitWifiInfo(viewModel.selectedDeviceLive.value!!, ssid, pw, username)
    }

    private fun onAdvancedClicked(v: View) {
        analytics.track(AEvent.ChangeWifi.UserTappedAdvanced(AContext.ChangeWifi))
        showAdvancedDialog()
    }

    private fun showAdvancedDialog() {
        // Shown through childFragmentManager, so the sheet belongs to this fragment and shares its
        // promptViewModel scope.
        WifiPromptBottomSheet.newInstance(promptViewModel).show(childFragmentManager, "")
    }
}
