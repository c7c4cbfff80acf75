/*
 * A Counter whose count is always the integer given at construction; reset does nothing.
 */
package unnamed

class TaskMode(private val taskMode: Int) : Counter {

    override val count: Int get() {
            return this.taskMode
        }

    override fun reset() {}
}
