/*
 * Builds a Compose navigation destination whose content runs inside an AnimatedContentScope and
 * carries optional transition lambdas onto it. The setters store the enter, exit, pop-enter,
 * pop-exit and size transforms in private fields. build() lets the base builder create the
 * destination through instantiateDestination() and then copies all five fields onto the result.
 * Setters must therefore run before build(); later calls do not reach a destination that has
 * already been built.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestinationBuilder
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable

public class AnimatedComposeDestination(
    private val composeNavigator: ComposeNavigator,
    route: String,
    private val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) : NavDestinationBuilder<ComposeNavigator.Destination>(composeNavigator, route) {

    /**
     * Each transition field stays null until its setter runs, and a null value is copied onto the
     * destination unchanged.
     */
    private var enterTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition>? = null
    private var exitTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition>? = null
    private var popEnterTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition>? = null
    private var popExitTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition>? = null
    private var sizeTransform: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, SizeTransform>? = null

    /**
     * The base builder's build() calls this to create the destination, passing the navigator and
     * the animated content lambda.
     */
    public override fun instantiateDestination(): ComposeNavigator.Destination {
        return ComposeNavigator.Destination(composeNavigator, content)
    }

    override fun build(): ComposeNavigator.Destination {
        // super.build() applies the builder's base settings first; the transitions are assigned to
        // that same instance afterwards.
        return super.build().also { destination ->
            destination.enterTransition = enterTransition
            destination.exitTransition = exitTransition
            destination.popEnterTransition = popEnterTransition
            destination.popExitTransition = popExitTransition
            destination.sizeTransform = sizeTransform
        }
    }

    public fun setEnterTransition(j: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition>?) {
        enterTransition = j
    }

    public fun setExitTransition(k: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition>?) {
        exitTransition = k
    }

    public fun setPopEnterTransition(l: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition>?) {
        popEnterTransition = l
    }

    public fun setPopExitTransition(m: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition>?) {
        popExitTransition = m
    }

    public fun setSizeTransform(n: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, SizeTransform>?) {
        sizeTransform = n
    }
}
