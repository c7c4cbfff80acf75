package com.rendania.client.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Injectable utility for tracking whether the app is in foreground.
 * Foreground / background transitions are reported to analytics.
 */
class ProcessCallbacks(private val analytics: ClientAnalytics) : DefaultLifecycleObserver {
    // Boolean variable whose value is thread-safe
    private var foreground = AtomicBoolean(false)
    /**
     * Readable from any thread; true from onStart until the next onStop.
     */
    val isForeground: Boolean
        get() = foreground.get()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * Foreground here means started, so visible, even while another window holds focus.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        foreground.set(true)
        analytics.track(AEvent.App.Foreground)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        foreground.set(false)
        analytics.track(AEvent.App.Background)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }
}
