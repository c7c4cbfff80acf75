/*
 * Shows a Compose screen for managing a phone number on one frame, identified by a UUID passed in
 * the launching intent. initContent reads that UUID, hands it to the view model, then renders
 * FramePhoneNumberView from the view model's state flows and sends button actions back to it. Two
 * overlay dialogs, a confirmation and an error, appear and disappear according to view model
 * flags.
 */
package com.rendania.client.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.rendania.client.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import unnamed.ActionAlertDialog
import unnamed.DialogButton
import unnamed.ErrorAlertDialog
import unnamed.PushdTheme

/**
 * createIntent writes and initContent reads this key, so both must use the same value.
 */
private const val EXTRA_FRAME_ID = "com.rendania.client.extra.FRAME_ID"

@AndroidEntryPoint
class AddFramePhoneNumberActivity : Hilt_AddFramePhoneNumberActivity() {
    private val viewModel: AddFramePhoneNumberViewModel by viewModels()

    override fun initContent(savedInstanceState: Bundle?) {
        super.initContent(savedInstanceState)

        // Android 13 and later use the typed overload; older releases need the deprecated untyped
        // one. A missing extra makes the cast throw, so launches must go through createIntent.
        val frameID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_FRAME_ID, UUID::class.java) as UUID
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_FRAME_ID) as UUID
        }

        // Runs before setContent, so the view model holds the frame ID before any UI callback can
        // reach it.
        viewModel.setFrameID(frameID)

        setContent {
            // Each collectAsState triggers recomposition when its flow emits a new value.
            val uiState by viewModel.uiState.collectAsState()
            val phoneNumber by viewModel.phoneNumber.collectAsState()
            val showingConfirmationDialog by viewModel.showingDisableConfirmation.collectAsState()
            val error by viewModel.error.collectAsState()

            val context = LocalContext.current
            // The clipboard manager is passed unchanged to selectPhoneNumber.
            val dimension = LocalClipboardManager.current

            PushdTheme {
                FramePhoneNumberView(
                    uiState,
                    phoneNumber,
                    { finish() },
                    { viewModel.enablePhoneNumber() },
                    { viewModel.confirmDisablePhoneNumber() },
                    { viewModel.selectPhoneNumber(dimension) },
                    { viewModel.reset(context) },
                )

                // Dismissing calls handleDisableConfirmation with false, the action button with
                // true, and the built-in cancel button offers a second way out.
                if (showingConfirmationDialog) {
                    ActionAlertDialog(
                        { viewModel.handleDisableConfirmation(false) },
                        stringResource(R.string.confirm_purchase),
                        stringResource(R.string.are_you_sure),
                        listOf(
                            DialogButton.Action(stringResource(R.string.purchase)) {
                                viewModel.handleDisableConfirmation(true)
                            },
                            DialogButton.Cancel,
                        ),
                    )
                }

                // clearError sets error back to null, which removes this dialog on the next
                // recomposition.
                if (error != null) {
                    ErrorAlertDialog(
                        onDismissRequest = {
                            viewModel.clearError()
                        },
                        error = error,
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            frameID: UUID,
        ): Intent {
            val intent = Intent(
                context,
                AddFramePhoneNumberActivity::class.java,
            )
            intent.putExtra(EXTRA_FRAME_ID, frameID)
            return intent
        }
    }
}
