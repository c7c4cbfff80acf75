package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry
import androidx.compose.runtime.Composable

/**
 * Empty composable content for a navigation destination.
 */
internal object ComposeNavigatorSingletons {
    /**
     * Held in an object so every destination shares one empty lambda.
     */
    val navigatorLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { }
}
