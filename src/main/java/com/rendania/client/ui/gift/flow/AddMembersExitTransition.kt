/*
 * Supplies the exit animation for a navigation transition: the leaving screen slides horizontally
 * off over 400 milliseconds.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object AddMembersExitTransition : (@JvmSuppressWildcards AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // The offset lambda returns the full width, so a 1080-pixel-wide screen ends at x = 1080,
        // off the right edge.
        return slideOutHorizontally(tween(400), targetOffsetX = { it })
    }
}
