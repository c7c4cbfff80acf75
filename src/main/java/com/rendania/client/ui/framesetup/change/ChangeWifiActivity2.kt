/*
 * Hosts the change-Wi-Fi flow. It builds the screen, registers the ChangeWifiViewModel as a
 * lifecycle observer, and turns each ChangeState the model publishes into a fragment swap or an
 * exit. A hint from the model ends the activity after it is logged. Analytics records the view on
 * creation and each back press. Callers start the activity through createIntent, which packs the
 * frame ID and the force flag into an "args" bundle.
 */
package com.rendania.client.ui.framesetup.change

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import unnamed.ActivityChangeWifiBinding
import unnamed.WifiFailureFragment

/**
 * Change Wifi flow.
 */
@AndroidEntryPoint
class ChangeWifiActivity2 : Hilt_ChangeWifiActivity2() {
    private val tag = "ChangeWifiActivity2"

    @Inject
    lateinit var analytics: ClientAnalytics

    private lateinit var views: ActivityChangeWifiBinding
    private val viewModel by viewModels<ChangeWifiViewModel>()

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.track(AEvent.ChangeWifi.UserPressedBack(AContext.ChangeWifi))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        views = ActivityChangeWifiBinding.inflate(layoutInflater)
        setContentView(views.root)

        // ensure phone screen stays on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Lets the view model react to this activity's lifecycle events.
        lifecycle.addObserver(viewModel)

        // Any emission, null or not, closes the activity; only non-null hints are logged.
        viewModel.wifiHintLive.observe(this) {
            if (it != null) {
                AppLog.info(tag, it)
            }
            finish()
        }

        viewModel.uiStateLive.observe(this) {
            renderState(it)
        }

        analytics.track(AEvent.ChangeWifi.View(AContext.ChangeWifi))
    }

    private fun renderState(state: ChangeState?) {
        if (state == null) return
        // Each state maps to at most one fragment; a null fragment, as for Succeeded, leaves the
        // current one in place.
        val fragment: Fragment? = when (state) {
            ChangeState.Idle -> {
                WifiBluetoothFragment.newInstance()
            }
            ChangeState.Loading -> {
                WifiCredentialsFragment.newInstance()
            }
            ChangeState.Connecting -> {
                WifiTroubleshootFragment.newInstance()
            }
            is ChangeState.Failed -> {
                WifiFailureFragment.newInstance(viewModel, state.withRetry)
            }
            ChangeState.Succeeded -> {
                null
            }
            ChangeState.Connected -> {
                // Connected closes the flow at once, and return skips the fragment swap below.
                finish()
                return
            }
            ChangeState.Cancelled -> {
                ChangeWifiResultFragment.newInstance()
            }
            ChangeState.Timeout -> {
                ChangeWifiFragment.newInstance()
            }
            ChangeState.Disabled -> {
                WifiPromptFragment.newInstance(WifiPromptFragment.Mode.NORMAL)
            }
            ChangeState.Unavailable -> {
                WifiPromptFragment.newInstance(WifiPromptFragment.Mode.FORCED_WIFI)
            }
            ChangeState.Empty -> {
                // Empty restarts this activity with its own intent, so the same args are reused,
                // then closes the current instance.
                startActivity(intent)
                finish()
                return
            }
        }
        if (fragment != null) {
            // replace drops whatever fragment the container held, and no back-stack entry is added
            // for the new one.
            supportFragmentManager.beginTransaction()
                .replace(R.id.flWifiFrameSetupChange, fragment)
                .commit()
        }
    }

    companion object {
        /**
         * frameId is stored in its string form, not as a UUID.
         */
        fun createArgs(frameId: UUID, forceWifiNetwork: Boolean): Bundle = bundleOf(
            "frameId" to frameId.toString(),
            "forceWifiNetwork" to forceWifiNetwork
        )

        fun createIntent(context: Context, frameId: UUID, forceWifiNetwork: Boolean): Intent = Intent(
            context,
            ChangeWifiActivity2::class.java
        ).apply {
            putExtra("args", createArgs(frameId, forceWifiNetwork))
        }
    }
}
