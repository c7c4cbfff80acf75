package unnamed

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.rendania.client.bluetooth.FrameState
import com.rendania.frame.model.Frame

/**
 * The add-frame screen that hosts the setup steps; each step reports here to move the setup on.
 */
interface AddFrameListener {
    fun onStartBluetoothSetup()

    fun onBluetoothEnabled()

    fun onWifiSetupRequested(frameState: FrameState, forced: Boolean)

    fun onFrameStatus(frameInfo: BleFrameConstants.FrameInfo, status: String?)

    fun onFrameChosen(frameState: FrameState)

    /** The user chose on the restore screen whether the new frame takes over an old frame's photos. */
    fun onRestoreFrameDecision(frameState: FrameState, restore: Boolean)

    fun showFragment(fragment: Fragment)

    fun finishWithResult()

    fun onFrameOnline(wifiName: String?, frameInfo: BleFrameConstants.FrameInfo)

    fun onFrameSetupComplete(frame: Frame)

    fun updateHeader(drawable: Drawable?, highlight: Boolean, animate: Boolean, titleRes: Int, step: Int)
}
