package com.rendania.client.ui.gift.flow

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.drop

// Follows the view model's step changes, skipping the current value: a step navigates to its
// route, no step pops the back stack.
suspend fun ActionsCollectorEffect(
    activity: GiftFlowActivity,
    navigator: NavHostController
): Unit = run {
    val viewModel = activity.viewModel
    viewModel.navigationStep.drop(1).collect(FlowCollector { user: GiftFlowViewModel.UiState? ->
        if (user != null) {
            // The step's name is the route, so every step name must match a destination registered
            // with this navigator.
            navigator.navigate(user.name)
        } else {
            navigator.popBackStack()
        }
    })
}
