package com.rendania.client.ui.gift.flow

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

@Composable
fun EnterRecipientScreen(
    activity: GiftFlowActivity,
    name: State<String>,
    dismissed: State<Boolean>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    val viewModel = activity.viewModelOf<GiftFlowViewModel>()

    // Back goes through the view model, so any step change comes from its state rather than a pop
    // here.
    BackHandler {
        viewModel.back()
    }

    // Back still reaches the view model through backAction even with canMoveBack false.
    RecipientInputContent(
        canMoveBack = false,
        currentName = name.value,
        updateName = viewModel::updateRecipientName,
        dismissed = dismissed.value,
        nextAction = viewModel::next,
        backAction = viewModel::back
    )
}
