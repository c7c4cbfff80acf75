/*
 * Renders the gift-creation step from the activity's view model: adding members advances the flow,
 * while dismissing finishes the activity itself without going through the view model.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

@Composable
fun CreateGiftScreen(activity: GiftFlowActivity, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val viewModel = activity.viewModel

    CreateGiftContent(
        canAddMembers = viewModel.canAddMembers,
        addMembersAction = viewModel::next,
        dismissAction = activity::finish
    )
}
