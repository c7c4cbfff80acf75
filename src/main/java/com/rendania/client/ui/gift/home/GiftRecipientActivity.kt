/*
 * Shows an editor for the recipient name of a frame's gift, opened with a frame UUID extra. start
 * packs the UUID under a key, and onCreate reads it back with the same key. onCreate then asks the
 * view model to load the frame once and draws the name bar, a progress spinner and an error dialog
 * from the view model's state flows. Done saves the name and the screen closes only after the save
 * succeeds, while Close leaves without saving. Slide animations are applied at launch and in
 * finish below API 34, and through overrideActivityTransition from API 34.
 */
package com.rendania.client.ui.gift.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.material3.CircularProgressIndicator
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import com.rendania.client.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import unnamed.AppTheme
import unnamed.ErrorAlertDialog

@AndroidEntryPoint
class GiftRecipientActivity : Hilt_GiftRecipientActivity() {

    /**
     * Obtained through viewModels(), so the same instance and its flows, including an edited name,
     * are kept across configuration changes.
     */
    private val viewModel: GiftRecipientViewModel by viewModels()

    companion object Launcher {

        @JvmStatic
        fun start(
            context: Context,
            frameID: UUID,
        ) {
            val intent = Intent(context, GiftRecipientActivity::class.java)
            // The key must match the one read in onCreate; UUID is Serializable, so it travels as
            // a serializable extra.
            intent.putExtra("com.rendania.client.extra.FRAME_ID", frameID)
            // On API 34+ the transitions are set in onCreate instead
            if (Build.VERSION.SDK_INT >= 34) {
                context.startActivity(intent)
            } else {
                // The new screen slides in from the right while the current one stays still;
                // finish() plays the reverse slide-out below API 34.
                val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.no_anim)
                context.startActivity(intent, options.toBundle())
            }
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the slide-out replaces the default close animation; from
        // API 34 the CLOSE transition registered in onCreate is used instead.
        if (Build.VERSION.SDK_INT < 34) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= 34) {
            // These two calls mirror the older pair: opening slides in from the right and closing
            // slides out to the right.
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.no_anim)
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.no_anim, R.anim.slide_out_right)
        }

        // Reads the extra with the same key used by start; when the extra is absent this is null,
        // and loadFrame then treats it like an unknown frame.
        val frameIDArg = IntentCompat.getSerializableExtra(intent, "com.rendania.client.extra.FRAME_ID", UUID::class.java)
        // A missing or unknown ID leaves the name empty and saving disabled. A view model kept
        // across a configuration change already holds the name, so it is not reloaded.
        if (lastNonConfigurationInstance == null) {
            viewModel.loadFrame(frameIDArg)
        }

        setContent {
            // collectAsState recomposes on every change, so text typed into the bar goes through
            // updateRecipientName and comes back here as the new name.
            val recipientName by viewModel.recipientName.collectAsState()
            val canSave by viewModel.canSave.collectAsState()
            val saving by viewModel.saving.collectAsState()
            val error by viewModel.error.collectAsState()
            AppTheme {
                RecipientNameBar(
                    name = recipientName,
                    onUpdate = viewModel::updateRecipientName,
                    valid = canSave,
                    onDone = {
                        viewModel.updateGift(this@GiftRecipientActivity::finish)
                    },
                    onClose = this@GiftRecipientActivity::finish,
                )

                // Shown while the recipient name is being saved
                if (saving) {
                    CircularProgressIndicator()
                }

                // The dialog stays until it is dismissed; clearError sets error to null, which
                // removes it on the next recomposition.
                error?.let {
                    ErrorAlertDialog(
                        onDismissRequest = viewModel::clearError,
                        error = it,
                    )
                }
            }
        }
    }
}
