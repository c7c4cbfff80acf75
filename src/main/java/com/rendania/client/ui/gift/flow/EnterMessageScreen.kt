package com.rendania.client.ui.gift.flow

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import unnamed.GiftMessageView

@Composable
fun EnterMessageScreen(
    activity: GiftFlowActivity,
    name: State<String>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    val viewModel = activity.viewModel

    // An empty handler still takes the press, so system back neither pops this step nor closes the
    // activity.
    BackHandler {
        // Back presses are swallowed on this step.
    }

    // Skip, labelled in the bar, moves on without a message.
    GiftMessageView(
        viewModel.message,
        viewModel.messageName,
        recipientName = name.value,
        onPrepare = { activity.startMessageFlow() },
        onSkip = viewModel::skip
    )
}
