/*
 * Draws the gift flow by handing GiftFlowContent the GiftFlowViewModel's flows as Compose State,
 * then invoking what that call returns within this composition. The view model's flows come in
 * through collectAsState, so each new value they emit recomposes this screen. The isLoading,
 * recipientName, invitedMembers and frame arguments come in through rememberUpdatedState, so each
 * State holds the latest argument after every recomposition. It has to be composed inside a
 * GiftFlowActivity.
 */
package com.rendania.client.ui.gift.flow

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.FrameGift
import java.util.Date

/**
 * The gift flow's screens, one route per GiftFlowViewModel.UiState (see GiftFlowContent and
 * GiftFlowNavGraph), drawn over a loading veil while a request runs.
 */
@Composable
fun GiftFlowNavigation(
    giftMessage: String?,
    giftPhoto: DisplayableAsset?,
    isLoading: Boolean,
    recipientName: String,
    navController: NavHostController,
    checkoutUrl: String?,
    phoneModel: String,
    invitedMembers: List<ContributorToken>,
    checklistItems: List<Boolean>,
    frameGift: FrameGift?,
    giftIsActive: Boolean,
    deliveryDate: Date?,
    dateLabel: String,
    frame: Frame?,
    launchMessageFlow: () -> Unit,
    launchAddPhotos: () -> Unit,
    launchInviteMembers: () -> Unit,
    launchPhotoPicker: ((DisplayableAsset) -> Unit) -> Unit,
    launchPhotoCropper: (DisplayableAsset, (DisplayableAsset) -> Unit) -> Unit,
    launchContactPicker: (((Uri) -> Unit)?) -> Unit,
    onBackCallback: () -> Unit,
) {
    // The cast throws a ClassCastException when the composition's context is not a
    // GiftFlowActivity.
    val activity = LocalContext.current as GiftFlowActivity
    // Taking the view model from the activity means this screen reads the same instance and flows
    // the activity holds.
    val viewModel = activity.viewModel
    // One State object serves as both isLoading and flag below.
    val loading = rememberUpdatedState(isLoading)

    // The trailing () invokes the value GiftFlowContent returns, right here in this composition.
    GiftFlowContent(
        isLoading = loading,
        isSubmitting = viewModel.isSubmitting.collectAsState(),
        permissionUi = viewModel.permissionPrompt.collectAsState(),
        error = viewModel.error.collectAsState(),
        navController = navController,
        navigationStep = viewModel.navigationStep.collectAsState(),
        currentStep = viewModel.currentStep.collectAsState(),
        activity = activity,
        message = rememberUpdatedState(recipientName),
        flag = loading,
        user = viewModel.currentUser.collectAsState(),
        users = viewModel.members.collectAsState(),
        tokens = rememberUpdatedState(invitedMembers),
        counts = viewModel.contributionCounts.collectAsState(),
        frame = rememberUpdatedState(frame),
    )()
}
