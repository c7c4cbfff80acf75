/*
 * Builds NavHost transition lambdas that all share a 400 ms tween. The offset lambdas receive the
 * full container width.
 */
package unnamed

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

/**
 * Horizontal slides between the screens of a NavHost. reverse slides the other way (used for pops);
 * none gives no animation at all for that change.
 */
object NavTransitions {
    private const val DURATION_MS = 400

    /**
     * With a width of 1080 pixels, reverse false starts the screen at 1080 (off the right edge)
     * and reverse true starts it at -1080.
     */
    fun enter(reverse: Boolean): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideInHorizontally(tween(DURATION_MS)) { if (reverse) -it else it }
    }

    /**
     * When not reversed, the outgoing screen ends at minus its width and leaves to the left while
     * the entering one arrives from the right.
     */
    fun exit(reverse: Boolean, none: Boolean): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        if (none) ExitTransition.None else slideOutHorizontally(tween(DURATION_MS)) { if (reverse) it else -it }
    }

    /**
     * none is checked first and overrides reverse.
     */
    fun popEnter(reverse: Boolean, none: Boolean): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        if (none) EnterTransition.None else slideInHorizontally(tween(DURATION_MS)) { if (reverse) -it else it }
    }

    fun popExit(reverse: Boolean): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutHorizontally(tween(DURATION_MS)) { if (reverse) it else -it }
    }
}
