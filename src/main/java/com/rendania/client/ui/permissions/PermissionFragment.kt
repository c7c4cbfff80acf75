/*
 * Shows a bottom sheet that asks the user to allow notifications for a Frame. Continue builds a
 * notification prompt through PermissionPromptController and requests it. Cancel and skip record
 * in PermissionStore that the prompt was asked, then close the sheet. Info opens
 * NotificationSettingsFragment for the Frame taken from the arguments. onCreate registers this
 * fragment with the controller and dismisses the sheet once a result arrives. permissionUI must be
 * set before onCreate, and permissionManager before a deny click.
 */
package com.rendania.client.ui.permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.rendania.client.analytics.AContext
import com.rendania.frame.model.Frame
import unnamed.BaseSheetFragment
import unnamed.PermissionBinding
import unnamed.PermissionStore

class PermissionFragment : BaseSheetFragment() {
    companion object {
        fun newInstance(frame: Frame): PermissionFragment {
            return PermissionFragment().apply {
                arguments = bundleOf(
                    "frame" to frame
                )
            }
        }
    }

    private lateinit var binding: PermissionBinding

    lateinit var permissionUI : PermissionPromptController

    lateinit var permissionManager : PermissionStore

    fun requestPermission(
        view: View,
    ) {
        // buildViewModel may return null. In that case nothing is requested and the sheet stays
        // open.
        permissionUI.buildViewModel(
            PermissionPrompt.NotificationPrompt.instance,
            AContext.Frame
        )?.also {
            permissionUI.request(it)
        }
    }

    fun onDenyClicked(
        view: View
    ) {
        with(permissionManager) { PermissionPrompt.NotificationPrompt.instance.markPermissionsAsked() }
        dismiss()
    }

    fun onInfoClicked(
        view: View
    ) {
        arguments?.get("frame")?.let {
            if (it is Frame)
                NotificationSettingsFragment.newInstance(it).show(parentFragmentManager, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionUI.register(this)
        // Whatever result is emitted, granted or not, the observer closes the sheet.
        permissionUI.results.observe(this) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PermissionBinding.inflate(inflater, container, false)
        binding.cancelButton.setOnClickListener {
            this.onDenyClicked(it)
        }
        binding.skipButton.setOnClickListener {
            this.onDenyClicked(it)
        }
        binding.continueButton.setOnClickListener {
            this.requestPermission(it)
        }
        binding.infoButton.setOnClickListener {
            this.onInfoClicked(it)
        }
        return binding.root
    }

    override fun getRootView(): View {
        return binding.root
    }
}
