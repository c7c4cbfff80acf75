/*
 * Acts as a Bluetooth gate in the Wi-Fi change flow. It asks a Bluetooth helper for its status,
 * then either hands control back to the shared view model or shows a message and one action button
 * for a missing permission, an adapter that is off, or no support. updateState is the single
 * dispatcher. It runs on every resume, after each permission-prompt result and after the system
 * enable-Bluetooth screen returns. Each show method logs an analytics event and rewrites the same
 * text, label and click listener, so the latest status decides what the button does.
 */
package com.rendania.client.ui.framesetup.change

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.activityViewModels
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.client.ui.permissions.PermissionPromptController
import javax.inject.Inject
import unnamed.BluetoothPermissionHelper
import unnamed.BluetoothFragmentBase
import unnamed.PermissionUIViewModel
import unnamed.WifiBluetoothBinding

class WifiBluetoothFragment : BluetoothFragmentBase() {

    private val tag = "WifiEnableBlutetoothFragment"

    /**
     * Registered in onCreate, because activity-result launchers must be registered before the
     * fragment starts; launching before then would hit an uninitialized lateinit.
     */
    private lateinit var turnOnBluetoothLauncher: ActivityResultLauncher<Unit>

    /**
     * Set in onCreateView; every show method writes through it, so updateState must not run before
     * the view exists.
     */
    private lateinit var views: WifiBluetoothBinding

    /**
     * Scoped to the hosting activity, so retry and its outcome are shared with the flow's other
     * fragments in that activity.
     */
    private val viewModel: ChangeWifiViewModel by activityViewModels()

    @Inject
    lateinit var bluetoothAvailableState: BluetoothPermissionHelper

    @Inject
    lateinit var permissionUI: PermissionPromptController

    @Inject
    lateinit var analytics: ClientAnalytics

    companion object {
        fun getDefaultArgs() = Bundle()

        fun newInstance(): WifiBluetoothFragment =
            WifiBluetoothFragment().apply {
                arguments = getDefaultArgs()
            }
    }

    /**
     * Contract asking the system to turn Bluetooth on
     */
    private val bluetoothContract = object : ActivityResultContract<Unit, Unit>() {
        // The Unit result means the launcher callback learns nothing from the outcome;
        // onBluetoothResult reads the adapter state again instead.
        override fun parseResult(resultCode: Int, intent: Intent?) {
            onResult(resultCode, intent)
        }

        override fun createIntent(context: Context, input: Unit): Intent =
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

        // Nothing is read from the result
        fun onResult(resultCode: Int, result: Intent?) {
        }
    }


    //region Fragment Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        turnOnBluetoothLauncher =
            registerForActivityResult(bluetoothContract, ::onBluetoothResult)

        permissionUI.register(this)

        // LiveData delivers only while this fragment is at least started, which comes after
        // onCreateView, so views is ready when updateState runs.
        permissionUI.results.observe(this) {
            updateState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        views = WifiBluetoothBinding
            .inflate(layoutInflater, container, false)


        return views.root
    }

    override fun onResume() {
        super.onResume()

        // Checks again on every resume so that changes made in system settings while away are
        // picked up; each check also logs the matching analytics event again.
        updateState()
    }
    //endregion


    //region UI Behaviors

    // Callback for the result of the Bluetooth enable request.
    private fun onBluetoothResult(ignored: Unit) {
        // Whether the user accepted or declined, the status is read again, so a declined request
        // shows the not-turned-on message again.
        updateState()
    }

    fun onRetryClicked(unused: View) {
        viewModel.retry()
    }

    fun onPermissionRequestClicked(promptModel: PermissionUIViewModel, view: View) {
        permissionUI.request(promptModel)
    }

    private fun showNotTurnedOn() {
        analytics.track(
            AEvent.ChangeWifi.ViewEnableBluetooth(
                AContext.ChangeWifi,
                "onoff"
            )
        )
        views.messageText.text = getString(R.string.bluetooth_low_energy_not_on_on_devices_low_24)
        views.actionButton.text = getString(R.string.chang_wifi_enable_bluetooth_to_change)
        views.actionButton.setOnClickListener {
            launchBluetoothEnable(it)
        }
    }

    fun launchBluetoothEnable(view: View) {
        turnOnBluetoothLauncher.launch(Unit)
    }

    private fun showNoBluetoothSupport() {
        analytics.track(
            AEvent.ChangeWifi.NoBluetoothSupport(AContext.ChangeWifi)
        )
        views.messageText.text = getString(R.string.bluetooth_low_energy_not_supported_on_devices_low_24)
        views.actionButton.text = getString(R.string.device_cant_use_change_wifi_continue)
        // Missing support cannot be fixed here, so the button only retries through the view model.
        views.actionButton.setOnClickListener {
            onRetryClicked(it)
        }
    }

    private fun showPermissionNeeded() {
        analytics.track(
            AEvent.ChangeWifi.ViewEnableBluetooth(
                AContext.ChangeWifi, "permission"
            )
        )
        val promptModel = permissionUI.buildViewModel(
            PermissionPrompt.AlarmPrompt.instance,
            com.rendania.client.analytics.AContext.SetupFrame
        )
        // A null model leaves the message and button as they were, including any listener set by
        // an earlier state.
        if (promptModel != null) {
            views.messageText.setText(promptModel.guidance)
            views.actionButton.setText(promptModel.ctaPrompt)
            views.actionButton.setOnClickListener {
                onPermissionRequestClicked(promptModel, it)
            }
        }
    }

    private fun updateState() {
        // Example: the permission is granted but the adapter is off, which gives NotTurnedOn. The
        // button launches the enable request, and on return a status that is now Available calls
        // retry.
        when (bluetoothAvailableState.status()) {
            // Available changes no views here; moving on is left to the view model.
            BluetoothPermissionHelper.Status.Available ->
                viewModel.retry()
            BluetoothPermissionHelper.Status.PremissionNotGranted ->
                showPermissionNeeded()
            BluetoothPermissionHelper.Status.NotTurnedOn ->
                showNotTurnedOn()
            BluetoothPermissionHelper.Status.NotSupported ->
                showNoBluetoothSupport()
        }
    }
    //endregion
}
