/*
 * Base application class that runs process-wide startup in a fixed order. It first publishes
 * itself as the static context, then prepares debug settings, Config and ClientData. Next it sets
 * up analytics, crash handling, logging and the user id. Last come the lifecycle observers, the
 * push parse listener and the notification channels. The companion's lateinit fields are set only
 * in onCreate, so its accessors throw if used before that.
 */
package com.rendania.client.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rendania.client.R
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.ClientData
import com.rendania.client.ui.debug.DebugSettings
import com.rendania.frame.model.CallbackPushdModel
import com.rendania.frame.util.AppLog
import com.rendania.frame.util.Config
import io.branch.referral.Branch
import java.security.Security
import unnamed.ClientAnalyticsConfig
import unnamed.AppPrefs
import unnamed.CrashReportingHandler
import unnamed.LifecycleCallbacks
import unnamed.ParseListenerImpl
import unnamed.ScannedImageManager

@Suppress("MagicNumber", "VariableNaming")
abstract class ClientApplication : Application() {

    companion object {
        /**
         * Set at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: ClientApplication

        fun getContext(): ClientApplication {
            return Companion.context
        }

        /**
         * Goes through getContext, so it has the same rule: it is only valid after onCreate.
         */
        val isAnalyticsEnabled: Boolean
            get() = getContext().analytics.isEnabled()

        /**
         * The app's foreground state, set at the start of onCreate. Same rule as getContext().
         */
        lateinit var appLifecycle: ProcessCallbacks
    }

    private val logTag = "ClientApplication"

    /**
     * Created on first use, at the start of onCreate, which also adds it as a lifecycle observer.
     */
    private val analytics by lazy { ProcessCallbacks(ClientAnalytics.getInstance(), resources) }
    /**
     * Created when the instance is constructed, but registered for activity events only in
     * onCreate.
     */
    private val activityCallbacks = LifecycleCallbacks(ClientAnalytics.getInstance())

    /**
     * Depends on Config and ClientData already being set up by onCreate, because it writes the
     * resolved user id into Config.
     */
    private fun initLogging() {
        ClientAnalytics.getInstance().init(this, ClientAnalyticsConfig())

        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The type check stops the handler from being wrapped twice if this runs again. The
        // previous handler is passed along to the new one.
        if (defaultHandler !is CrashReportingHandler) {
            Thread.setDefaultUncaughtExceptionHandler(
                CrashReportingHandler(ClientAnalytics.getInstance(), defaultHandler!!)
            )
        }

        try {
            // Sets Java's DNS cache lifetime to 60 seconds. A SecurityException is only logged,
            // and startup carries on.
            Security.setProperty("networkaddress.cache.ttl", "60")
        } catch (e: SecurityException) {
            Log.i(logTag, "Unable to set the security property 'networkaddress.cache.ttl'. Exception: $e")
        }

        // This user id is what AuthInterceptor later sends as the X-User-Id header.
        val userId = ClientData.getInstance().resolveDeviceId(AppPrefs.getPrefs(this))
        Config.getInstance().setUserId(userId)

        if (AppLog.isCrashlyticsEnabled(this)) {
            try {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                AppLog.error(logTag, "Started Crashlytics for application")
            } catch (tr: RuntimeException) {
                // If enabling collection fails, the flag is reset so later checks see Crashlytics
                // as off.
                AppLog.resetCrashlyticsEnabled()
                AppLog.errorThrowable(logTag, "problem starting crashlytics", tr)
            }
        }

        // The installation id is null if it was never stored in prefs.
        AppLog.init(this, Log.DEBUG, AppPrefs.getPrefs(this).getString("PREFERENCE_INSTALLATION_ID", null))
        AppLog.error(logTag, "Started remote logging for application")
    }

    /**
     * Registers three channels with default, low and high importance. Android ignores a create
     * call for an id that already exists, apart from updating its name and description, so this
     * can run at every launch.
     */
    protected fun createNotificationChannels() {
        // Default category notification channel
        val name = this.getString(R.string.default_notification_channel_name)
        val descriptionText = this.getString(R.string.default_notification_channel_desc)
        val id = "default_notification_channel"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(id, name, importance)
        channel.description = descriptionText

        // Marketing category notification channel
        val nameMarket = this.getString(R.string.marketing_notification_channel_name)
        val descriptionTextMarket = this.getString(R.string.marketing_notification_channel_desc)
        val idMarket = "marketing_notification_channel"
        val importanceMarket = NotificationManager.IMPORTANCE_LOW
        val channelMarket = NotificationChannel(idMarket, nameMarket, importanceMarket)
        channelMarket.description = descriptionTextMarket

        // Help category notification channel
        val nameHelp = this.getString(R.string.help_notification_channel_name)
        val descriptionTextHelp = this.getString(R.string.help_notification_channel_desc)
        val idHelp = "help_notification_channel"
        val importanceHelp = NotificationManager.IMPORTANCE_HIGH
        val channelHelp = NotificationChannel(idHelp, nameHelp, importanceHelp)
        channelHelp.description = descriptionTextHelp

        // Register the channels with the system
        val notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.createNotificationChannel(channel)
        notificationManager?.createNotificationChannel(channelMarket)
        notificationManager?.createNotificationChannel(channelHelp)
    }

    /**
     * The order matters: context and appLifecycle come first so the static accessors work, and
     * Config and ClientData are set up before initLogging uses them.
     */
    override fun onCreate() {
        super.onCreate()
        context = this
        // Reading analytics here triggers its lazy creation, so the same object is later added as
        // the process lifecycle observer.
        appLifecycle = analytics

        DebugSettings.attach(this)

        Config.getInstance().init(this)

        ClientData.getInstance(this)

        this.initLogging();
        ScannedImageManager.initialize(this)
        Branch.getAutoInstance(this)

        // listen to app-level lifecycle events with the ProcessLifecycleOwner
        ProcessLifecycleOwner.get().lifecycle.addObserver(this.analytics)

        // listen to all activity-level events on all activities
        this.registerActivityLifecycleCallbacks(this.activityCallbacks)

        // Gives CallbackPushdModel a parse listener that holds this application instance.
        CallbackPushdModel.setParseListener(ParseListenerImpl(this))

        this.createNotificationChannels()
    }
}
