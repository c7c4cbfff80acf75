package unnamed

import android.content.Context
import android.content.Intent

/**
 * A contract specifying that an activity can be called with an input of type [I]
 * and produce an output of type [O].
 */
abstract class ActivityResultContract<I, O> {

    /**
     * The default returns null for every input, so no result is ready up front. Subclasses
     * override this to wrap a value in SynchronousResult, whose value may itself be null.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    /**
     * Create an intent that can be used to start an Activity for result
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert a result code and the returned intent to an output value
     *
     * @param resultCode the result code
     * @param intent the returned data, may be null
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * A wrapper for synchronous [ActivityResultContract]
     *
     * @param T result type
     */
    class SynchronousResult<T>(val value: T)
}
