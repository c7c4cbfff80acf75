package com.rendania.client.ui.gift.flow

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.rendania.client.R
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.Frame
import com.rendania.frame.model.FrameGift
import java.util.Date

/**
 * The gift flow's screens, one route per GiftFlowViewModel.UiState, drawn over a loading veil
 * while a request runs.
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
    val activity = LocalContext.current as GiftFlowActivity
    val name = rememberUpdatedState(recipientName)
    val loading = rememberUpdatedState(isLoading)
    val frameState = rememberUpdatedState(frame)

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        NavHost(navController = navController, startDestination = GiftFlowViewModel.UiState.CreateGift.name) {
            composable(GiftFlowViewModel.UiState.CreateGift.name) {
                CreateGiftScreen(activity, this, it)
            }
            composable(GiftFlowViewModel.UiState.EnterRecipient.name) {
                EnterRecipientScreen(activity, name, loading, this, it)
            }
            composable(GiftFlowViewModel.UiState.EnterMessage.name) {
                EnterMessageScreen(activity, name, this, it)
            }
            composable(GiftFlowViewModel.UiState.AddPhotosAndVideos.name) {
                AddPhotosScreen(activity, this, it)
            }
            composable(GiftFlowViewModel.UiState.InviteMembers.name) {
                InviteMembersStep(
                    invitedMembers = invitedMembers,
                    onInvite = launchInviteMembers,
                    onNext = activity.viewModel::next,
                    onSkip = activity.viewModel::skip,
                )
            }
            composable(GiftFlowViewModel.UiState.EditMessage.name) {
                // Opened only once the gift's frame is loaded.
                GiftMessageEditorView(
                    frameID = frameState.value!!.id,
                    asset = giftPhoto,
                    onChangePhoto = launchPhotoPicker,
                    onCropPhoto = launchPhotoCropper,
                    onDismiss = { activity.viewModel.dismiss(updateMessage = it) },
                )
            }
            composable(GiftFlowViewModel.UiState.AddMembers.name) {
                AddMembersScreen(activity, frameState, this, it)
            }
        }
        AnimatedVisibility(visible = isLoading, enter = fadeIn(), exit = fadeOut()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }
}

/** The members step: who is invited so far, a button to invite more, then go on or skip. */
@Composable
private fun InviteMembersStep(
    invitedMembers: List<ContributorToken>,
    onInvite: () -> Unit,
    onNext: () -> Unit,
    onSkip: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(text = stringResource(R.string.invite_members_title), style = MaterialTheme.typography.headlineSmall)
        invitedMembers.forEach { token ->
            Text(text = token.contributorName ?: token.email ?: token.phoneNumber ?: "", style = MaterialTheme.typography.bodyMedium)
        }
        Button(onClick = onInvite, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.invite_members_invite))
        }
        if (invitedMembers.isNotEmpty()) {
            Button(onClick = onNext, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.button_continue))
            }
        } else {
            TextButton(onClick = onSkip, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.skip))
            }
        }
    }
}
