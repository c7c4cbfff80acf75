package com.rendania.client.ui.framesetup.change

sealed class ChangeState {
    object Idle : ChangeState()
    object Connecting : ChangeState()
    object Connected : ChangeState()
    /**
     * withRetry defaults to true, so a plain Failed() means the failure still offers a retry.
     */
    data class Failed(val withRetry: Boolean = true) : ChangeState()
    object Succeeded : ChangeState()
    object Cancelled : ChangeState()
    object Loading : ChangeState()
    object Empty : ChangeState()
    object Disabled : ChangeState()
    object Unavailable : ChangeState()
    object Timeout : ChangeState()
}
