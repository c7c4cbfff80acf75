/*
 * Hosts a screen that asks the user to turn on Bluetooth, first checking the alarm permission
 * prompt and then the Bluetooth adapter. The host must implement EnableBluetoothInterface;
 * onAttach enforces this, and onResume and the button call back into it once the adapter is on.
 * The text of the label and the button switches between a Bluetooth description and the
 * permission's guidance, depending on whether that permission is missing and on each result from
 * the prompt controller. A system enable dialog is launched only when the permission is present
 * and the adapter is off; declining it shows a message.
 */
package unnamed

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.bluetooth.BluetoothService
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.client.ui.permissions.PermissionPromptController
import com.rendania.client.ui.permissions.PermissionPromptResult
import com.rendania.client.util.AppMessages
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BluetoothEnableFragment : ComponentFragment() {
    /**
     * Callback the host uses to move on once the adapter is on; it is reached through
     * enableBluetoothInterface.
     */
    interface EnableBluetoothInterface {
        fun onBluetoothEnabled()
    }

    @Inject
    lateinit var bluetoothUI: BluetoothPermissionHelper
    @Inject
    lateinit var permissionManager: PermissionStore
    @Inject
    lateinit var permissionUI: PermissionPromptController
    @Inject
    lateinit var clientAnalytics: ClientAnalytics

    private lateinit var _views: FragmentEnableBluetoothBinding
    /**
     * Set in onAttach, so it is ready before onResume or a button click reads it.
     */
    lateinit var enableBluetoothInterface: EnableBluetoothInterface

    override fun injectMembers(component: FragmentComponent) {
        component.injectBluetoothEnableFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _views = FragmentEnableBluetoothBinding.inflate(inflater, container, false)

        _views.enableBluetoothButton.setOnClickListener {
            onEnableClicked()
        }

        // The observer is tied to viewLifecycleOwner, so results stop arriving once the view is
        // destroyed. A Granted result shows the Bluetooth text, and any other result shows the
        // permission guidance again.
        permissionUI.results.observe(viewLifecycleOwner) { result ->
            when (result) {
                PermissionPromptResult.Granted -> showBluetoothDisabledText()
                else -> showPermissionRationale()
            }
        }

        clientAnalytics.track("Add Frame Bluetooth Disabled")

        return _views.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The prompt controller is registered with this fragment in onCreate, before any view
        // exists, so that request() has a registration to use later.
        permissionUI.register(this)
    }

    override fun onResume() {
        super.onResume()
        // When the adapter is already on, the service starts and the host is told. The label
        // update below still runs after that.
        if (bluetoothUI.isAdapterEnabled()) {
            BluetoothService.start(context)
            enableBluetoothInterface.onBluetoothEnabled()
        }

        // The check runs with permissionManager as the receiver, and the same check decides the
        // click path in onEnableClicked.
        if (with(permissionManager) { PermissionPrompt.AlarmPrompt.instance.isMissing() }) {
            showPermissionRationale()
        } else {
            showBluetoothDisabledText()
        }
    }

    private fun showBluetoothDisabledText() {
        _views.bluetoothDisabledText.setText(R.string.bluetooth_enable_description)
        _views.enableBluetoothButton.setText(R.string.bluetooth_enable_button)
    }

    /**
     * A getter, so a new view model is built on every access. When it yields null, the callers
     * change nothing.
     */
    private val permissionRequest
        get() = permissionUI.buildViewModel(PermissionPrompt.AlarmPrompt.instance, AContext.SetupFrame)

    private fun showPermissionRationale() {
        permissionRequest?.let { request ->
            _views.bluetoothDisabledText.setText(request.guidance)
            _views.enableBluetoothButton.setText(request.ctaPrompt)
        }
    }

    /**
     * Order matters: an enabled adapter wins, then a missing permission, and only then the system
     * enable dialog.
     */
    private fun onEnableClicked() {
        if (bluetoothUI.isAdapterEnabled()) {
            enableBluetoothInterface.onBluetoothEnabled()
        } else if (with(permissionManager) { PermissionPrompt.AlarmPrompt.instance.isMissing() }) {
            requestPermission()
        } else {
            requestBluetoothEnabling()
        }
    }

    private fun requestPermission() {
        permissionRequest?.let {
            permissionUI.request(it)
        }
    }

    private fun requestBluetoothEnabling() {
        val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, including a cancel, shows the message. Other request
        // codes are ignored.
        if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
            val messageText = getString(R.string.bluetooth_must_enable)
            AppMessages.showFragmentMessageWithOptions(messageText, this, AppMessages.longOptions()).show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is EnableBluetoothInterface) {
            enableBluetoothInterface = context
        } else {
            // Attaching to a host without the interface fails at once rather than later at a
            // lateinit access.
            throw RuntimeException("$context must implement EnableBluetoothInterface")
        }
    }

    companion object {
        private const val REQUEST_ENABLE_BT = 12

        @JvmStatic
        fun newInstance(): BluetoothEnableFragment {
            // The arguments bundle is empty, so the fragment carries no parameters.
            val fragment = BluetoothEnableFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
