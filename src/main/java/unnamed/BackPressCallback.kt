package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * OnBackPressedCallback functionality
 * with extended functionality from Predictive Back
 */
abstract class BackPressCallback(
    enabled: Boolean
) {
    /**
     * Copy-on-write iteration walks a snapshot, so a cancellable may remove itself from inside
     * cancel() without breaking the loop in cancelAll.
     */
    private val cancellables = CopyOnWriteArrayList<Cancellable>()
    /**
     * abstract method to be implemented by user
     */
    abstract fun handleOnBackPressed()

    /**
     * invoked whenever [isEnabled] is set
     */
    var enabledChangedCallback: Callback<Unit>? = null

    var isEnabled = enabled
        set(value) {
            field = value
            // The callback fires on every assignment, even when the new value equals the old one.
            enabledChangedCallback?.invoke()
        }

    /**
     * Called when the system determines that a back navigation action is imminently
     * occur. At this point, apps should start to minimize to reveal the destination
     * UI underneath.
     */
    open fun onBackStarted(backEvent: BackEvent) {}

    /**
     * Sends updates on the progression of the system-determined back navigation action
     */
    open fun onBackProgressed(backEvent: BackEvent) {}

    /**
     * Called when the back navigation action has been cancelled.
     */
    open fun onBackCancelled() {}

    fun addCancellable(cancellable: Cancellable) {
        cancellables.add(cancellable)
    }

    fun cancelAll() {
        for (cancellable in cancellables) {
            cancellable.cancel()
        }
    }

    fun removeCancellable(cancellable: Cancellable) {
        cancellables.remove(cancellable)
    }

}
