/*
 * Pairs a network's SSID with its integer signal strength value.
 */
package com.rendania.client.service.bluetooth.model

data class WifiNetwork(
    val ssid: String,
    val strength: Int
)
