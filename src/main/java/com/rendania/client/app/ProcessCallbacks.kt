package com.rendania.client.app

import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Injectable utility for tracking whether the app is in foreground.
 * Foreground / background transitions are reported to analytics, with whether dark mode is on.
 */
class ProcessCallbacks(private val analytics: ClientAnalytics, private val resources: Resources) : DefaultLifecycleObserver {
    // Boolean variable whose value is thread-safe
    private var foreground = AtomicBoolean(false)
    private var attached = AtomicBoolean(false)
    /**
     * Readable from any thread; true from onStart until the next onStop.
     */
    val isInForeground: Boolean
        get() = foreground.get()

    /**
     * True while this observer is attached to the process lifecycle, that is while it reports.
     */
    fun isEnabled(): Boolean = attached.get()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        attached.set(true)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        attached.set(false)
    }

    /**
     * Foreground here means started, so visible, even while another window holds focus.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        foreground.set(true)
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        analytics.track(AEvent.App.Foreground(nightMode == Configuration.UI_MODE_NIGHT_YES))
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
