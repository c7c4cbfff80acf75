package unnamed

import androidx.core.app.ActivityOptionsCompat

/**
 * handle passes null options, so handleWithOptions must accept null. Overriding handle bypasses
 * that forwarding.
 */
abstract class InputHandler<I> {
    /**
     * Handle an input object without options.
     *
     * @param input The input object to handle.
     */
    open fun handle(input: I) = handleWithOptions(input, null)

    /**
     * Handle an input object using the options specified.
     *
     * @param input The input object to handle.
     * @param options The options to use, may be null.
     */
    abstract fun handleWithOptions(input: I, options: ActivityOptionsCompat?)

    /**
     * Closes this handler.
     */
    abstract fun close()
}
