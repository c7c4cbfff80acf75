package com.rendania.client.ui.gift.flow

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.f
import unnamed.NavBackStackEntry
import unnamed.tween

internal object AddMembersEnterTransition : (@JvmSuppressWildcards AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * Uses the same 400 ms timing and pass-through offset lambda as the EditMessage enter
     * transition.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = f.x(
        animationSpec = tween(durationMillis = 400),
        initialOffsetX = { it },
    )
}
