/*
 * Shows a frame's name and current Wi-Fi network in Compose and, on save, launches
 * ChangeWifiActivity2 for that frame. The frame ID and force flag arrive through the newInstance
 * arguments, and the frame itself is looked up in FrameSelectionManager when the view is created.
 * If the ID or the frame is missing, the fragment pops the back stack, tracks a NoFrame event and
 * returns no view. Save and back both end by popping the back stack.
 */
package com.rendania.client.ui.framesetup.change

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import unnamed.AppTheme
import unnamed.ContentView
import unnamed.FrameSelectionManager
import unnamed.Hilt_ChangeWifiInfoFragment

@AndroidEntryPoint
class ChangeWifiInfoFragment : Hilt_ChangeWifiInfoFragment()
{
    @Inject
    lateinit var analytics: ClientAnalytics

    @Inject
    lateinit var frameData: FrameSelectionManager

    companion object
    {
        @JvmStatic
        fun newInstance(frameId: UUID, isForcedWifiWaitingOnConnection: Boolean) = ChangeWifiInfoFragment().apply {
            // frameId goes in as a Serializable UUID, which onCreateView reads back with
            // getSerializable.
            arguments = bundleOf(
                "frameId" to frameId,
                "forceWifiNetwork" to isForcedWifiWaitingOnConnection,
            )
        }
    }

    private fun dismiss()
    {
        // Pops the activity's fragment back stack; does nothing if the fragment has no activity.
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun openChangeWifi(frameId: UUID, forceWifiNetwork: Boolean)
    {
        startActivity(ChangeWifiActivity2.createIntent(requireActivity(), frameId, forceWifiNetwork))
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        analytics.track(AEvent.ChangeWifiInfo.View())

        // A missing key or missing arguments both yield false.
        val forceWifiNetwork = arguments?.getBoolean("forceWifiNetwork") ?: false
        // API 33 adds a typed getSerializable; older versions cast the untyped result, giving null
        // for any non-UUID value.
        val frameId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            arguments?.getSerializable("frameId", UUID::class.java)
        }
        else
        {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("frameId") as? UUID
        }

        if (frameId == null)
        {
            // Only reports the problem; execution continues, and the null-frame path below
            // dismisses the fragment.
            AppLog.assertFail("Frame ID should not be null")
        }

        val frame = frameId?.let { frameData.getFrame(it) }
        if (frame == null)
        {
            dismiss()
            analytics.track(AEvent.ChangeWifiInfo.NoFrame(true))
            return null
        }
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    ContentView(
                        frame.name,
                        message = frame.wifiNetwork,
                        onSave = {
                            openChangeWifi(frame.id, forceWifiNetwork)
                        },
                        onBack = this@ChangeWifiInfoFragment::dismiss,
                    )
                }
            }
        }
    }
}
