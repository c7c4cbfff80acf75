/*
 * A lifecycle owner that also exposes a saved-state registry.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner : LifecycleOwner {
	fun getSavedStateRegistry(): SavedStateRegistry
}
