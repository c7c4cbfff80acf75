package com.rendania.client.analytics

import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject
import unnamed.AppClock

/**
 * Guards against an event storm: at most MAX_EVENTS_PER_WINDOW events are let through in each
 * window of WINDOW_MILLIS. The first event over the limit in a window is reported to Mixpanel once
 * as "Excessive Events"; that event and the rest of the window's events are dropped.
 */
class ExcessiveEventHandler(private val clock: AppClock, private val mixpanelApi: MixpanelAPI) {
    private var windowStart = -1L
    private var count = 0
    private var reported = false

    @Synchronized
    fun shouldDropEvent(): Boolean {
        val now = clock.currentTimeMillis()
        if (windowStart < 0 || now - windowStart >= WINDOW_MILLIS) {
            windowStart = now
            count = 0
            reported = false
        }
        count++
        if (count <= MAX_EVENTS_PER_WINDOW) return false
        if (!reported) {
            reported = true
            mixpanelApi.track(ClientAnalytics.EXCESSIVE_EVENTS, JSONObject().put("limit", MAX_EVENTS_PER_WINDOW))
        }
        return true
    }

    companion object {
        const val WINDOW_MILLIS = 60_000L
        const val MAX_EVENTS_PER_WINDOW = 200
    }
}
