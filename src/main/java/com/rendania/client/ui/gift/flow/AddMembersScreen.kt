package com.rendania.client.ui.gift.flow

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.rendania.frame.model.Frame

// On this step, back dismisses the whole flow instead of returning to the previous step.
@Composable
fun AddMembersScreen(activity: GiftFlowActivity, frame: State<Frame?>, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val viewModel = activity.viewModel
    BackHandler {
        // Back passes updateMessage = true, which the dismiss callback given to the view below does
        // not set.
        viewModel.dismiss(updateMessage = true)
    }

    // The frame must already be loaded when this step composes; a null frame throws.
    GiftInviteMembersView(
        frame.value!!.id,
        { picker -> activity.requestContactPicker(picker) },
        viewModel::dismiss
    )
}
