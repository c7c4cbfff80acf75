/*
 * Shows the account data settings screen inside a fragment: onCreateView inflates the binding,
 * makes its toolbar the host activity's action bar with an up arrow, wires three click handlers
 * and records a view event. The toolbar's up arrow finishes the whole host activity. The log-out
 * row records a tap event and hands off to the host. The delete-account row swaps in
 * DeleteAccountFragment on the parent fragment manager.
 */
package com.rendania.client.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.databinding.FragmentAccountDataBinding
import com.rendania.client.ui.AuraActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ComponentFragment
import unnamed.FragmentComponent
import javax.inject.Inject

@AndroidEntryPoint
class AccountDataFragment : ComponentFragment() {

    override fun injectMembers(component: FragmentComponent) {
        component.injectAccountDataFragment(this)
    }

    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    /**
     * Set only in onCreateView; reading views before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _views: FragmentAccountDataBinding

    private val views: FragmentAccountDataBinding
        get() = _views

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _views = FragmentAccountDataBinding.inflate(inflater, container, false)

        // The cast throws ClassCastException if the host is not an AppCompatActivity, which
        // setSupportActionBar needs.
        val appCompatActivity = requireActivity() as AppCompatActivity
        appCompatActivity.setSupportActionBar(views.navigationToolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        views.navigationToolbar.setNavigationOnClickListener(::handleNavigationClick)
        views.logOutRow.setOnClickListener(::handleLogOutClick)
        views.deleteAccountRow.setOnClickListener(::handleSettingsRowClick)

        clientAnalytics.track(AEvent.AccountData.View)

        return _views.root
    }

    private fun handleNavigationClick(view: View) {
        // Send the user to the previous page.
        requireActivity().finish()
    }

    private fun handleLogOutClick(view: View) {
        clientAnalytics.track(AEvent.AccountData.TapLogOut)

        // The host must be an AuraActivity; any other host makes this cast throw after the tap
        // event has already been tracked.
        val activity = requireActivity()
        (activity as AuraActivity).logoutAndClose()
    }

    private fun handleSettingsRowClick(
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        // Delete account page.
        parentFragmentManager.commit {
            // Putting the swap on the back stack lets Back pop it and bring this fragment back
            // instead of leaving the screen.
            addToBackStack(null)
            replace(
                R.id.content_frame_layout,
                DeleteAccountFragment.create()
            )
        }
    }

    companion object {

        fun newInstance(): AccountDataFragment {
            return AccountDataFragment().apply {
                arguments = createArguments()
            }
        }

        /**
         * Returns an empty bundle; nothing in this class reads the fragment's arguments.
         */
        private fun createArguments(): Bundle {
            return bundleOf()
        }
    }
}
