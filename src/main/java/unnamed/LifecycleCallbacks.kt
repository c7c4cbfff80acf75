/*
 * Watches activity and fragment lifecycles to find when the app comes to the foreground, goes to
 * the background, or loses its last activity. Two mutex-guarded counters drive this. startCounter
 * counts started activities: its first start runs onForegrounded, and its last stop runs
 * onBackgrounded. activityCounter counts created activities: when the last one is destroyed,
 * clearSession runs. Neither background nor session end fires when the activity is only changing
 * configuration. Background and foreground also schedule and cancel the add-photos reminder alarm
 * through the same intent and request code 0, and swap a ToastReceiver on the local broadcast
 * manager.
 */
package unnamed

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.bluetooth.BluetoothService
import com.rendania.client.data.ClientData
import com.rendania.client.imagesync.ImageServiceHelper
import com.rendania.client.notifications.AddPhotosReminderReceiver
import com.rendania.client.ui.ToastReceiver
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

class LifecycleCallbacks(private val analytics: ClientAnalytics) : Application.ActivityLifecycleCallbacks {

    companion object {
        private const val TAG = "ScreenLifecycle"
    }

    /**
     * Activities created and not yet destroyed. Reaching zero outside a configuration change ends
     * the session.
     */
    private val activityCounter = Counter()

    /**
     * Activities started and not yet stopped. A start at 0 marks foreground, and a stop that
     * reaches 0 marks background.
     */
    private val startCounter = Counter()

    /**
     * Null until the first foreground. It is replaced on every foreground and unregistered on
     * background.
     */
    private var toastReceiver: ToastReceiver? = null

    private fun fragmentName(fragment: Fragment): String {
        val fullFragment = fragment.javaClass.name
        // For example, a class named com.rendania.client.ui.HomeFragment is logged as
        // ui.HomeFragment.
        return fullFragment.removePrefix("com.rendania.client.")
    }

    /**
     * Compares the full class name, which fragmentName leaves unchanged for classes outside
     * com.rendania.client.
     */
    private fun String.isIgnoredFragment(): Boolean {
        if (this == "com.bumptech.glide.manager.SupportRequestManagerFragment") return true
        return false
    }

    private fun Activity.getActivityName(): String = localClassName

    private fun Context.cancelAddPhotosReminder() {
        val intent = AddPhotosReminderReceiver.createAddPhotosReminderIntent(this)

        // Only cancel the alarm when a reminder is currently pending
        val noCreate = PendingIntent.FLAG_NO_CREATE
        val mutable = PendingIntent.FLAG_MUTABLE
        val pendingIntentFlags = noCreate or mutable

        // FLAG_NO_CREATE makes this return null instead of creating a PendingIntent, so it only
        // checks whether a reminder is already scheduled.
        val previousPendingIntent = PendingIntent.getBroadcast(this, 0, intent, pendingIntentFlags)
        if (previousPendingIntent != null) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            alarmManager?.let {
                analytics.track("Prompt: AddPhotosReminderCanceled")
                // A PendingIntent built from the same intent and request code 0 matches the
                // scheduled one, so the alarm is cancelled. The analytics event is tracked only
                // when an AlarmManager is available.
                it.cancel(
                    PendingIntent.getBroadcast(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                )
            }
        }

        // The notification is cancelled even when no alarm was pending.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        // id of the add-photos reminder notification
        notificationManager?.cancel(624)
    }

    private fun clearSession(context: Context) {
        // Analytics are flushed before the service stops and the contributor token is removed,
        // which ends the session.
        analytics.flush()

        BluetoothService.stop(context)
        AppPrefs.getPrefs(context).edit()
            .remove("contributor_token")
            .remove("contributor_token_user_name")
            .apply()
    }

    private fun onBackgrounded(context: Context) {
        val manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
        // The background broadcast is sent before the toast receiver is unregistered.
        manager.sendBroadcast(Intent(context.getString(R.string.app_background)))
        toastReceiver?.let { manager.unregisterReceiver(it) }
        val prefs = AppPrefs.getPrefs(context)
        val eligibleForReminder = prefs.getBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", false)
        if (eligibleForReminder) {
            context.scheduleAddPhotosReminder()
        }
        // Tri-state: null when the key was never written, so an unknown photo state counts the
        // same as false below.
        val hasPhotos =
            if (prefs.contains("PREFERENCE_HAS_PHOTOS")) prefs.getBoolean(
                "PREFERENCE_HAS_PHOTOS",
                false
            ) else null
        var inviteFamilyDialogCounter = prefs.getInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", 0)

        // A counter of -1 stops counting for good. For example, with a counter of 2 and photos,
        // one frame with no contributors and no tokens raises it to 3, while two frames set it to
        // -1. No frames at all leaves it unchanged.
        if (inviteFamilyDialogCounter >= 0 && true == hasPhotos) {
            // keep counting only while there is a single frame without contributors
            val families = ClientData.getInstance().frameManager.getFrames()
            val noFamilies = families.isEmpty()
            if (!noFamilies) {
                val zeroContributors = families.size == 1 && families[0].contributors.isEmpty() &&
                        families[0].contributorTokens.isEmpty()
                if (zeroContributors) {
                    prefs.edit()
                        .putInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", ++inviteFamilyDialogCounter)
                        .apply()
                } else {
                    // Sentinel that makes the counter >= 0 check fail on every later background.
                    prefs.edit()
                        .putInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", -1)
                        .apply()
                }
            }
        }

        // These run on every background, whatever the reminder and counter branches above did.
        ImageServiceHelper.startImageSync(context)
        BackgroundTasks.onAppBackgrounded(context)
        enqueueSweeper(context)
    }

