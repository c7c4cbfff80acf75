/*
 * Store connection that also exposes observable StoreState and a suspending load returning a
 * LoadAction.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

internal interface StateStore<Key : Any, Value : Any> : StoreConnection<Key, Value> {

    val state: StateFlow<StoreState>

    suspend fun load(): StoreMediator.LoadAction
}
