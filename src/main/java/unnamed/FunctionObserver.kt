/*
 * Adapts a one-argument function into a lifecycle observer that forwards each change to it.
 * Equality and hash use the wrapped function, so two wrappers of the same function count as the
 * same observer.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?,Any?>)
	: Observer<Any?>, FunctionAdapter
{
	override fun onChanged(t: Any?)
	{
		function.invoke(t)
	}

	override fun getFunctionDelegate(): Function<*> = function

	override fun equals(other: Any?): Boolean
		= other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

	override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
