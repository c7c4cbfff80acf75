/*
 * Reads a frame's online state, giving Unknown when the device or its stored value is null.
 */
@file:JvmName("BTFrameDeviceKt")

package com.rendania.client.service.bluetooth.model

fun BTFrameDevice?.onlineState(): FrameOnlineState =
    this?.rawOnlineState()?.let { FrameOnlineState.fromApiString(it) } ?: FrameOnlineState.Unknown
