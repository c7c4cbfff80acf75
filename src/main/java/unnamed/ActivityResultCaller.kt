/*
 * Declares how a contract and result callback are registered, returning a handler that takes the
 * contract's input.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback

public interface ActivityResultCaller {
    public fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): InputHandler<I>
}
