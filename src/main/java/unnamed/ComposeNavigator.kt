/*
 * Adapts the navigation Navigator contract to Compose destinations by passing back-stack changes
 * to the attached navigator state. navigate pushes entries with transitions and sets the shared
 * visible flag to false, and popBackStack pops with a transition and sets it to true. push and
 * finishEntry let a host add an entry directly and mark an entry's transition complete once its
 * animation ends. Every member that touches state needs the navigator to be attached to a
 * controller first.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

@Navigator.Name("composable")
class ComposeNavigator : Navigator<ComposeNavigator.Destination>() {
    /**
     * Returns the state's own flow rather than a copy, so collectors see each push and pop.
     */
    val backStack: kotlinx.coroutines.flow.StateFlow<List<NavBackStackEntry>>
        public get() = state.backStack

    /**
     * visible hands out this same MutableState, so writes from outside and the writes in navigate
     * and popBackStack share one value.
     */
    private val isVisible: MutableState<Boolean> = mutableStateOf(false)
    val visible: MutableState<Boolean>
        public get() = isVisible

    fun push(entry: NavBackStackEntry) {
        state.push(entry)
    }

    fun finishEntry(entry: NavBackStackEntry) {
        state.markTransitionComplete(entry)
    }

    /**
     * Each entry goes to state.pushWithTransition in list order, and then visible is reset to false.
     */
    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        for (entry in entries) {
            state.pushWithTransition(entry)
        }
        isVisible.value = false
    }

    /**
     * This is the reverse of navigate: after state.popWithTransition pops up to the entry, visible is set to true.
     */
    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        state.popWithTransition(popUpTo, savedState)
        isVisible.value = true
    }

    override fun createDestination(): Destination {
        // The default destination draws nothing, and content has no setter, so real content must
        // be passed to the constructor.
        return Destination(this) {}
    }

    class Destination(
        navigator: ComposeNavigator,
        content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
    ) : NavDestination(navigator) {
        val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

        /**
         * A null factory means this destination supplies no transition of its own.
         */
        var enterTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition>? =
            null
        var exitTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition>? = null
        var popEnterTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition>? =
            null
        var popExitTransition: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition>? =
            null
        var sizeTransform: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, SizeTransform>? = null

        init {
            this.content = content
        }
    }

    companion object
}