    private fun onForegrounded(context: Context) {
        val manager = LocalBroadcastManager.getInstance(context)
        // Unregistering first keeps only one receiver registered if onForegrounded runs again with
        // no onBackgrounded in between.
        toastReceiver?.let { manager.unregisterReceiver(it) }
        toastReceiver = ToastReceiver()
        manager.registerReceiver(
            toastReceiver!!,
            IntentFilter(context.getString(R.string.push_random_cat_facts))
        )
        // Foregrounding cancels any reminder scheduled when the app last went to the background.
        context.cancelAddPhotosReminder()
    }

    private fun registerFragmentCallbacks(activity: Activity) {
        (activity as? AppCompatActivity)?.let {
            // Passing true makes the callbacks also report child fragments of the activity's
            // fragments. Activities that are not AppCompatActivity get no fragment logging.
            it.supportFragmentManager.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentCreated(
                        fm: FragmentManager,
                        f: Fragment,
                        savedInstanceState: Bundle?
                    ) {
                        val name = fragmentName(f)
                        if (!name.isIgnoredFragment()) {
                            AppLog.verbose(TAG, ">>> created $name")
                        }
                    }

                    override fun onFragmentDestroyed(
                        fm: FragmentManager,
                        f: Fragment
                    ) {
                        val name = fragmentName(f)
                        if (!name.isIgnoredFragment()) {
                            AppLog.verbose(TAG, "<<< destroyed $name")
                        }
                    }

                    override fun onFragmentPaused(
                        fm: FragmentManager,
                        f: Fragment
                    ) {
                        val name = fragmentName(f)
                        if (!name.isIgnoredFragment()) {
                            AppLog.verbose(TAG, "<<< paused $name")
                        }
                    }

                    override fun onFragmentResumed(
                        fm: FragmentManager,
                        f: Fragment
                    ) {
                        val name = fragmentName(f)
                        if (!name.isIgnoredFragment()) {
                            AppLog.verbose(TAG, ">>> resumed $name")
                        }
                    }
                }, true
            )
        }
    }

    private fun Context.scheduleAddPhotosReminder() {
        val reminderCapability = ReminderCapability.from(this)
        // When the capability is disabled, nothing is scheduled or tracked.
        if (!reminderCapability.isEnabled()) {
            return
        }

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return

        // 2 minutes is 120000 ms. The same value is sent to analytics and used as the alarm
        // offset.
        val delayTime = TimeUnit.MINUTES.toMillis(2)
        val analyticsProperties = mapOf(ClientAnalytics.KEY_LONG_DELAY to delayTime)
        analytics.track("Prompt: AddPhotosReminderScheduled", analyticsProperties)

        // FLAG_UPDATE_CURRENT with request code 0 reuses the PendingIntent that
        // cancelAddPhotosReminder looks up, so a new schedule replaces the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            AddPhotosReminderReceiver.createAddPhotosReminderIntent(this),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // RTC uses wall-clock time and does not wake the device, so the reminder is delivered on
        // the next wake after the time has passed.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, pendingIntent)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLog.verbose(TAG, ">>> A created ${activity.getActivityName()}")
        // Incremented before fragment callbacks are registered. Every create is paired with the
        // decrement in onActivityDestroyed.
        activityCounter.incrementBlocking()
        registerFragmentCallbacks(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLog.verbose(TAG, "<<< A destroyed ${activity.getActivityName()}")
        activityCounter.decrementBlocking()
        val count = activityCounter.getBlocking()
        // Destroying during a configuration change keeps the session even at zero, because a
        // recreated activity follows.
        if (count == 0 && !activity.isChangingConfigurations) {
            clearSession(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AppLog.verbose(TAG, "<<< A paused ${activity.getActivityName()}")
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        activity.currentFocus?.let {
            val input = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            input.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        AppLog.verbose(TAG, ">>> A resumed ${activity.getActivityName()}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        // The count is read before incrementing, so only the start that finds zero treats the app
        // as foregrounded. The read and the increment take the lock separately.
        val count = startCounter.getBlocking()
        if (count == 0) {
            onForegrounded(activity)
        }

        startCounter.incrementBlocking()
    }

    override fun onActivityStopped(activity: Activity) {
        // Decrement stops at zero, so a stop without a matching start cannot drive the count
        // negative.
        startCounter.decrementBlocking()
        val count = startCounter.getBlocking()
        if (count == 0 && !activity.isChangingConfigurations) {
            onBackgrounded(activity)
        }
    }

    /**
     * Each operation takes the mutex, and the blocking variants let the lifecycle callbacks use
     * the counter. Callers ignore the returned values.
     */
    private class Counter {

        private val mutex: Mutex = Mutex()

        var count: Int = 0

        fun getBlocking(): Int {
            // runBlocking blocks the calling thread, usually the main thread for lifecycle
            // callbacks, until the mutex is acquired.
            return runBlocking { get() }
        }

        suspend fun get(): Int {
            mutex.withLock {
                return count
            }
        }

        fun incrementBlocking(): Int {
            return runBlocking { increment() }
        }

        suspend fun increment(): Int {
            mutex.withLock {
                // Returns the value before the increment: 0 for the first call.
                return count++
            }
        }

        fun decrementBlocking(): Int {
            return runBlocking { decrement() }
        }

        suspend fun decrement(): Int {
            mutex.withLock {
                // Clamped at zero: decrementing at 0 leaves count at 0 and returns 0. Otherwise it
                // returns the value before the decrement.
                if (count > 0) {
                    return count--
                }

                return 0
            }
        }
    }
}
