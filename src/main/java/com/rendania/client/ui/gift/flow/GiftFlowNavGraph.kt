package com.rendania.client.ui.gift.flow

import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.Frame
import com.rendania.frame.model.User

import java.util.UUID

import unnamed.BackHandler
import unnamed.GiftMembersFlow
import unnamed.NavGraphBuilder
import unnamed.State
import unnamed.composable

/**
 * Registers the gift-flow routes. Every screen draws on the same State holders, so one instance
 * serves all destinations.
 */
internal class GiftFlowNavGraph(
    private val activity: GiftFlowActivity,
    private val recipientName: State<String>,
    private val flagState: State<Boolean>,
    private val user: State<User>,
    private val members: State<List<User>>,
    private val contributors: State<List<ContributorToken>>,
    private val counts: State<Map<UUID, Int>>,
    private val CacheValue: State<Frame?>,
) : (NavGraphBuilder) -> Unit {

    /**
     * Lets the instance be passed directly where a NavGraphBuilder lambda is expected.
     */
    override fun invoke(builder: NavGraphBuilder) = buildNavGraph(builder)

    fun buildNavGraph(builder: NavGraphBuilder) {
        composable(
            builder = builder,
            route = "CreateGift",
        ) {
            CreateGiftScreen(activity = activity)
        }

        composable(
            builder = builder,
            route = "EnterRecipient",
        ) {
            EnterRecipientScreen(
                activity = activity,
                recipientName = recipientName,
                flagState = flagState,
            )
        }

        composable(
            builder = builder,
            route = "EnterMessage",
        ) {
            EnterMessageScreen(
                activity = activity,
                recipientName = recipientName,
            )
        }

        composable(
            builder = builder,
            route = "AddPhotosAndVideos",
        ) {
            AddPhotosScreen(
                activity = activity,
            )
        }

        composable(
            builder = builder,
            route = "InviteMembers",
        ) {
            // Disabled handler: back presses are left to the default behaviour.
            BackHandler(
                enabled = false,
            ) {}

            // Reads each State's current value while composing, unlike AddMembersScreen, which is
            // given the Frame holder itself.
            GiftMembersFlow(
                viewModel = GiftFlowActivity.viewModelOf(activity).giftState(),
                membersViewModel = GiftFlowActivity.viewModelOf(activity).membersState(),
                recipientName = recipientName.value,
                user = user.value,
                members = members.value,
                contributors = contributors.value,
                counts = counts.value,
                flag = flagState.value,
                onNextClicked = GiftFlowActivity.viewModelOf(activity)::next,
                onInviteMembersRequested = activity::showMembersSheet,
                onSkipClicked = GiftFlowActivity.viewModelOf(activity)::skip,
                onCancelInviteClicked = GiftFlowActivity.viewModelOf(activity)::cancelInvite,
                onTrackEvent = GiftFlowActivity.viewModelOf(activity)::trackEvent,
            )
        }

        // Only this route and AddMembers set enter and pop-exit transitions. The other routes pass
        // none here.
        composable(
            builder = builder,
            route = "EditMessage",
            enterTransition = { EditMessageEnterTransition.invoke(this) },
            popExitTransition = { EditMessageExitTransition.invoke(this) },
        ) {
            BackHandler(
                enabled = false,
            ) {
                GiftFlowActivity.viewModelOf(activity).dismiss(updateMessage = true)
            }

            // Throws NullPointerException when no Frame is cached, so this route must only be
            // reached once CacheValue holds one.
            val id = CacheValue.value!!.id

            GiftMessageEditorView(
                frameId = id,
                quiltData = GiftFlowActivity.viewModelOf(activity).quiltData(),
                onStartMediaPicker = activity::showPhotoPickerSheet,
                onStartCropImage = activity::showPhotoCropperSheet,
                onRequestDismiss = GiftFlowActivity.viewModelOf(activity)::dismiss,
            )
        }

        composable(
            builder = builder,
            route = "AddMembers",
            enterTransition = { AddMembersEnterTransition.invoke(this) },
            popExitTransition = { AddMembersExitTransition.invoke(this) },
        ) {
            // Unlike EditMessage, this route does not dereference CacheValue. The holder is passed
            // on whether or not it holds a Frame.
            AddMembersScreen(frame = CacheValue, activity = activity)
        }
    }
}
