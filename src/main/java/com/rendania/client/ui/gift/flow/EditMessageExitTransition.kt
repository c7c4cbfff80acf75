/*
 * Defines the pop-exit transition for the EditMessage destination: it slides the leaving screen
 * out horizontally over 400 milliseconds.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.core.tween

internal object EditMessageExitTransition : (@JvmSuppressWildcards AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    /**
     * The target offset equals the full width, so a 1080 px screen travels from x = 0 to x = 1080,
     * off the right edge.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = slideOutHorizontally(
        animationSpec = tween(durationMillis = 400),
        targetOffsetX = { it },
    )
}
