/*
 * Shows the recipient-name step: edits update the view model's name, done advances it, and system
 * back calls the view model's back step.
 */
package com.rendania.client.ui.gift.flow

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.rendania.client.ui.gift.home.RecipientNameBar

/**
 * The bar is marked valid only when the name has a non-space character and dismissed is false, so
 * a name of spaces or a dismissed flow stays invalid.
 */
@Composable
fun EnterRecipientScreen(
    activity: GiftFlowActivity,
    name: State<String>,
    dismissed: State<Boolean>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    val viewModel = activity.viewModel

    BackHandler {
        viewModel.back()
    }

    // Closing goes back a step through the view model.
    RecipientNameBar(
        name = name.value,
        onUpdate = viewModel::updateRecipientName,
        valid = name.value.isNotBlank() && !dismissed.value,
        onDone = viewModel::next,
        onClose = viewModel::back
    )
}
