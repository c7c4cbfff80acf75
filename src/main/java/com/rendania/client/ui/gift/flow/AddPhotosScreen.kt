package com.rendania.client.ui.gift.flow

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

@Composable
fun AddPhotosScreen(
    activity: GiftFlowActivity,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    val viewModel = activity.viewModel

    // The empty handler keeps system back from popping this step or finishing the activity.
    BackHandler {
        // Back presses are swallowed on this step.
    }

    // The first argument opens the photo picker, and the second skips the step.
    PhotosContent(
        { activity.addPhotos() },
        viewModel::skip
    )
}
