/*
 * Shows the result screen of a Wi-Fi change by filling one text view from two values of the
 * activity-scoped ChangeWifiViewModel. A non-null old frame name gives the different-frame
 * message, and a null one gives the same-frame message. A true reboot flag puts the reboot message
 * in place. Each prompt shown is also sent as an analytics event.
 */
package com.rendania.client.ui.framesetup.change

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.ChangeWifiResultBinding

@AndroidEntryPoint
class ChangeWifiResultFragment : Hilt_ChangeWifiResultFragment() {

    lateinit var views: ChangeWifiResultBinding
    /**
     * Scoped to the activity, so it holds the state set by the earlier change-wifi screens.
     */
    private val viewModel: ChangeWifiViewModel by activityViewModels()
    @Inject lateinit var analytics: ClientAnalytics

    companion object {
        fun createArguments(): Bundle = bundleOf()

        fun newInstance(): ChangeWifiResultFragment =
            ChangeWifiResultFragment().apply { arguments = createArguments() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        views = ChangeWifiResultBinding.inflate(layoutInflater, container, false)
        analytics.track(AEvent.ChangeWifi.ViewLooking(AContext.ChangeWifi))
        viewModel.frameNameLive.observe(viewLifecycleOwner) { oldFrameName: String? ->
            val msg: String = oldFrameName?.let {
                analytics.track(AEvent.ChangeWifi.PromptDifferentFrame(AContext.ChangeWifi))
                getString(R.string.change_wifi_result_different_frame, it)
            } ?: getString(R.string.change_wifi_result_same_frame)
            // Skips the animation when the text already matches, for example when the same value
            // is delivered again.
            if (views.moreInfo.text != msg) {
                views.moreInfo.animateChange(msg)
            }
        }
        // Whichever observer fires last decides the text shown; a false flag leaves the frame
        // message in place.
        viewModel.rebootMessageLive.observe(viewLifecycleOwner) { showReboot ->
            if (showReboot) {
                analytics.track(AEvent.ChangeWifi.PromptReboot(AContext.ChangeWifi))
                val msg: String = getString(R.string.change_wifi_result_requires_reboot)
                if (views.moreInfo.text != msg) {
                    views.moreInfo.animateChange(msg)
                }
            } // else no additional info
        }
        return views.root
    }
}
