/*
 * Runs a phone number flow in three steps: entering the number, verifying a code, then a welcome
 * screen. The activity reads two boolean extras and passes them to the view model's start. It then
 * builds a NavHost whose first screen is the view model's current screen. Each screen gets its
 * values from view model flows, collected as Compose state, and sends user actions back to view
 * model methods. Later changes to currentScreen move the NavHost to that route, and a null screen
 * ends the activity with RESULT_OK.
 */
package com.rendania.client.ui.user_entry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.drop
import unnamed.AddPhoneNumberWelcomeScreen
import unnamed.ErrorAlertDialog
import unnamed.ThemedSurfaceScaffold
import unnamed.VerifyPhoneNumberView

@AndroidEntryPoint
class AddPhoneNumberActivity : Hilt_AddPhoneNumberActivity() {
    companion object {
        /**
         * Builds the launch intent, storing both flags as boolean extras.
         */
        @JvmStatic
        fun createIntentFor(
            context: Context,
            isOnboarding: Boolean,
            verifyOnly: Boolean,
        ): Intent = Intent(context, AddPhoneNumberActivity::class.java).apply {
            // These keys must match the ones read in initContent; a missing extra reads as
            // false there.
            putExtra("com.rendania.client.extra.IS_ONBOARDING", isOnboarding)
            putExtra("com.rendania.client.extra.VERIFY_ONLY", verifyOnly)
        }
    }

    /**
     * The view model is obtained through viewModels(), so it belongs to this activity and lasts
     * across configuration changes.
     */
    private val viewModel: AddPhoneNumberViewModel by viewModels()

    override fun initContent(savedInstanceState: Bundle?) {
        super.initContent(savedInstanceState)
        // start runs before setContent, so the start destination read below sees whatever screen
        // the view model holds after start.
        viewModel.start(
            intent.getBooleanExtra("com.rendania.client.extra.IS_ONBOARDING", false),
            intent.getBooleanExtra("com.rendania.client.extra.VERIFY_ONLY", false)
        )
        setContent {
            val navController = rememberNavController()

            // Each flow is collected as state, so a new value recomposes the screens that read it.
            val phoneNumber by viewModel.phoneNumber.collectAsState()
            val marketingOptIn by viewModel.marketingOptIn.collectAsState()
            val verificationCode by viewModel.verificationCode.collectAsState()
            val isSubmitting by viewModel.isSubmitting.collectAsState()
            val resendCountdown by viewModel.resendCountdown.collectAsState()
            val phoneNumberStatus by viewModel.phoneNumberStatus.collectAsState()
            val isLoading by viewModel.isLoading.collectAsState()
            val error by viewModel.error.collectAsState()

            // Keyed on Unit, this collector starts once and is not restarted on recomposition.
            LaunchedEffect(Unit) {
                // The current screen is already the start destination; only later changes navigate
                viewModel.currentScreen.drop(1).collect { screen ->
                    when (screen) {
                        // A null screen means the flow is over; it always finishes with RESULT_OK,
                        // whatever the exit reason was.
                        null -> finishAfterSuccess()
                        else -> navController.navigate(screen.name)
                    }
                }
            }

            ThemedSurfaceScaffold {
                NavHost(
                    navController = navController,
                    startDestination = viewModel.currentScreen.value?.name ?: "EditPhoneNumber",
                    enterTransition = { slideInHorizontally(tween(400)) { it } },
                    exitTransition = { ExitTransition.None },
                    popEnterTransition = { EnterTransition.None },
                    popExitTransition = { slideOutHorizontally(tween(400)) { it } }
                ) {
                    composable("EditPhoneNumber") {
                        // On the first screen, system back cancels the flow through the view model
                        // instead of leaving the activity directly.
                        BackHandler {
                            viewModel.exit(AddPhoneNumberViewModel.ExitReason.Cancel)
                        }
                        EditPhoneNumberScreen(
                            phoneNumber,
                            viewModel::updatePhoneNumber,
                            viewModel.phoneNumberHint,
                            marketingOptIn,
                            viewModel::updateMarketingOptInSelected,
                            isLoading,
                            isSubmitting,
                            phoneNumberStatus,
                            viewModel::submitPhoneNumber,
                            viewModel.isOnboarding,
                            { viewModel.exit(AddPhoneNumberViewModel.ExitReason.Cancel) },
                            { viewModel.exit(AddPhoneNumberViewModel.ExitReason.Skip) },
                            { viewModel.openLink(this@AddPhoneNumberActivity, it) },
                        )
                    }
                    composable("VerifyPhoneNumber") {
                        // The empty handler swallows system back, so the user cannot return to
                        // editing; only the cancel callback leaves this screen.
                        BackHandler {}
                        VerifyPhoneNumberView(
                            phoneNumber,
                            verificationCode,
                            viewModel::updateVerificationCode,
                            isSubmitting,
                            !isLoading,
                            resendCountdown,
                            viewModel::submitVerificationCode,
                            viewModel::resendVerificationCode,
                            { viewModel.exit(AddPhoneNumberViewModel.ExitReason.Cancel) }
                        )
                    }
                    composable("Welcome") {
                        // Back is blocked here too, so the only way out is the Complete exit.
                        BackHandler {}
                        AddPhoneNumberWelcomeScreen(
                            if (viewModel.isOnboarding) viewModel.welcomeDetails else null,
                            viewModel.isOnboarding,
                            { viewModel.exit(AddPhoneNumberViewModel.ExitReason.Complete) }
                        )
                    }
                }
                // The dialog sits over whichever screen is showing until clearError resets error
                // to null.
                if (error != null) {
                    ErrorAlertDialog(onDismissRequest = viewModel::clearError, error = error)
                }
            }
        }
    }

    private fun finishAfterSuccess() {
        // The result is set before finish so that the caller receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }
}
