/*
 * Holds Wi-Fi credentials; each instance gets a random callbackConnectionId unless given one.
 */
package com.rendania.client.service.bluetooth.model

import java.util.UUID

data class WifiInfo(
    val ssid: String,
    val password: String,
    val identity: String? = null,
    val callbackConnectionId: UUID = UUID.randomUUID()
)
