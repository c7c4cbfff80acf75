/*
 * Cancels a contributor's pending invite to a frame through frameRepository, sending the token's
 * email or, failing that, its phone number. On success the token is removed from the cancel-invite
 * list state; otherwise the failure is logged, tracked as an analytics event and published to the
 * error state.
 */
package com.rendania.client.ui.gift.checklist

import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.util.AppLog
import java.util.UUID

suspend fun GiftChecklistViewModel.cancelInviteCoroutine(
    token: ContributorToken,
    frameId: UUID
) {
    // Email takes precedence; the phone number is only used when no email is set
    val result = when {
        token.email != null -> {
            frameRepository.cancelInvitedEmail(
                frameID = frameId,
                email = token.email
            )
        }
        token.phoneNumber != null -> {
            frameRepository.cancelInvitedPhone(
                frameID = frameId,
                phoneNumber = token.phoneNumber
            )
        }
        else -> null
    }

    // A token with neither email nor phone leaves result null, which takes the failure branch with
    // a null error and an empty analytics message.
    if (result != null && result.isSuccess) {
        AppLog.debug(TAG, "Canceling invite successful")
        _cancelContributorInvite.value = _cancelContributorInvite.value.toMutableList().apply {
            remove(token)
        }
    } else {
        AppLog.errorThrowable(TAG, "Canceling invite failed", result?.exceptionOrNull())
        val analytics: ClientAnalytics = clientAnalytics
        analytics.track(
            event = AEvent.InviteGiftMembers.CancelInviteError(result?.exceptionOrNull()?.localizedMessage ?: ""))

        _error.value = result?.exceptionOrNull()
    }


}
