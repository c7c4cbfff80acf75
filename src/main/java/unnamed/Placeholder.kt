/*
 * Image request state carrying an optional placeholder drawable for any status except SUCCEEDED.
 * Building it with SUCCEEDED fails require with IllegalArgumentException.
 */
package unnamed

import android.graphics.drawable.Drawable

data class Placeholder<ResourceT>(
        val status: RequestStatus,
        val placeholder: Drawable?
) : ImageRequestState<ResourceT>() {
    init {
        require(
                when (status) {
                    RequestStatus.CLEARED -> true
                    RequestStatus.RUNNING -> true
                    RequestStatus.FAILED -> true
                    RequestStatus.SUCCEEDED -> false
                }
        )
    }

    override fun requestStatus(): RequestStatus {
        return status
    }
}
