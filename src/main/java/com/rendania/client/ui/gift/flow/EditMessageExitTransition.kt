package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.f
import unnamed.NavBackStackEntry
import unnamed.tween

internal object EditMessageExitTransition : (@JvmSuppressWildcards AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    /**
     * Runs over 400 ms, the same as the enter transition. The target X offset is the lambda's
     * argument unchanged.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = f.B(
        animationSpec = tween(durationMillis = 400),
        targetOffsetX = { it },
    )
}
