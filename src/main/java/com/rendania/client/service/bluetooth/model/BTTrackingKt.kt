/*
 * Turns a failed outcome into exactly one Bluetooth error event, with the message chosen by the
 * type of the outcome's cause and tagged with the given analytics context.
 */
@file:JvmName("BTTrackingKt")

package com.rendania.client.service.bluetooth.model

import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import unnamed.DeviceEvent
import unnamed.Outcome
import unnamed.DiscoveryEvent

fun trackBTFindingEventError(
    analytics: ClientAnalytics,
    aContext: AContext,
    error: Outcome.ErrorOutcome
) {
    // Discovery and device errors pass on their own message. A Complete cause that reaches here is
    // reported with a fixed message about a null registration code. Any other cause, including one
    // of an unrecognised type, is reported as an unknown error, so no failure goes unrecorded.
    when(val cause = error.cause) {
        is DiscoveryEvent.Error -> {
            analytics.track(
                AEvent.Bluetooth.Error(
                    aContext = aContext,
                    errorMessage = cause.message
                )
            )
        }
        is DeviceEvent.Error -> {
            analytics.track(
                AEvent.Bluetooth.Error(
                    aContext = aContext,
                    errorMessage = cause.message
                )
            )
        }
        is DeviceEvent.Complete -> {
            analytics.track(
                AEvent.Bluetooth.Error(
                    aContext = aContext,
                    errorMessage = "BTFrameDevice.registrationCode is null"
                )
            )
        }
        else -> analytics.track(
            AEvent.Bluetooth.Error(
                aContext = aContext,
                errorMessage = "Unknown error"
            )
        )
    }
}
