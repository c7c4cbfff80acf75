/*
 * Offers, in a Compose screen, two ways to set up Wi-Fi for a frame whose UUID arrives as an
 * intent extra built by createIntent. onCreate reads that UUID, registers two result launchers and
 * sets the content. Each button tracks a tap and, if the UUID is present, starts AddFrameActivity
 * through its own contract; the two contracts differ only in the number passed to
 * createGiftConnectIntent. An OK result from either finishes this screen, while any other result
 * leaves it open. Cancel and system Back both finish the activity and track the same dismiss
 * event.
 */
package com.rendania.client.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.ui.add_frame.AddFrameActivity
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import unnamed.AppTheme

@AndroidEntryPoint
class GiftWiFiSetupActivity : Hilt_GiftWiFiSetupActivity() {

    @Inject lateinit var analytics: ClientAnalytics

    /**
     * Null when the extra is missing or isn't a UUID; the launch methods then log an error instead
     * of launching.
     */
    private var frameId: UUID? = null
    private lateinit var connectWiFiLauncher: ActivityResultLauncher<UUID>
    private lateinit var presetWiFiLauncher: ActivityResultLauncher<UUID>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.track(AEvent.GiftWiFiSetup.View)

        // API 33 added the typed overload and deprecated the untyped one; on older versions the
        // safe cast turns a wrong type into null rather than a crash.
        frameId = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(EXTRA_FRAME_ID, UUID::class.java)
        } else {
            intent.getSerializableExtra(EXTRA_FRAME_ID) as? UUID
        }

        // Launchers must be registered here, before the activity reaches STARTED, or
        // registerForActivityResult throws IllegalStateException.
        connectWiFiLauncher = registerForActivityResult(ConnectWiFiContract()) { didConnect ->
            if (didConnect) {
                this.finish()
            }
        }

        presetWiFiLauncher = registerForActivityResult(PresetWiFiContract()) { didConnect ->
            if (didConnect) {
                this.finish()
            }
        }

        setContent {
            Box {
                AppTheme {
                    // The dismiss callback finishes first and tracks after; finish only schedules
                    // teardown, so the event is still recorded.
                    GiftWiFiSetupContent(
                        onConnectWiFi = ::connectWiFi,
                        onPresetWiFi = ::presetWiFi,
                        onDismiss = {
                            finish()
                            analytics.track(AEvent.GiftWiFiSetup.DismissTapped)
                        }
                    )
                }
            }
            // Intercepts system Back while this content is composed, so Back records the dismiss
            // event the same way the cancel button does.
            BackHandler {
                finish()
                analytics.track(AEvent.GiftWiFiSetup.DismissTapped)
            }
        }
    }

    private fun connectWiFi() {
        // The tap is tracked even when frameId is null and nothing gets launched.
        analytics.track(AEvent.GiftWiFiSetup.ConnectWiFiTapped)

        val id = frameId
        if (id != null) {
            connectWiFiLauncher.launch(id)
        } else {
            AppLog.error(TAG, "Frame ID should not be null")
        }
    }

    private fun presetWiFi() {
        // Same null handling as connectWiFi, with its own event and launcher.
        analytics.track(AEvent.GiftWiFiSetup.PresetWiFiTapped)

        val id = frameId
        if (id != null) {
            presetWiFiLauncher.launch(id)
        } else {
            AppLog.error(TAG, "Frame ID should not be null")
        }
    }

    /**
     * Maps a frame UUID to an AddFrameActivity intent and reads the result back as a Boolean: true
     * only for RESULT_OK, so cancelling or any other code yields false.
     */
    private class ConnectWiFiContract : ActivityResultContract<UUID, Boolean>() {

        override fun createIntent(context: Context, frameID: UUID): Intent {
            return AddFrameActivity.createGiftConnectIntent(context, frameID, 3)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }

    /**
     * Identical to ConnectWiFiContract except for the number passed to createGiftConnectIntent, 1
     * here versus 3, so both flows return through the same OK check.
     */
    private class PresetWiFiContract : ActivityResultContract<UUID, Boolean>() {

        override fun createIntent(context: Context, frameID: UUID): Intent {
            return AddFrameActivity.createGiftConnectIntent(context, frameID, 1)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }

    companion object {

        private val TAG = GiftWiFiSetupActivity::class.java.simpleName

        /**
         * Shared by createIntent and onCreate; both must use this key or frameId comes back null.
         */
        private const val EXTRA_FRAME_ID = "com.rendania.client.extra.FRAME_ID"

        @JvmStatic
        fun createIntent(context: Context, frameID: UUID): Intent {
            // UUID is Serializable, so it goes in through the Serializable overload of putExtra
            // and comes back out through getSerializableExtra.
            return Intent(context, GiftWiFiSetupActivity::class.java).apply {
                putExtra(EXTRA_FRAME_ID, frameID)
            }
        }
    }
}

@Composable
private fun GiftWiFiSetupContent(
    onConnectWiFi: () -> Unit,
    onPresetWiFi: () -> Unit,
    onDismiss: () -> Unit
) {
    // Fills the screen with a Surface so the theme's surface color covers the whole window behind
    // the centered column.
    androidx.compose.material3.Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // Centers the title, the two numbered instructions, the two setup buttons and cancel
        // vertically, with 16 dp side margins.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.gift_setup_title),
                style = MaterialTheme.typography.headlineLarge,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(16.dp))

            Row {
                // Decorative bullet, so contentDescription is null and screen readers skip it;
                // pinned to the row's top so it lines up with the first line of a wrapping
                // message.
                Image(
                    painter = painterResource(id = R.drawable.bullet_one),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.Top)
                        .width(32.dp)
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(R.string.gift_setup_message_1),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start,
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Row {
                Image(
                    painter = painterResource(id = R.drawable.bullet_two),
                    contentDescription = null,
                    modifier = Modifier.width(32.dp)
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(R.string.gift_setup_message_2),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start,
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            SyncPanel(
                onConnectWiFi = onConnectWiFi,
                onPresetWiFi = onPresetWiFi,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(16.dp))

            CancelButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/** The two ways to set up the gift's Wi-Fi, one button each. */
@Composable
private fun SyncPanel(
    onConnectWiFi: () -> Unit,
    onPresetWiFi: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Stacks the filled connect button above the outlined preset button, 8 dp apart, each as wide
    // as the panel.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = onConnectWiFi, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.gift_setup_connect_now))
        }
        OutlinedButton(onClick = onPresetWiFi, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.gift_setup_preset_wifi))
        }
    }
}

/**
 * Text-only button whose width comes from the caller; GiftWiFiSetupContent passes full width.
 */
@Composable
private fun CancelButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = stringResource(R.string.cancel))
    }
}
