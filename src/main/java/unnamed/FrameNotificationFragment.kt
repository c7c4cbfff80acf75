/*
 * Shows a settings screen with notification and smart-suggestion toggles whose state comes from
 * LiveData in FrameNotificationViewModel. onCreate attaches the view model as a lifecycle observer
 * and wires up the permission prompt, whose results feed back into the view model. onCreateView
 * inflates the binding, routes clicks and check changes to view-model calls, and observes state to
 * render toggles, buttons and error toasts. The fading container stays visible until the first
 * toggle state other than NotSet hides it. newInstance stores the Frame in the arguments bundle.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.client.ui.permissions.PermissionPromptController
import com.rendania.client.ui.settings.AutoUploadSettingsActivity
import com.rendania.client.ui.settings.FrameNotificationViewModel
import com.rendania.client.views.IconDescriptionToggle
import com.rendania.frame.model.Frame
import javax.inject.Inject

class FrameNotificationFragment : Hilt_FrameNotificationFragment() {
    private var _binding: FrameNotificationBinding? = null
    /**
     * Throws if used before onCreateView has set _binding.
     */
    private val binding: FrameNotificationBinding
        get() = _binding!!
    private val viewModel by viewModels<FrameNotificationViewModel>()

    @Inject lateinit var permissionUI: PermissionPromptController
    @Inject lateinit var analytics: ClientAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeObserver in onDestroy, so the view model follows the fragment's
        // lifecycle rather than the view's.
        lifecycle.addObserver(viewModel)

        permissionUI.register(this)
        // Any prompt result, whatever its value, triggers the view model's permission request
        // again.
        permissionUI.results.observe(this) { viewModel.requestNotificationPermission() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FrameNotificationBinding.inflate(inflater, container, false)

        binding.header.setOnClickListener(::onHeaderClicked)
        // The container fades in from alpha 0 to 1 after a 500 ms delay.
        showContainer()

        binding.permissionButton.setOnClickListener(::onPermissionClicked)

        binding.smartSuggestionsButton.setOnClickListener(::onSmartSuggestionsClicked)
        viewModel.nameLiveData.observe(viewLifecycleOwner) { text ->
            binding.subtitle.text = getString(R.string.notification_settings_subtitle, text)
        }

        // When retry is true, the toast is shown and the screen closes; otherwise only the toast
        // is shown.
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner) { result ->
            if (result.retry) {
                Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
                close()
            } else {
                Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
            }
        }

        binding.toggleNotifs.setOnCheckChangedListener(::onNotificationsToggled)
        viewModel.activityStateLiveData.observe(viewLifecycleOwner) { state ->
            updateToggle(binding.toggleNotifs, state)
        }
        binding.toggleSmartSuggestions.setOnCheckChangedListener(::onSmartSuggestionsToggled)
        viewModel.smartSuggestionsStateLiveData.observe(viewLifecycleOwner) { state ->
            updateToggle(binding.toggleSmartSuggestions, state)
        }

        // If activity is disabled, the permission button appears and both toggles are disabled;
        // once enabled, the button is gone and both toggles are enabled.
        viewModel.activityEnabledLiveData.observe(viewLifecycleOwner) { activityEnabled ->
            val showButton = !activityEnabled
            binding.permissionButton.visibility = if (showButton) View.VISIBLE else View.GONE
            binding.toggleNotifs.isEnabled = !showButton
            binding.toggleSmartSuggestions.isEnabled = !showButton
        }
        // The smart suggestions button appears only while this LiveData emits true.
        viewModel.smartSuggestionsOffLiveData.observe(viewLifecycleOwner) { showButton ->
            binding.smartSuggestionsButton.visibility = if (showButton) View.VISIBLE else View.GONE
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
    }

    override fun getScrollableView(): View {
        return binding.scrollView
    }

    private fun hideContainer() {
        val container = binding.container
        container.visibility = View.GONE
    }

    private fun showContainer() {
        val container = binding.container
        container.visibility = View.VISIBLE
        container.alpha = 0f
        container.animate()
            .alpha(1f)
            .setStartDelay(500)
            .start()
    }

    /**
     * NotSet hides the toggle. Checked and Unchecked show it, set its check state and enable it.
     */
    private fun updateToggle(toggle: IconDescriptionToggle, state: ToggleState) {
        when (state) {
            ToggleState.NotSet -> {
                toggle.visibility = View.GONE
            }
            ToggleState.Checked -> {
                hideContainer()
                toggle.visibility = View.VISIBLE
                toggle.setChecked(true)
                toggle.isEnabled = true
            }
            ToggleState.Unchecked -> {
                hideContainer()
                toggle.visibility = View.VISIBLE
                toggle.setChecked(false)
                toggle.isEnabled = true
            }
            // Both in-flight states only disable the toggle and keep its visibility and checked
            // value, so the user cannot flip it mid-update.
            ToggleState.UpdatingToChecked,
            ToggleState.UpdatingToUnchecked -> {
                hideContainer()
                toggle.isEnabled = false
            }
        }
    }

    private fun onHeaderClicked(view: View) {
        close()
    }

    private fun onPermissionClicked(view: View) {
        // buildViewModel may return null, in which case no prompt is requested.
        val request = permissionUI.buildViewModel(PermissionPrompt.NotificationPrompt.instance, AContext.Settings)
        if (request != null) {
            permissionUI.request(request)
        }
    }

    private fun onSmartSuggestionsClicked(view: View) {
        analytics.track(AEvent.FrameNotificationSettings.OpenSmartSuggestions)
        AutoUploadSettingsActivity.start(requireActivity())
    }

    private fun onNotificationsToggled(compoundButton: CompoundButton, isChecked: Boolean) {
        viewModel.onActivityToggled(isChecked)
    }

    private fun onSmartSuggestionsToggled(compoundButton: CompoundButton, isChecked: Boolean) {
        viewModel.onSmartSuggestionsToggled(isChecked)
    }

    companion object {
        @JvmStatic
        fun newInstance(frame: Frame): FrameNotificationFragment {
            return FrameNotificationFragment().apply {
                arguments = createArguments(frame)
            }
        }

        fun createArguments(frame: Frame): Bundle {
            // The frame is stored under the key "frame".
            return bundleOf("frame" to frame)
        }
    }
}
