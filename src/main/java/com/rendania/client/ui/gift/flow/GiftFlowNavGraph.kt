/*
 * Registers the gift-creation destinations on a NavGraphBuilder, with each route string mapped to
 * one composable screen. The class holds shared State handles and reads them inside the
 * destination lambdas, so screens recompose when those values change. User actions are forwarded
 * to the activity or to activity.viewModel through method references. Two routes attach custom
 * slide transitions from the sibling transition objects.
 */
package com.rendania.client.ui.gift.flow

import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.Frame
import com.rendania.frame.model.User

import java.util.UUID

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.rendania.client.R
import unnamed.GiftMembersView

/**
 * The recipientName and flagState holders are shared by several routes, so one change in them
 * reaches every screen that reads them.
 */
internal class GiftFlowNavGraph(
    private val activity: GiftFlowActivity,
    private val recipientName: State<String>,
    private val flagState: State<Boolean>,
    private val user: State<User?>,
    private val members: State<List<User>>,
    private val contributors: State<List<ContributorToken>>,
    private val counts: State<Map<UUID, Int>>,
    private val CacheValue: State<Frame?>,
) : (NavGraphBuilder) -> Unit {

    /**
     * Implementing the function type lets an instance be passed wherever a (NavGraphBuilder) ->
     * Unit is accepted; invoke only delegates.
     */
    override fun invoke(builder: NavGraphBuilder) = buildNavGraph(builder)

    /**
     * Only EditMessage and AddMembers set transitions; the other routes keep whatever defaults the
     * host applies.
     */
    fun buildNavGraph(builder: NavGraphBuilder) {
        builder.composable(
            route = "CreateGift",
        ) {
            // The lambda receiver is the animated content scope and `it` is the NavBackStackEntry,
            // and both are passed through unchanged.
            CreateGiftScreen(activity = activity, scope = this, entry = it)
        }

        builder.composable(
            route = "EnterRecipient",
        ) {
            // The same flagState that fills dismissed here also controls showContinue on the
            // InviteMembers screen.
            EnterRecipientScreen(
                activity = activity,
                name = recipientName,
                dismissed = flagState,
                scope = this,
                entry = it,
            )
        }

        builder.composable(
            route = "EnterMessage",
        ) {
            EnterMessageScreen(
                activity = activity,
                name = recipientName,
                scope = this,
                entry = it,
            )
        }

        builder.composable(
            route = "AddPhotosAndVideos",
        ) {
            AddPhotosScreen(
                activity = activity,
                scope = this,
                entry = it,
            )
        }

        builder.composable(
            route = "InviteMembers",
        ) {
            // Disabled handler: back presses are left to the default behaviour.
            BackHandler(
                enabled = false,
            ) {}

            // The mapping crosses names: members feeds contributors and contributors feeds
            // invitees. Reading `.value` here subscribes this destination to recomposition.
            GiftMembersView(
                avatarId = R.drawable.ic_prepare_gift_ppl,
                avatarSize = 40,
                recipientName = recipientName.value,
                user = user.value,
                contributors = members.value,
                invitees = contributors.value,
                assetCounts = counts.value,
                showContinue = flagState.value,
                onContinue = activity.viewModel::next,
                onPrepare = activity::inviteMembers,
                onSkip = activity.viewModel::skip,
                onCancelInvite = activity.viewModel::cancelInvite,
                onEvent = activity.viewModel::trackEvent,
            )
        }

        // The slide applies only when this route is pushed and when it is popped. A forward exit
        // and a pop-enter fall back to the defaults.
        builder.composable(
            route = "EditMessage",
            enterTransition = { EditMessageEnterTransition.invoke(this) },
            popExitTransition = { EditMessageExitTransition.invoke(this) },
        ) {
            // System back always dismisses with updateMessage = true. The onDismiss callback below
            // instead passes through the arguments of its own caller.
            BackHandler(
                enabled = true,
            ) {
                activity.viewModel.dismiss(updateMessage = true)
            }

            // Precondition: CacheValue must hold a Frame before this route is composed, otherwise
            // `!!` throws NullPointerException.
            val id = CacheValue.value!!.id

            // collectAsState subscribes to the giftPhoto flow, so the editor recomposes whenever
            // the photo changes.
            GiftMessageEditorView(
                frameID = id,
                asset = activity.viewModel.giftPhoto.collectAsState().value,
                onChangePhoto = activity::pickPhoto,
                onCropPhoto = activity::cropPhoto,
                onDismiss = activity.viewModel::dismiss,
            )
        }

        builder.composable(
            route = "AddMembers",
            enterTransition = { AddMembersEnterTransition.invoke(this) },
            popExitTransition = { AddMembersExitTransition.invoke(this) },
        ) {
            // The State itself is passed rather than its value, so AddMembersScreen decides when
            // to read the frame and can handle a null value.
            AddMembersScreen(frame = CacheValue, activity = activity, scope = this, entry = it)
        }
    }
}
