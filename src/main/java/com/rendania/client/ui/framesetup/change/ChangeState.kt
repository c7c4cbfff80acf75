/*
 * Closed set of states for the change-Wi-Fi flow; only Failed carries data, whether a retry is
 * offered, which defaults to true.
 */
package com.rendania.client.ui.framesetup.change

sealed class ChangeState
{
    object Idle: ChangeState()
    object Connecting: ChangeState()
    object Connected: ChangeState()
    data class Failed(val withRetry: Boolean = true): ChangeState()
    object Succeeded: ChangeState()
    object Cancelled: ChangeState()
    object Loading: ChangeState()
    object Empty: ChangeState()
    object Disabled: ChangeState()
    object Unavailable: ChangeState()
    object Timeout: ChangeState()
}
