/*
 * Shows the troubleshooting screen of the Wi-Fi change flow and routes its three buttons to the
 * activity-scoped ChangeWifiViewModel: learn-more opens a help page and then retries, retry
 * retries, and cancel exits. Two analytics events are logged each time the view is created.
 */
package com.rendania.client.ui.framesetup.change

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.util.IntentUtil
import javax.inject.Inject
import unnamed.TroubleshootFragmentBase
import unnamed.WifiTroubleshootBinding

class WifiTroubleshootFragment : TroubleshootFragmentBase() {

    private val viewModel: ChangeWifiViewModel by activityViewModels()
    private lateinit var views: WifiTroubleshootBinding

    @Inject
    lateinit var analytics: ClientAnalytics

    companion object {
        fun getDefaultArgs() = Bundle()

        fun newInstance(): WifiTroubleshootFragment =
            WifiTroubleshootFragment().apply {
                arguments = getDefaultArgs()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Both events fire on every view creation, so a recreated view logs them again.
        views = WifiTroubleshootBinding
            .inflate(layoutInflater, container, false)
            .apply {
                // Inside with, this refers to the analytics context, not to the binding from
                // apply.
                with(AContext.ChangeWifi) {
                    analytics.track(
                        AEvent.ChangeWifi.ViewCheckFrame(this)
                    )
                    analytics.track(
                        AEvent.ChangeWifi.FrameOnline(this, "check")
                    )
                }
            }

        views.learnMoreButton.setOnClickListener(::onLinkClicked)
        views.retryButton.setOnClickListener(::onRetryClicked)
        views.cancelButton.setOnClickListener { onCancelClicked(it) }

        return views.root
    }

    // Opens the help page and then retries
    private fun onLinkClicked(view: View) {
        ClientAnalytics.getInstance()
            .track("WifiTroubleshootDialog: LinkClicked")
        IntentUtil.openHelpUrl(
            context,
            getString(R.string.change_wifi_no_frame_troubleshoot_learn_more_url)
        )

        // Retry runs right after the help page is launched, so the flow checks again without
        // waiting for the user to come back.
        viewModel.retry()
    }

    private fun onRetryClicked(view: View) {
        viewModel.retry()
    }

    private fun onCancelClicked(view: View) {
        // The view model decides how the flow is left; this fragment does nothing else on cancel.
        viewModel.onExit()
    }
}
