/*
 * Presents a gifted frame's claim code as a sheet-style screen. The companion start method puts
 * the frame's UUID into the intent, and onCreate reads it back, asks the view model to load the
 * frame, and renders Compose content bound to the view model's state flows. Help, copy, share,
 * reminder and dismiss actions are forwarded to the view model. Dismissing by button or back
 * finishes the activity and records the same analytics event. Sheet animations use the
 * per-activity transition API on API 34+ and start options plus overridePendingTransition below
 * it.
 */
package com.rendania.client.ui.gift.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityOptionsCompat
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.frame.model.Frame
import com.rendania.frame.util.AppLog
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import unnamed.AppTheme
import unnamed.ErrorAlertDialog

/** Shows the claim code of a gifted frame. */
@AndroidEntryPoint
class GiftClaimCodeActivity : Hilt_GiftClaimCodeActivity() {
    private val viewModel: GiftClaimCodeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 34+ both transitions are registered here, which is why start and finish skip
        // their own animation calls on these versions.
        if (SDK_INT >= UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.sheet_in_100,
                R.anim.fade_90,
            )
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.fade_90,
                R.anim.sheet_out_100,
            )
        }

        // Read the frame ID from the intent and load the frame.
        val id =
            if (SDK_INT >= TIRAMISU) {
                // The typed overload exists only from API 33. Older versions use the deprecated
                // untyped call with a safe cast, so a missing or non-UUID extra yields null in
                // both branches.
                intent.getSerializableExtra(EXTRA_FRAME_ID, UUID::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(EXTRA_FRAME_ID) as? UUID
            }
        // With a null ID nothing is loaded, but the content below still renders with whatever
        // values the view model's flows start with.
        if (id != null) {
            viewModel.loadFrame(id)
        } else {
            AppLog.assertFail("Frame ID should not be null")
        }

        setContent {
            // Each collectAsState recomposes the content whenever its flow emits a new value.
            val recipientName by viewModel.recipientName.collectAsState()
            val claimCode by viewModel.claimCode.collectAsState()
            val reminderDate by viewModel.reminderDate.collectAsState()
            val error by viewModel.error.collectAsState()
            val context = LocalContext.current
            val textSource = LocalClipboardManager.current

            AppTheme {
                ClaimCodeContent(
                    recipientName = recipientName,
                    claimCode = claimCode,
                    reminderDate = reminderDate,
                    onClickHelp = { viewModel.openHelp(context) },
                    onClickCopy = { viewModel.copyClaimCode(textSource) },
                    onClickShare = { viewModel.shareClaimCode(context) },
                    onClickConfirmReminder = viewModel::scheduleClaimCodeReminder,
                    onClickDismiss = {
                        finish()
                        viewModel.trackEvent(AEvent.GiftClaimCode.DismissTapped)
                    },
                    trackEvent = viewModel::trackEvent,
                )

                // The dialog stays visible while error is non-null, and clearError on dismiss is
                // what removes it.
                error?.let {
                    ErrorAlertDialog(onDismissRequest = viewModel::clearError, error = it)
                }

                // A back press behaves exactly like the dismiss button, including the analytics
                // event.
                BackHandler {
                    finish()
                    viewModel.trackEvent(AEvent.GiftClaimCode.DismissTapped)
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Below API 34 the close animation has to be set right after super.finish(), because
        // overrideActivityTransition is not available there.
        if (SDK_INT < UPSIDE_DOWN_CAKE) {
            overridePendingTransition(R.anim.fade_90, R.anim.sheet_out_100)
        }
    }

    companion object {
        private const val EXTRA_FRAME_ID = "com.rendania.client.extra.FRAME_ID"

        /** Starts the [GiftClaimCodeActivity] for the given [frame]. */
        @JvmStatic
        fun start(context: Context, frame: Frame) {
            val intent = Intent(context, GiftClaimCodeActivity::class.java)
            intent.putExtra(EXTRA_FRAME_ID, frame.id)
            if (SDK_INT >= UPSIDE_DOWN_CAKE) {
                context.startActivity(intent)
            } else {
                // Older versions carry the open animation in the start options, while API 34+
                // relies on the override in onCreate instead.
                val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.sheet_in_100, R.anim.fade_90)
                context.startActivity(intent, options.toBundle())
            }
        }
    }
}
