/*
 * Defines the enter transition for the AddMembers destination: it slides the incoming screen in
 * horizontally over 400 milliseconds.
 */
package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.core.tween

internal object AddMembersEnterTransition : (@JvmSuppressWildcards AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * The offset lambda receives the full content width, so a 1080 px wide screen starts at x =
     * 1080 and moves to 0.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = slideInHorizontally(
        animationSpec = tween(durationMillis = 400),
        initialOffsetX = { it },
    )
}
