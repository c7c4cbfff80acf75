/*
 * Select contract: coroutine context, a trySelect taking clause and result, and d.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface SelectInstance<R> {
    val context: CoroutineContext

    fun trySelect(clauseObject: Any?, result: Any?): Boolean

    fun d(p0: Any?)
}
