/*
 * Shows a dialog with two toggles for a Frame's settings and keeps them in sync with
 * NotificationSettingsViewModel. The Frame travels in the arguments bundle set by newInstance, and
 * onStart reads it back so the view model can load its data. The first toggle writes through
 * setActivityEnabled and the second through setSmartSuggestionsEnabled. The view model's LiveData
 * values then set each toggle's checked state, and a non-null error message is shown as a long
 * Toast. The binding is assigned in onCreateView before the observers that write to it are
 * registered.
 */
package com.rendania.client.ui.permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.rendania.frame.model.Frame
import unnamed.FragmentComponent
import unnamed.InjectedDialogFragment
import unnamed.ItemToggleBinding

class NotificationSettingsFragment : InjectedDialogFragment() {
    companion object {
        fun newInstance(frame: Frame): NotificationSettingsFragment {
            return NotificationSettingsFragment().apply {
                // The key "frame" must match the one onStart reads. bundleOf only accepts values a
                // Bundle can hold, such as Parcelable or Serializable, and throws for other types.
                arguments = bundleOf("frame" to frame)
            }
        }
    }

    private lateinit var binding: ItemToggleBinding

    override fun injectMembers(component: FragmentComponent) {
        component.injectNotificationSettingsFragment(this)
    }

    private fun onCloseClicked(
        view: View
    ) {
        dismiss()
    }

    private fun onPushToggled(
        button: CompoundButton,
        checked: Boolean,
    ) {
        viewModel.setActivityEnabled(checked)
    }

    private fun onEmailToggled(
        button: CompoundButton,
        checked: Boolean,
    ) {
        viewModel.setSmartSuggestionsEnabled(checked)
    }

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment and survives its
     * configuration changes.
     */
    private val viewModel : NotificationSettingsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemToggleBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener {
            this.onCloseClicked(it)
        }
        // The action button also just dismisses. Toggle changes go to the view model as they
        // happen, so there is nothing left to save on close.
        binding.actionButton.setOnClickListener {
            this.onCloseClicked(it)
        }
        binding.firstToggle.setOnCheckChangedListener { button, checked ->
            this.onPushToggled(button, checked)
        }
        binding.secondToggle.setOnCheckChangedListener { button, checked ->
            this.onEmailToggled(button, checked)
        }

        // Null values are skipped, so a null error posts no Toast.
        viewModel.errorMessage.observe(this) {
            it?.also {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }
        }

        viewModel.activityEnabled.observe(this) {
            binding.firstToggle.setChecked(it)
        }

        viewModel.smartSuggestionsEnabled.observe(this) {
            binding.secondToggle.setChecked(it)
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the dialog loads the data again. A missing
        // argument or one that is not a Frame loads nothing.
        arguments?.get("frame")?.also {
            if (it is Frame)
                viewModel.loadData(it)
        }
    }
}
