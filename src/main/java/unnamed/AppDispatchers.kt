package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app's view models hand to repositories for their blocking work. */
object AppDispatchers {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
