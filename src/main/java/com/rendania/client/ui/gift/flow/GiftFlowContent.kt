/*
 * Builds the gift-creation screen from state holders: a full-size surface with the navigation
 * host, then fading progress overlays and permission and error dialogs. The dialogs send their
 * callbacks to the activity's view model and permission helper.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.rendania.client.R
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.Frame
import com.rendania.frame.model.User
import java.util.UUID
import unnamed.ActionAlertDialog
import unnamed.AuraProgressIndicator
import unnamed.DialogButton
import unnamed.ErrorAlertDialog
import unnamed.NavTransitions
import unnamed.PermissionUIViewModel

/**
 * Holds every State the screen reads, plus the nav controller and activity. Invoking it as a
 * composable renders the screen from their current values.
 */
class GiftFlowContent(
    val isLoading: State<Boolean>,
    val isSubmitting: State<Boolean>,
    val permissionUi: State<PermissionUIViewModel?>,
    val error: State<Throwable?>,
    val navController: NavHostController,
    val navigationStep: State<GiftFlowViewModel.UiState?>,
    val currentStep: State<GiftFlowViewModel.UiState?>,
    val activity: GiftFlowActivity,
    val message: State<String>,
    val flag: State<Boolean>,
    val user: State<User?>,
    val users: State<List<User>>,
    val tokens: State<List<ContributorToken>>,
    val counts: State<Map<UUID, Int>>,
    val frame: State<Frame?>
) {
    /**
     * Each State's value is read during composition, so a change to any of them recomposes this
     * content.
     */
    @Composable
    operator fun invoke() {
        // The navigation graph receives the State holders themselves rather than their values, so
        // it can read them on its own.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // The exit and pop-enter transitions depend on whether navigationStep and currentStep
            // are null when this composes.
            NavHost(
                navController = navController,
                startDestination = "CreateGift",
                enterTransition = NavTransitions.enter(false),
                exitTransition = NavTransitions.exit(false, navigationStep.value == null),
                popEnterTransition = NavTransitions.popEnter(true, currentStep.value == null),
                popExitTransition = NavTransitions.popExit(true),
                builder = GiftFlowNavGraph(
                    activity = activity,
                    recipientName = message,
                    flagState = flag,
                    user = user,
                    members = users,
                    contributors = tokens,
                    counts = counts,
                    CacheValue = frame
                )
            )
        }
        // Fading overlays drawn above the navigation host
        AnimatedVisibility(visible = isLoading.value, enter = fadeIn(), exit = fadeOut()) {
            AuraProgressIndicator()
        }
        // Loading and submitting each have their own overlay, so if both are true two indicators
        // fade in at once.
        AnimatedVisibility(visible = isSubmitting.value, enter = fadeIn(), exit = fadeOut()) {
            AuraProgressIndicator()
        }
        // Reading the value once into a local lets Kotlin treat it as non-null inside the dialog
        // and its button lambda.
        val permissionUiValue = permissionUi.value
        if (permissionUiValue != null) {
            // The dialog is shown only while the permission state is non-null. Its dismiss
            // callback goes to the activity's view model.
            ActionAlertDialog(
                onDismiss = activity.viewModel::dismissPermissionAlert,
                title = stringResource(id = R.string.cancel),
                message = permissionUiValue.guidance.toString(),
                buttons = listOf(
                    DialogButton.Cancel,
                    DialogButton.Action(permissionUiValue.ctaPrompt.toString()) {
                        // The alert is dismissed before the request starts. The request uses the
                        // captured local, so it still has the value after the state changes.
                        activity.viewModel.dismissPermissionAlert()
                        activity.permissionUI.request(permissionUiValue)
                    }
                )
            )
        }
        // The same local-copy pattern applies here: the error dialog stays while the error is
        // non-null, and dismissing it calls clearError.
        val errorValue = error.value
        if (errorValue != null) {
            ErrorAlertDialog(
                onDismissRequest = activity.viewModel::clearError,
                error = errorValue
            )
        }
    }
}
