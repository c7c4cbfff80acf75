/*
 * Runs each submitted task at once on the calling thread, with no queuing.
 */
package unnamed

import java.util.concurrent.Executor

object DirectExecutor : Executor {
	override fun execute(runnable: Runnable) {
		runnable.run()
	}
}
