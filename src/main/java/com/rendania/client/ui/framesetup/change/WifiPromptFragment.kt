package com.rendania.client.ui.framesetup.change

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.rendania.client.R
import unnamed.ChangeWifiResultBinding

/**
 * Last screen of the change Wi-Fi flow when the frame does not come online through the new
 * network: NORMAL when the user left the flow, FORCED_WIFI when the frame saved a forced network
 * and waits for it.
 */
class WifiPromptFragment : Fragment() {

    enum class Mode { NORMAL, FORCED_WIFI }

    private lateinit var views: ChangeWifiResultBinding

    private val mode: Mode
        get() = Mode.valueOf(requireArguments().getString(ARG_MODE, Mode.NORMAL.name))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        views = ChangeWifiResultBinding.inflate(inflater, container, false)
        views.moreInfo.setText(
            when (mode) {
                Mode.NORMAL -> R.string.change_wifi_prompt_normal
                Mode.FORCED_WIFI -> R.string.change_wifi_prompt_forced_wifi
            }
        )
        return views.root
    }

    companion object {
        private const val ARG_MODE = "mode"

        fun newInstance(mode: Mode): WifiPromptFragment =
            WifiPromptFragment().apply { arguments = bundleOf(ARG_MODE to mode.name) }
    }
}
