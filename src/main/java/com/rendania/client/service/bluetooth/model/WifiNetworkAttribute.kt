/*
 * Pairs a Wi-Fi network's signal strength value with its security label.
 */
package com.rendania.client.service.bluetooth.model

data class WifiNetworkAttribute(
    val strength: Int,
    val security: String
)
