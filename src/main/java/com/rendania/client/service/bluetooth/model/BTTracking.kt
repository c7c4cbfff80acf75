/*
 * Wraps the analytics client, keeping the start time and event and error counters for one
 * Bluetooth discovery run, along with the analytics context that events are reported under.
 */
package com.rendania.client.service.bluetooth.model

import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.util.AppLog

class BTTracking(val analytics: ClientAnalytics) {
    /**
     * Stays -1 until recordDiscoveryStarted runs, so elapsedDiscoveryTime only makes sense after
     * that call.
     */
    private var discoveryStarted: Long = -1
    init { AppLog.debug("BT", "Tracking init") }
    private var discoveryEvents = 0
    private var discoveryErrorCount = 0

    var aContext: AContext = AContext.NotSet

    fun track(event: AEvent.Bluetooth) {
        analytics.track(event)
    }

    fun recordDiscoveryStarted() {
        discoveryStarted = System.currentTimeMillis()
    }

    /**
     * Postfix increment returns the count from before the addition, so the first call returns 0
     * and the second returns 1.
     */
    fun incrementDiscoveryEventCount(): Int = discoveryEvents++
    fun incrementDiscoveryErrorCount(): Int = discoveryErrorCount++

    fun elapsedDiscoveryTime(): Long = System.currentTimeMillis() - discoveryStarted
}
