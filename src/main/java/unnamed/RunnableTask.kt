/*
 * Wraps a Runnable as a DelayedTask. run executes the block and then resets the task context in a
 * finally, even when the block throws.
 */
package unnamed

internal class RunnableTask(
    private val block: Runnable,
    submissionTime: Long,
    taskContext: Counter,
) : DelayedTask(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.reset()
        }
    }

    override fun toString(): String {
        return "Task[" + DebugNames.simpleClassName(block) + '@' + DebugNames.hexAddress(block) + ", " + submissionTime + ", " + taskContext + ']'
    }
}
