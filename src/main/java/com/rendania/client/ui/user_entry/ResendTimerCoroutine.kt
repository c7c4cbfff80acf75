/*
 * Publishes seconds down to 0 into resendCountdown, one value per second.
 */
package com.rendania.client.ui.user_entry

import kotlinx.coroutines.delay

internal suspend fun runResendTimer(viewModel: AddPhoneNumberViewModel, seconds: Int) {
    for (i in seconds downTo 0) {
        viewModel.resendCountdown.value = i
        delay(1000)
    }
}
