/*
 * Sends named analytics events from the app to Mixpanel, to Firebase Analytics and to an AppLog
 * analytics sink, and links the signed-in user's identity to Mixpanel, Crashlytics and Firebase.
 * One eagerly built instance holds the SDK handles, and init() must run first with a non-null
 * context, because every public method guards against a missing handle and then warns, drops or
 * does nothing. Every event goes through the private five-argument track(). That method filters
 * out null names, capped test-user traffic and events the ExcessiveEventHandler rejects, then
 * sends to each enabled destination in turn. The companion object holds the event names, property
 * keys and property values that callers pass in.
 */
package com.rendania.client.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rendania.client.data.ClientData
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import org.json.JSONException
import org.json.JSONObject
import unnamed.AppClock
import unnamed.UserAccountRepo

/**
 * The private constructor leaves the companion's instance as the only object, so the test-event
 * counter and the SDK handles below are shared by every caller in the process.
 */
class ClientAnalytics private constructor() {
    private val LOG_TAG = ClientAnalytics::class.java.simpleName
    /**
     * Stays null until init() runs with a non-null context. Nothing in this class sets it back to
     * null, so once it is assigned, every later verifyMixpanelInit() call passes.
     */
    private var mixpanelApi: MixpanelAPI? = null
    /**
     * Stays null until init() runs. The Firebase paths in track() and trackUser() reach it through
     * ?.let, so before init they skip Firebase without logging anything.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Counts tracked events from users whose isRealUser is false. It is capped at 250 and nothing
     * in this class resets it: logout, a new user or a second init() leave it unchanged, so the
     * cap holds for the life of the process.
     */
    private var mTrackedTestEventCount = 0
    /**
     * lateinit, assigned only by an init() call with a non-null context. Reading it earlier throws
     * UninitializedPropertyAccessException, so track() checks isInitialized first and returns
     * with a warning if an event passes the first two gates before init.
     */
    private lateinit var excessiveEventHandler: ExcessiveEventHandler

    /**
     * Turns an event name into an Firebase event name by removing characters and then truncating.
     * For example, "Position: Start" becomes "PositionStart", and "FrameController:
     * Edit-2UpOverlay" becomes "FrameControllerEdit2UpOverlay".
     */
    private fun sanitizeForFirebase(eventName: String): String {
        // Removes every character outside ASCII letters and digits, including spaces, colons,
        // dashes, dots, underscores and non-ASCII letters. A name made only of such characters
        // ends up as an empty string.
        var sanitized = ClientAnalytics.firebaseRegexAlphaNumbericOnly.replace(eventName, "")
        sanitized = ClientAnalytics.firebaseRegexWhitespace.replace(sanitized, "_")
        // Keeps at most the first 40 characters. For example, TIMING_DIGITAL_SETUP becomes
        // "TimingDigitalSetupPlaceThroughRegistration" (42 characters) after the regex passes, and
        // is then cut to "TimingDigitalSetupPlaceThroughRegistrati".
        return sanitized.take(40)
    }

    /**
     * Returns true when the event should be dropped because the current user is a test user who
     * has used up the quota. Every call for a test user counts toward the quota, even when the
     * event is later dropped by the init or excessive-event checks in track().
     */
    private fun testUserShouldIgnore(eventName: String?): Boolean {
        // Until ClientData reports that it is initialized, no user is looked up, nothing is
        // counted and no event is ignored. A null currentUser is likewise treated as a real user.
        if (ClientData.getInstance().isInitialized) {
            val user = UserAccountRepo.currentUser
            if (user != null && !user.isRealUser) {
                // Don't track too many test events
                mTrackedTestEventCount = (++mTrackedTestEventCount).coerceAtMost(250)
                // The 250th test-user event is the first one dropped: events 1 to 249 pass, and
                // from then on every event for a test user is logged as ignored and returns true.
                if (mTrackedTestEventCount >= 250) {
                    AppLog.warn(LOG_TAG, "Ignoring analytics event $eventName, test event max exceeded")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the Mixpanel properties object from the caller's map and strips entries whose value
     * is null or JSONObject.NULL. For example, {"a": 1, "b": null} becomes {"a": 1}. A null map
     * gives null, but an empty map gives an empty, non-null object.
     */
    private fun toJSONObject(map: Map<String, Any?>?): JSONObject? {
        if (map == null) return null
        // On Android, JSONObject(map) stores a null map value as JSONObject.NULL, and isNull()
        // below reports such entries as null.
        val result = JSONObject(map)
        val keys: Iterator<*> = result.keys()
        // The null keys are collected first and removed in a second loop, so the object is not
        // changed while its keys() iterator is still being walked.
        val nullKeys = ArrayList<String>()
        while (keys.hasNext()) {
            val key = keys.next() as String
            if (result.isNull(key)) nullKeys.add(key)
        }
        for (key in nullKeys) {
            result.remove(key)
        }
        return result
    }

    /**
     * Returns false and logs a warning when init() has not assigned mixpanelApi. Callers treat
     * false as "skip the Mixpanel work".
     */
    private fun verifyMixpanelInit(): Boolean {
        if (mixpanelApi == null) {
            AppLog.warn(LOG_TAG, "You must call init before using Analytics")
            return false
        }
        return true
    }

    /**
     * Asks Mixpanel to send its queued events now. Before init this does nothing.
     */
    fun flush() {
        if (mixpanelApi != null) {
            mixpanelApi?.flush()
        }
    }

    /**
     * Flushes before reset() so that events queued under the outgoing identity are handed off
     * before Mixpanel clears its identity and super properties. The Firebase and Crashlytics user
     * ids set in trackUser() are not cleared here.
     */
    fun handleLogOut() {
        mixpanelApi?.let {
            it.flush()
            it.reset()
        }
    }

    /**
     * A null context returns before anything is assigned, so the next track() call that passes its
     * first gates will log a warning and drop the event. The application context is used so the
     * long-lived singleton does not hold on to an Activity. Calling init again replaces
     * mixpanelApi, builds a new handler with fresh state, and re-fetches the Firebase instance.
     */
    fun init(context: Context?, clock: AppClock) {
        if (context == null) {
            AppLog.warn(LOG_TAG, "Can't start Mixpanel without a context")
            return
        }
        // The application context is passed, and the companion's MIXPANEL_TOKEN picks the Mixpanel
        // project.
        mixpanelApi = MixpanelAPI.getInstance(context.applicationContext, ClientAnalytics.MIXPANEL_TOKEN, false)
        // Must follow the assignment above because the handler is built on the new mixpanelApi.
        // The !! throws NullPointerException if MixpanelAPI.getInstance returned null.
        excessiveEventHandler = ExcessiveEventHandler(clock, mixpanelApi!!)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
        AppLog.error(LOG_TAG, "Started Mixpanel")
    }

    /**
     * Logs a warning only when init has not run. When getPeople() returns null, nothing is set and nothing
     * is logged.
     */
    fun setUserProperty(name: String, value: Any) {
        if (verifyMixpanelInit()) {
            mixpanelApi?.apply {
                people?.apply {
                    set(name, value)
                }
            }
        }
    }

    // Starts a Mixpanel timer for the given event
    fun time(event: String?) {
        if (verifyMixpanelInit()) {
            mixpanelApi?.apply {
                // A null event is passed through to timeEvent() as is.
                timeEvent(event)
            }
        }
    }

    /**
     * Unpacks an AEvent into the private track(). This is the only public entry whose Firebase
     * flag can be true and whose S3 flag can be false; the string overloads always send with
     * Firebase off and S3 on.
     */
    fun track(event: AEvent){
        track(
            eventName = event.name,
            properties = event.properties,
            toMixpanel = event.target.sendToMixpanel,
            toFirebase = event.target.sendToFirebase,
            toS3Athena = event.target.sendToS3Athena
        )
    }

    /**
     * Works in a fixed order: Mixpanel alias, identify and profile update, then the Crashlytics
     * user id, then the Firebase user id, then a debug log. If init() has not run it returns at
     * once, so Crashlytics and Firebase are skipped too.
     */
    fun trackUser(user: User, context: Context) {
        if (!verifyMixpanelInit()) return
        mixpanelApi?.apply {

            // Mixpanel
            if (distinctId != user.id.toString()) {
                // alias() is passed the distinct id from before identify() runs, so it has to stay
                // ahead of the identify() call. It is skipped when the id already equals the user id.
                alias(user.id.toString(), distinctId)
            }

            // The string form of the user id becomes the Mixpanel identity for later events and
            // for the people profile.
            identify(user.id.toString(), true)

            // Update the user properties
            updateUserProperties(user)
        }

        // verify crashlytics component enabled
        if (AppLog.isCrashlyticsEnabled(context)) {
            try {
                FirebaseCrashlytics.getInstance().setUserId(user.id.toString())
            } catch (e: RuntimeException) {
                // If Crashlytics throws, its enabled flag is reset through AppLog and the error is
                // logged, not rethrown, so the Firebase step below still runs.
                AppLog.resetCrashlyticsEnabled()
                AppLog.errorThrowable(LOG_TAG, "problem starting crashlytics", e)
            }
        }

        // Firebase
        firebaseAnalytics?.let {
            try {
                it.setUserId(user.id.toString())
            } catch (e: NullPointerException) {
                AppLog.assertFail("error setting firebase user properties for user $user | $e")
            }
        }

        // The debug line includes the user's id and email address.
        AppLog.debug(LOG_TAG, String.format("trackUser user=%s email=%s", user.id, user.email))
    }

    /**
     * Sends the same six fields twice: once as people properties and once as super properties. The
     * feature list goes only to the people properties. Does nothing before init.
     */
    fun updateUserProperties(user: User) {
        mixpanelApi?.apply {
            people?.apply {
                set(USER_KEY_USER_ID, user.id.toString())
                set(USER_KEY_EMAIL, user.email)
                set(USER_KEY_NAME, user.name)
                set(USER_KEY_IS_REAL_USER, user.isRealUser)
                set(USER_KEY_ANDROID_API_LEVEL, Build.VERSION.SDK_INT)
                set(USER_KEY_SMART_SUGGESTIONS, !user.areSmartSuggestionsOff())
                // unset() runs before the loop, and each feature name is then appended under the
                // same key. With an empty featureList only unset() runs.
                unset(USER_KEY_FEATURES)
                for (feature in user.featureList) {
                    // Only each feature's name is appended. A list such as [A, B] leaves features
                    // as ["A", "B"] in the profile after the unset above.
                    append(USER_KEY_FEATURES, feature.name)
                }
            }
            // A JSONException from any put skips registerSuperProperties() entirely, so none of the
            // six fields become super properties. The people calls above have already been made.
            try {
                // A fresh object each time, so the super properties hold exactly these six fields
                // from this call. The features list is not among them.
                val updateProps = JSONObject()
                updateProps.put(USER_KEY_USER_ID, user.id.toString())
                updateProps.put(USER_KEY_EMAIL, user.email)
                updateProps.put(USER_KEY_NAME, user.name)
                updateProps.put(USER_KEY_IS_REAL_USER, user.isRealUser)
                updateProps.put(USER_KEY_ANDROID_API_LEVEL, Build.VERSION.SDK_INT)
                updateProps.put(USER_KEY_SMART_SUGGESTIONS, !user.areSmartSuggestionsOff())
                registerSuperProperties(updateProps)
            } catch (e: JSONException) {
                AppLog.warnThrowable(LOG_TAG, "Error adding Mixpanel super properties", e)
            }
        }
    }

    /**
     * Equivalent to track(name, null, true, false, true): the event goes to Mixpanel with no
     * properties and to AppLog's analytics log, but not to Firebase.
     */
    fun track(eventName: String?) {
        track(eventName, null, true)
    }

    /**
     * Same destinations as the one-argument form (Mixpanel and AppLog, not Firebase), now with
     * properties.
     */
    fun track(eventName: String?, properties: Map<String, Any?>?) {
        track(eventName, properties, true)
    }

    /**
     * Firebase is always off and S3 always on here. With toMixpanel false, the event reaches only
     * AppLog.logAnalyticsEvent.
     */
    fun track(eventName: String?, properties: Map<String, Any?>?, toMixpanel: Boolean) {
        track(eventName, properties, toMixpanel, false, true)
    }

    /**
     * The gates run in order: null name, test-user cap, init check, excessive-event check. Any one
     * that fails ends the call before any destination, so a dropped event reaches none of
     * Mixpanel, Firebase or S3.
     */
    private fun track(
        eventName: String?,
        properties: Map<String, Any?>?,
        toMixpanel: Boolean,
        toFirebase: Boolean,
        toS3Athena: Boolean
    ) {
        // Checked before the test-user counter, so a null name does not use up a test user's
        // quota.
        if (eventName == null) {
            AppLog.warn(LOG_TAG, "cannot log a null event name")
            return
        }
        // Logged before any filter, so events dropped further down still leave this verbose line.
        Log.v(LOG_TAG, "tracking analytic event $eventName")

        // Runs before the init check, so test-user events tracked before init() are counted toward
        // the 250 cap even though the init check then drops them.
        if (testUserShouldIgnore(eventName)) return

        // Warns and drops the event if init has not stored a handler yet.
        if (!::excessiveEventHandler.isInitialized) {
            AppLog.warn(LOG_TAG, "You must call init before using Analytics")
            return
        }
        // When the handler asks for a drop, the event is discarded for all destinations, including
        // S3.
        if (excessiveEventHandler.shouldDropEvent()) return

        // Used only for the verbose log line. The label never names S3, so with both flags false
        // the log shows "No target" even though the event may still go to AppLog below.
        var logTarget = "No target"

        if (toMixpanel && toFirebase) {
            logTarget = "Mixpanel, Firebase"
        } else if (toMixpanel) {
            logTarget = "Mixpanel"
        } else if (toFirebase) {
            logTarget = "Firebase"
        }

        // The converted object, with its nulls removed, is used only for the log line and for
        // Mixpanel. Firebase and S3 still receive the original map.
        val props = toJSONObject(properties)
        if (props != null) {
            Log.v(LOG_TAG, "$logTarget -- $eventName -- $props")
        } else {
            Log.v(LOG_TAG, "$logTarget -- $eventName")
        }

        // Once the handler check above has passed, init() has already assigned a non-null
        // mixpanelApi, so this check passes whenever toMixpanel is true.
        if (toMixpanel && verifyMixpanelInit()) {
            mixpanelApi?.apply {
                // Inside apply, the innermost receiver is MixpanelAPI, so this calls Mixpanel's
                // own track with the JSONObject. props may be null when no map was given.
                track(eventName, props)
            }
        }

        if (toFirebase) {
            firebaseAnalytics?.let {
                // Every value is stored as a string through the string template, so 3 becomes "3",
                // true becomes "true" and a null value becomes the text "null", unlike Mixpanel,
                // where null entries are removed. Keys are passed unchanged, and a null map gives
                // an empty Bundle.
                val parameters = Bundle()
                if (properties != null) {
                    for (entry in properties.entries) {
                        parameters.putString(entry.key, "${entry.value}")
                    }
                }
                // Only the Firebase name is sanitized. The Mixpanel and S3 copies keep the
                // original text, so "Position: Start" arrives as "PositionStart" in Firebase but
                // keeps its colon and space elsewhere.
                it.logEvent(sanitizeForFirebase(eventName), parameters)
            }
        }

        if (toS3Athena) {
            // Receives the raw name, the raw map (nulls included) and both routing flags, so the
            // S3 record notes where else the event was sent.
            AppLog.logAnalyticsEvent(eventName, properties, toMixpanel, toFirebase)
        }
    }


    /**
     * Holds the shared instance and every string constant callers use as event names, property
     * keys and values. All are fixed at class load.
     */
    companion object {
        @JvmField
        val instance = ClientAnalytics()

        @JvmStatic
        fun getInstance(): ClientAnalytics = instance
        //######################################################################################
        //                  Mixpanel config
        //######################################################################################
        val EXCESSIVE_EVENTS = "Excessive Events"
        private const val MIXPANEL_PROD_TOKEN = "YOUR_MIXPANEL_PROD_TOKEN"
        private const val MIXPANEL_DEV_TOKEN = "YOUR_MIXPANEL_DEV_TOKEN"
        /**
         * The only token init() passes to MixpanelAPI.getInstance. Pointing it at MIXPANEL_DEV_TOKEN redirects every
         * Mixpanel event from this build.
         */
        private val MIXPANEL_TOKEN = MIXPANEL_PROD_TOKEN

        /**
         * Each USER_KEY_ name below except features is written twice by updateUserProperties(), as
         * a profile field and as a super property. Renaming one changes both places.
         */
        private const val USER_KEY_USER_ID = "userId"
        /**
         * The backslash keeps the dollar sign literal instead of starting a Kotlin string
         * template, so the stored key is the six characters $email.
         */
        private const val USER_KEY_EMAIL = "\$email"
        private const val USER_KEY_NAME = "\$name"
        private const val USER_KEY_IS_REAL_USER = "isRealUser"
        private const val USER_KEY_ANDROID_API_LEVEL = "androidApiLevel"
        private const val USER_KEY_SMART_SUGGESTIONS = "smartSuggestions"
        /**
         * Reset with unset() and rebuilt with append() on every profile update. It is never
         * registered as a super property.
         */
        private const val USER_KEY_FEATURES = "features"

        // Number of events that test users are allowed to track
        private const val MAX_TEST_EVENT_COUNT = 250

        /**
         * A negated class, so it matches any single character that is not an ASCII letter or
         * digit, and sanitizeForFirebase deletes each match.
         */
        val firebaseRegexAlphaNumbericOnly = Regex("[^A-Za-z0-9]")
        /**
         * The doubled backslash in the Kotlin literal yields the regex \s, which matches one
         * whitespace character.
         */
        val firebaseRegexWhitespace = Regex("\\s")

        // # KEY
        @JvmField val KEY_STRING_FRAME_ID: String = "frame_id"
        /**
         * The snake_case frame_id and the camelCase frameId are distinct keys, so properties sent
         * under one do not line up with properties sent under the other in any destination.
         */
        @JvmField val KEY_STRING_FRAME_ID_CAMEL: String = "frameId"
        @JvmField val KEY_ERROR: String = "error"
        @JvmField val KEY_INT_ERROR_CODE: String = "error_code"
        /**
         * Has the same text as KEY_STRING_UPLOADS_SUCCESS, so values written under either name
         * land in the same property.
         */
        @JvmField val KEY_BOOLEAN_SUCCESS: String = "success"
        @JvmField val KEY_INT_COUNT: String = "count"
        @JvmField val KEY_STRING_INVITE_EMAILS: String = "invite_emails"
        @JvmField val KEY_STRING_INVITE_PHONES: String = "invite_phone_numbers"
        @JvmField val KEY_LONG_DELAY: String = "delay"
        @JvmField val KEY_STRING_SOURCE: String = "source"
        @JvmField val KEY_STRING_ACTION: String = "action"
        @JvmField val KEY_STRING_PREVIOUS_ACTION: String = "previous_action"
        @JvmField val KEY_STRING_IDENTIFIER: String = "localIdentifier"
        /**
         * The type word in these key names (BOOLEAN, INT, STRING, LONG) is not checked anywhere
         * here. track() accepts any value; Mixpanel gets whatever JSONObject makes of it, and
         * Firebase gets its string form.
         */
        @JvmField val KEY_BOOLEAN_IS_PORTRAIT: String = "isPortrait"
        @JvmField val KEY_BOOLEAN_IS_WIDESCREEN: String = "isWidescreen"
        @JvmField val KEY_BOOLEAN_IS_UPLOADED: String = "isUploaded"
        @JvmField val KEY_BOOLEAN_IS_ROTATED: String = "isRotated"
        @JvmField val KEY_BOOLEAN_IS_LETTERBOXED: String = "isLetterboxed"
        @JvmField val KEY_INT_FRAME_COUNT_ADDED: String = "frame_count_added"
        @JvmField val KEY_INT_FRAME_COUNT_REMOVED: String = "frame_count_removed"
        @JvmField val KEY_BOOLEAN_DISABLE_AUTO_ADD_KEEP_ASSETS: String = "disable_auto_add_keep_assets"
        @JvmField val KEY_INT_ASSET_COUNT_ADDED: String = "asset_count_added"
        @JvmField val KEY_INT_ASSET_COUNT_REMOVED: String = "asset_count_removed"
        @JvmField val KEY_INT_ASSET_COUNT: String = "asset_count"
        @JvmField val KEY_INT_ASSET_ADDED_COUNT: String = "assets_added_count"
        @JvmField val KEY_INT_TOTAL_COUNT: String = "total_count"
        @JvmField val KEY_INT_ALBUM_COUNT: String = "album_count"
        @JvmField val KEY_STRING_COLLECTION_TYPE: String = "collection_type"
        @JvmField val KEY_STRING_URL: String = "url"
        @JvmField val KEY_STRING_LENGTH: String = "length"
        @JvmField val KEY_STRING_METHOD: String = "method"
        @JvmField val KEY_TYPE_BUTTON: String = "button"
        @JvmField val KEY_TYPE_SOFT_DISMISS: String = "soft_dismiss"
        @JvmField val KEY_CALLER_ACTION: String = "caller_action"
        @JvmField val KEY_INT_SCORE: String = "score"
        @JvmField val KEY_INT_GUESSES_LOG_10: String = "guessesLog10"
        @JvmField val KEY_STRING_ERROR_MESSAGE: String = "errorMessage"
        @JvmField val KEY_INT_NUMBER_PASSWORD_ERRORS: String = "numberPasswordErrors"
        @JvmField val KEY_LONG_TIME_ELAPSED_MILLIS: String = "timeElapsedMillis"
        @JvmField val KEY_ELAPSED_TIME: String = "elapsedTime"
        /**
         * "$duration" is the property name Mixpanel attaches when an event timed with time() is
         * tracked. A caller value under this key uses that same name.
         */
        @JvmField val KEY_DURATION: String = "\$duration"
        @JvmField val KEY_LONG_TIME_ELAPSED_PW_INPUT_MILLIS: String = "timeElapsedForPasswordInputMillis"
        @JvmField val KEY_STRING_DEVICE_ADDRESS: String = "device_address"
        @JvmField val KEY_STRING_DEVICE_NAME: String = "device_name"
        @JvmField val KEY_NUM_SCAN_TIME: String = "scan_time_seconds"
        @JvmField val KEY_NUM_CONNECT_TIME: String = "connect_time_seconds"
        @JvmField val KEY_NUM_TOTAL_TIME: String = "total_time_seconds"
        @JvmField val KEY_STRING_SCAN_TIME_BUCKET: String = "scan_time_bucket"
        @JvmField val KEY_STRING_CONNECT_TIME_BUCKET: String = "connect_time_bucket"
        @JvmField val KEY_STRING_TOTAL_TIME_BUCKET: String = "total_time_bucket"
        @JvmField val KEY_STRING_TOTAL_FAILED_CONNECTIONS: String = "total_failed_connections"
        @JvmField val KEY_STRING_TOTAL_INCOMPLETE_CONNECTIONS: String = "total_incomplete_connections"
        @JvmField val KEY_STRING_CONSECUTIVE_FAILED_CONNECTIONS: String = "consecutive_failed_connections"
        @JvmField val KEY_STRING_CONSECUTIVE_INCOMPLETE_CONNECTIONS: String = "consecutive_incomplete_connections"
        @JvmField val KEY_NOTIFICATION_ID: String = "notificationId"
        @JvmField val KEY_NOTIFICATION_TYPE: String = "notificationType"
        @JvmField val KEY_IS_FOREGROUND: String = "foreground"
        @JvmField val KEY_FRAME_SETUP_STATE: String = "frame_setup_state"
        @JvmField val KEY_SOURCE_ID: String = "source_id"
        @JvmField val KEY_IDENTIFIER: String = "identifier"
        @JvmField val KEY_BOOLEAN_IMAGE_LOADED: String = "image_loaded"
        @JvmField val KEY_LOAD_TIME_SECONDS: String = "load_time_seconds"
        @JvmField val KEY_LOAD_ATTEMPTS: String = "load_attempts"
        @JvmField val KEY_LOAD_DIMENSIONS: String = "load_dimensions"
        /**
         * Like every key here, this one must be paired with a value in the properties map; the key
         * alone sends nothing.
         */
        @JvmField val KEY_STRING_REASON: String = "reason"
        @JvmField val KEY_INT_TO_BUILD_NUMBER: String = "to_build_number"
        @JvmField val KEY_INT_FROM_BUILD_NUMBER: String = "from_build_number"
        @JvmField val KEY_STRING_REMOVAL_TYPE: String = "removal_type"
        @JvmField val KEY_BOOLEAN_HAS_MESSAGE: String = "has_note"
        @JvmField val KEY_BOOLEAN_HAS_IMAGE: String = "has_photo"
        @JvmField val KEY_STRING_LAST_DEVICE_ID: String = "last_device_id"
        @JvmField val KEY_STRING_NEW_DEVICE_ID: String = "new_device_id"
        @JvmField val KEY_STRING_USING_DEVICE_ID: String = "using_device_id"
        @JvmField val KEY_STRING_QR_CODE: String = "qr_code"
        @JvmField val KEY_STRING_ASPECT_RATIO: String = "aspect_ratio"
        @JvmField val KEY_STRING_BYTES: String = "bytes"
        @JvmField val KEY_STRING_MIME_TYPE: String = "mime_type"
        @JvmField val KEY_STRING_EXISTING: String = "existing"
        @JvmField val KEY_FRAMES_AVAILABLE: String = "frames_available"
        @JvmField val KEY_FRAMES_SELECTED: String = "frames_selected"
        @JvmField val KEY_FRAMES_INITIAL_SELECTED: String = "initial_selected"
        @JvmField val KEY_TIMING_SECONDS: String = "timing_seconds"
        @JvmField val KEY_IS_AUTO: String = "is_auto"
        @JvmField val KEY_LOCALE: String = "locale"
        @JvmField val KEY_TYPE: String = "type"
        @JvmField val KEY_ABANDONED: String = "abandoned"
        @JvmField val KEY_LOGGED_OUT: String = "logged_out"
        @JvmField val KEY_HAS_FRAMES: String = "has_frames"
        @JvmField val KEY_OFFLINE: String = "offline"
        @JvmField val KEY_PHOTO_SOURCE: String = "photo_source"
        @JvmField val KEY_FROM_CACHE: String = "from_cache"
        @JvmField val KEY_NEW_CROP_ASPECT_RATIO: String = "newCropAspectRatio"
        @JvmField val KEY_PORTRAIT_PAIRING_OFF: String = "portrait_pairing_off"
        @JvmField val KEY_LIVE_PHOTOS_ON: String = "live_photos_on"
        @JvmField val KEY_SETTINGS: String = "settings"
        @JvmField val KEY_EXPERIMENT_TAG: String = "experiment_tag"
        @JvmField val KEY_SWITCH_STATE: String = "switch_state"
        @JvmField val KEY_INT_INTERVAL: String = "interval"
        @JvmField val KEY_SORT_MODE: String = "sort_mode"
        @JvmField val KEY_HIGHLIGHT_CLAIM_CODE: String = "highlight_claim_code"
        @JvmField val KEY_LINK_TYPE: String = "link_type"
        @JvmField val KEY_CHANNEL: String = "channel"
        @JvmField val KEY_STRING_GIFT_ID: String = "frame_gift_id"
        @JvmField val KEY_BOOLEAN_IS_PENDING_GIFT: String = "is_pending_gift"
        @JvmField val KEY_INT_PREVIEW_ASSET_COUNT: String = "preview_asset_count"
        /**
         * Has the same text as KEY_STRING_CONTEXT, so events that use either constant report the
         * same property.
         */
        @JvmField val KEY_CONTEXT: String = "context"
        @JvmField val KEY_IS_INSTANT: String = "is_instant"
        @JvmField val KEY_STRING_UPLOADS: String = "uploads"
        val KEY_STRING_UPLOADS_SUCCESS: String = "success"
        val KEY_STRING_UPLOADS_ERRORS: String = "errors"
        val KEY_STRING_UPLOADS_VIDEOS: String = "videos"
        val UPLOAD_STATUS_STATS: String = "upload_stats"
        val KEY_IS_VIDEO: String = "is_video"
        @JvmField val KEY_BOOLEAN_REVIEW_CLIPS_IS_HIGHLIGHTED: String = "is_highlighted"
        val KEY_INT_NUMBER_OF_SPEAKER_FRAMES: String = "num_speaker_frames"
        val KEY_INT_NUMBER_OF_SILENT_FRAMES: String = "num_silent_frames"
        val KEY_INT_NUMBER_OF_LONG_VIDEOS: String = "num_long_videos"
        val KEY_STRING_CONTEXT: String = "context"
        val KEY_INT_TOTAL_VIDEOS: String = "total_videos"
        @JvmField val KEY_INT_VIDEO_LENGTH: String = "video_length"
        val KEY_BOOLEAN_VIDEO_NO_TRIM_NEEDED: String = "no_trim_needed"
        @JvmField val KEY_STRING_VIDEO_ASPECT: String = "video_aspect"
        val KEY_INT_VIDEO_ORIGINAL_OFFSET: String = "original_offset"
        val KEY_INT_VIDEO_NEW_OFFSET: String = "new_offset"
        @JvmField val KEY_PAGE_COUNT: String = "page_count"
        @JvmField val KEY_DARK_MODE: String = "darkMode"
        @JvmField val KEY_INT_VIDEO_ASSET_COUNT: String = "videos_added_count"
        @JvmField val KEY_INT_PHOTO_ASSET_COUNT: String = "photos_added_count"
        /**
         * These reason strings are declared among the keys, but each holds a short word that can
         * serve as a key or as a value. The code here does not tie them to KEY_STRING_REASON.
         */
        @JvmField val KEY_REASON_POOR_PHOTOS: String = "poor_photos"
        @JvmField val KEY_REASON_WRONG_PEOPLE: String = "wrong_people"
        @JvmField val KEY_REASON_SIMILAR_PHOTOS: String = "similar_photos"
        @JvmField val KEY_REASON_WRONG_FRAME: String = "wrong_frame"
        @JvmField val KEY_REASON_OTHER: String = "other"
        @JvmField val KEY_BOOLEAN_CREATE_UNIVERSAL_GIFT: String = "create_universal_gift"
        @JvmField val KEY_STRING_SCREEN: String = "screen"

        // # VALUE
        @JvmField val VALUE_ADD_ALL: String = "AddAll"
        /**
         * Values to put into properties maps, not event names. Capitalized values such as "Select"
         * and lowercase values such as "dialog" are different strings in every destination.
         */
        @JvmField val VALUE_SELECT: String = "Select"
        val VALUE_DISPLAY: String = "Display"
        @JvmField val VALUE_ADD: String = "Add"
        @JvmField val VALUE_SHOW: String = "Show"
        /**
         * "Hide" here has the same text as ACTION_HIDE further down.
         */
        @JvmField val VALUE_HIDE: String = "Hide"
        @JvmField val VALUE_SOURCE_DIALOG: String = "dialog"
        /**
         * Has the same text as KEY_SETTINGS, so the same string can appear both as a property name
         * and as a property value.
         */
        @JvmField val VALUE_SOURCE_SETTINGS: String = "settings"
        @JvmField val VALUE_AUTO: String = "auto"
        @JvmField val VALUE_SCHEDULED: String = "scheduled"
        @JvmField val VALUE_LIVE_PHOTOS: String = "live_photos"
        @JvmField val VALUE_PORTRAIT_PAIRING: String = "portrait_pairing"
        /**
         * Gift claim-code values. Like the values above, they are free text, and the code here
         * does not tie them to any key.
         */
        val GIFT_CLAIM_CODE_SENT_CLAIM_CODE: String = "sent_claim_code"
        @JvmField val GIFT_CLAIM_CODE_SHARE_CLAIM_CODE: String = "share_claim_code"
        val GIFT_CLAIM_CODE_UNCLAIMED_GIFT: String = "unclaimed_gift"
        val VALUE_CAMERA_ROLL: String = "CameraRoll"
        val VALUE_CAMERA_ROLL_RECENTS: String = "RecentAssets"
        @JvmField val VALUE_FRAME: String = "Frame"
        /**
         * Has the same text as REMOVE_FRAME_TYPE_SHARED_ALBUM.
         */
        val VALUE_SHARED_ALBUM: String = "SharedAlbum"
        @JvmField val VALUE_ALBUM: String = "Album"
        /**
         * Has the same text as the COLLECTION event name further down.
         */
        @JvmField val VALUE_COLLECTION: String = "Collection"
        val VALUE_ALL_GOOGLE_PHOTOS: String = "AllGooglePhotos"
        @JvmField val VALUE_GOOGLE_PHOTOS_PLAYLIST: String = "GooglePhotosPlaylist"
        val VALUE_GOOGLE_PHOTOS_SETUP: String = "GooglePhotosSetup"
        val VALUE_SOURCE: String = "Source"
        val VALUE_SUGGESTION: String = "Suggestion"
        val VALUE_ASSET_SOURCE_CONTRIBUTOR: String = "contributor"
        val VALUE_MODIFICATION_DETECTED: String = "modification_detected"
        val VALUE_MODIFICATION_DETECTED_ASSET_SELECTED: String = "asset_selected_after_modification_detected"
        val VALUE_MODIFICATION_DETECTED_SERVER_MD5: String = "server_md5_sync_after_modification_detected"
        @JvmField val VALUE_BULK_SELECT_SOURCE_GOOGLE_PHOTOS_PICKER: String = "GooglePhotosPicker"

        // # EVENT
        //
        // ---------------
        const val SUFFIX_SELECT_ASSETS = ": SelectAssets"
        /**
         * Meant to follow a prefix: COLLECTION + SUFFIX_SELECT_ASSETS gives "Collection:
         * SelectAssets", which matches the "Screen: Action" shape of most names here.
         */
        const val SUFFIX_DESELECT_ASSETS = ": DeselectAssets"
        const val CONTRIBUTOR = "AddedContributor"
        /**
         * Most event names follow "Screen: Action". For Firebase the colon and the space are
         * removed, so "FrameDisplaySettings: Updated" becomes "FrameDisplaySettingsUpdated".
         */
        const val DISPLAY_SETTINGS_UPDATED = "FrameDisplaySettings: Updated"
        const val LANGUAGE_SETTINGS_UPDATED = "LanguageSettings: Updated"
        const val SLIDESHOW_SETTINGS_UPDATED = "SlideshowSettings: Updated"
        @JvmField val AVATAR_CHOOSE_VIEW = "WelcomeAvatar: View"
        @JvmField val AVATAR_CHOOSE_SKIP = "WelcomeAvatar: Skip"
        @JvmField val AVATAR_CHOOSE_NEW = "WelcomeAvatar: New"
        @JvmField val AVATAR_CHOOSE_NEXT = "WelcomeAvatar: Next"
        @JvmField val AVATAR_CHOOSE_REPLACE = "WelcomeAvatar: Replace"
        @JvmField val PHOTO_SOURCE_VIEW = "PhotoSource: View"
        @JvmField val PHOTO_SOURCE_SELECTED = "PhotoSource: Selected"
        @JvmField val PHOTO_SOURCE_VIEW_ALL = "PhotoSource: ViewAll"
        @JvmField val ON_CREATE_VIEW_FRAME_SETTINGS = "FrameSettings: View"
        @JvmField val ON_CREATE_VIEW_USER_SETTINGS = "UserSettings: View"
        @JvmField val ON_CREATE_VIEW_SHARED_ALBUM_SETTINGS = "SharedAlbumSettings: View"
        @JvmField val USER_SETTINGS_ADD_FRAME = "UserSettings: Add Frame"
        @JvmField val UNDELIVER_GIFT_CONFIRM = "FrameSettings: UndeliverGiftConfirm"
        @JvmField val UNDELIVER_GIFT_CANCEL = "FrameSettings: UndeliverGiftCancel"
        @JvmField val CONVERT_TO_GIFT_CONFIRM = "FrameSettings: ConvertToGiftConfirm"
        @JvmField val CONVERT_TO_GIFT_CANCEL = "FrameSettings: ConvertToGiftCancel"
        @JvmField val DELIVER_GIFT_VIEW = "FrameSettings: DeliverGiftView"
        @JvmField val DELIVER_GIFT_NOW = "FrameSettings: DeliverGiftNow"
        @JvmField val DELIVER_GIFT_NOW_CONFIRM = "FrameSettings: DeliverGiftNowConfirm"
        @JvmField val DELIVER_GIFT_NOW_CANCEL = "FrameSettings: DeliverGiftNowCancel"
        @JvmField val SOURCE_PENDING_CONTRIBUTOR_VIEW = "PendingContributorView"
        @JvmField val MEMBERS_LEARN_MORE = "MembersLearnMore: Show"
        @JvmField val MEMBERS_LEARN_MORE_HELP_FAQ = "MembersLearnMore: HelpFaqClicked"
        @JvmField val MEMBERS_DISCARD_WARNING = "Members: DiscardInviteWarning"
        @JvmField val MEMBERS_DISCARD_CANCEL = "Members: DiscardInviteCancel"
        @JvmField val MEMBERS_DISCARD_CONFIRM = "Members: DiscardInviteConfirm"
        @JvmField val ON_CREATE_VIEW_JOIN_FRAME = "JoinFrame: View"
        @JvmField val JOIN_FRAME_DECLINE = "JoinFrame: Deny"
        /**
         * A bare prefix with no action after it, unlike the "JoinFrame: …" names around it.
         */
        val JOIN_FRAME = "JoinFrame"
        /**
         * Does not carry the "JoinFrame: " prefix, so grouping events by that prefix leaves this
         * one out.
         */
        @JvmField val JOIN_FRAME_INVITE = "AcceptInvite"
        @JvmField val JOIN_FRAME_START = "JoinFrame: Start"
        @JvmField val JOIN_FRAME_ACCEPT = "JoinFrame: Accept"
        @JvmField val JOIN_FRAME_CANCEL = "JoinFrame: Cancel"
        @JvmField val JOIN_FRAME_EXPIRED = "JoinFrame: Expired"
        @JvmField val JOIN_FRAME_ACCEPT_SUCCESS = "JoinFrame: AcceptSuccess"
        @JvmField val JOIN_FRAME_ACCEPT_ERROR = "JoinFrame: AcceptError"
        @JvmField val JOIN_FRAME_ADD_PHOTOS_LATER = "JoinFrame: AddPhotosLater"
        @JvmField val JOIN_FRAME_ADD_PHOTOS_TAPPED = "JoinFrame: AddPhotosTapped"
        @JvmField val ADD_MEMBERS_VIEW = "AddMembers: View"
        @JvmField val ADD_MEMBERS_VIEW_INSTANT = "AddMembers: ViewInstantInvitePrompt"
        @JvmField val SHARED_ALBUM_CREATE_VIEW = "CreatePlaylist: View"
        @JvmField val SHARED_ALBUM_CREATE_SAVE = "CreatePlaylist: Save"
        @JvmField val SHARED_ALBUM_CREATE_CANCEL = "CreatePlaylist: Cancel"
        @JvmField val SHARED_ALBUM_CREATE_ADD_COVER = "CreatePlaylist: AddCover"
        @JvmField val SHARED_ALBUM_SETTINGS_VIEW = "PlaylistSettings: View"
        @JvmField val PERSON_EDIT_DIALOG_VIEW = "PersonEditDialog: View"
        @JvmField val PERSON_EDIT_DIALOG_EDIT = "PersonEditDialog: Edit"
        @JvmField val PERSON_EDIT_DIALOG_REMOVE = "PersonEditDialog: Remove"
        @JvmField val PERSON_EDIT_DIALOG_CANCEL = "PersonEditDialog: Cancel"
        @JvmField val ON_CREATE_VIEW_NOTIFICATION = "Inbox: View"
        @JvmField val ON_VIEW_NOTIFICATION = "Inbox: NotificationClicked"
        /**
         * Push events share the "PushNotification: " prefix. Firebase receives them as
         * "PushNotificationReceived" and so on.
         */
        @JvmField val PUSH_RECIEVED = "PushNotification: Received"
        @JvmField val PUSH_CLICKED = "PushNotification: Clicked"
        @JvmField val PUSH_BRANCH_LINK_RECEIVED = "PushNotification: BranchLinkReceived"
        @JvmField val INVITE_CONTRIBUTOR_NAG_CANCEL = "InviteContributorNag: Cancel"
        @JvmField val INVITE_CONTRIBUTOR_NAG_SEND = "InviteContributorNag: Send"
        @JvmField val INVITE_CONTRIBUTOR_NAG_SEND_RETRY = "InviteContributorNag: SendRetry"
        @JvmField val INVITE_CONTRIBUTOR_NAG_SEND_SUCCESS = "InviteContributorNag: SendSuccess"
        @JvmField val INVITE_CONTRIBUTOR_NAG_SEND_FAILURE = "InviteContributorNag: SendFailure"
        @JvmField val REFERRAL_VIEW = "Referral: View"
        @JvmField val REFERRAL_LEARN_MORE = "Referral: LearnMore"
        @JvmField val REFERRAL_SHARE_CLICKED = "Referral: Share"
        @JvmField val REFERRAL_LINK_COPIED = "Referral: LinkCopied"
        /**
         * If sent to Firebase, this name is sanitized and then cut to 40 characters, giving
         * "TimingDigitalSetupPlaceThroughRegistrati".
         */
        @JvmField val TIMING_DIGITAL_SETUP = "Timing: Digital Setup Place Through Registration"
        @JvmField val TIMING_DISPLAY_NOW_SUCCESS = "Timing: DisplayNowSuccess"
        @JvmField val TIMING_DISPLAY_NOW_FAILED = "Timing: DisplayNowFailed"
        @JvmField val TIMING_APP_STARTUP = "Timing: AppStartup"
        @JvmField val TIMING_POSITION = "Timing: Position"
        @JvmField val TIMING_PHOTOS_ERROR = "Timing: PhotosError"
        @JvmField val TIMING_PHOTOS_LOADED = "Timing: PhotosLoaded"
        val TIMING_LINK_GOOGLE_PHOTOS = "Timing: LinkGooglePhotos"
        @JvmField val SUPPORT_FAQ = "Support: FAQ"
        const val HELP_DIALOG_EMAIL = "Support: Email"
        const val HELP_DIALOG_EMAIL_NOT_AVAILABLE = "Support: EmailNotAvailable"
        const val HELP_DIALOG_HELP_CENTER = "Support: HelpCenterClicked"
        const val HELP_PRESENT_URL = "Support: PresentUrl"
        val VIDEO_FEATURE_INFO_VIEW = "VideoFeatureInfo: View"
        val VIDEO_FEATURE_INFO_CLOSE = "VideoFeatureInfo: Close"
        val REVIEW_VIDEO_CLIPS_VIEW = "ReviewClips: View"
        val REVIEW_VIDEO_CLIPS_DONE = "ReviewClips: Done"
        val REVIEW_VIDEO_CLIPS_NEXT = "ReviewClips: NextClip"
        val REVIEW_VIDEO_CLIPS_PREVIOUS = "ReviewClips: PreviousClip"
        val REVIEW_VIDEO_CLIPS_EDIT = "ReviewClips: EditCip"
        val REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO = "ReviewClips: PromptRemoveVideo"
        val REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO_CONFIRM = "ReviewClips: ConfirmRemoveVideo"
        val REVIEW_VIDEO_CLIPS_PROMPT_REMOVE_VIDEO_CANCEL = "ReviewClips: CancelRemoveVideo"
        val REVIEW_VIDEO_CLIPS_REPLAY = "ReviewClips: Replay"
        val EDIT_VIDEO_CLIP_VIEW = "EditClip: View"
        val EDIT_VIDEO_CLIP_SAVE = "EditClip: Save"
        val EDIT_VIDEO_CLIP_REMOVE_AUDIO = "EditClip: RemoveAudio"
        val EDIT_VIDEO_CLIP_ADD_AUDIO = "EditClip: AddAudio"
        val EDIT_VIDEO_CLIP_REPLAY = "EditClip: Replay"
        val EDIT_VIDEO_CLIP_CANCEL = "EditClip: Cancel"
        @JvmField val EDIT_VIDEO_CLIP_PROMPT_CANCEL = "EditClip: PromptCancel"
        @JvmField val EDIT_VIDEO_CLIP_CANCEL_CANCEL = "EditClip: CancelCancel"
        @JvmField val EDIT_VIDEO_CLIP_CONFIRM_CANCEL = "EditClip: ConfirmCancel"
        @JvmField val EDIT_VIDEO_CLIP_NO_CHANGES_CANCEL = "EditClip: NoChangesCancel"
        /**
         * A single word with no "Screen: " prefix, so it is sent unchanged everywhere, Firebase
         * included.
         */
        @JvmField val ON_CREATE_LAUNCH = "AppForeground"
        /**
         * Uses spaces and no colon. For Firebase it becomes "RetrieveFrameError".
         */
        @JvmField val CONTRIBUTOR_TOKEN_RETRIEVE_FRAME_ERROR = "Retrieve Frame Error"
        const val INITIAL_REVIEW_PROMPT_SHOW = "ReviewPrompt: ViewPrePrompt"
        const val INITIAL_REVIEW_PROMPT_GOOD = "ReviewPrompt: PrePromptGood"
        const val INITIAL_REVIEW_PROMPT_BAD = "ReviewPrompt: PrePromptBad"
        const val REVIEW_PROMPT_SHOW = "ReviewPrompt: ViewPrompt"
        const val REVIEW_PROMPT_RATE_CLICKED = "ReviewPrompt: ReviewApp"
        const val REVIEW_PROMPT_REMIND_LATER = "ReviewPrompt: RemindLater"
        const val REVIEW_PROMPT_DO_NOT_ASK_AGAIN = "ReviewPrompt: NeverAgain"
        const val FEEDBACK_PROMPT_SHOW = "ReviewPrompt: ViewFeedbackPrompt"
        const val FEEDBACK_PROMPT_SEND_FEEDBACK = "ReviewPrompt: FeedbackPromptYes"
        const val FEEDBACK_PROMPT_NO = "ReviewPrompt: FeedbackPromptNo"
        @JvmField val ON_CROP_START = "Position: Start"
        @JvmField val ON_CROP_CANCEL = "Position: Cancel"
        @JvmField val ON_CROP_CONFIRM = "Position: Confirm"
        @JvmField val ON_CROP_CONFIRM_FAILURE = "Position: ConfirmFailed"
        @JvmField val ON_CROP_ROTATE_CCW = "Position: RotateCCW"
        @JvmField val ON_CROP_IMAGE_LOADED = "Position: ImageLoaded"
        @JvmField val ON_CROP_IMAGE_LOAD_FAILED = "Position: ImageLoadFailed"
        @JvmField val ON_CROP_API_FAILURE = "Position: Failed"
        @JvmField val ON_CROP_ASPECT_CHANGED = "Position: SwitchCropAspect"
        @JvmField val WEB_UPLOADER_DIALOG_VIEW = "WebUploadExplainer: View"
        @JvmField val WEB_UPLOADER_DIALOG_CLOSE = "WebUploadExplainer: Close"
        @JvmField val WEB_UPLOADER_DIALOG_VISIT_LINK = "WebUploadExplainer: VisitLink"
        @JvmField val CLASSIFICATION_STATS = "ClassificationStats"
        /**
         * Separated by a dot instead of a colon. The dot is removed for Firebase, giving
         * "TimingRefreshAllFrameAssets".
         */
        @JvmField val FRAME_ASSET_LOAD_TIME = "Timing.RefreshAllFrameAssets"
        const val CANCEL_INVITE_PENDING_CONTRIBUTOR = "Members: CancelPending"
        const val INVITE_PENDING_CONTRIBUTOR = "Members: Invite"
        const val RESEND_INVITE_PENDING_CONTRIBUTOR = "Members: ResendPending"
        const val INVITE_SMS_NOT_FOUND = "Members: SmsNotFound"
        const val ON_CREATE_VIEW_INVITE_CONTRIBUTOR = "Members: View"
        const val ON_CREATE_VIEW_EDIT_PENDING_CONTRIBUTOR = "Members: ViewPending"
        const val FILL_FORM_WITH_CONTACT_NAME = "Members: ContactPicked"
        const val FAILED_INVITE_PENDING_CONTRIBUTOR = "Members: InviteFailed"
        const val SUCCESS_INVITE_PENDING_CONTRIBUTOR = "Members: InviteSuccess"
        const val COLLECTION_UNDO_CLICKED = "Collection: Undo"
        const val COLLECTION_ADD_ALL_CLICKED = "Collection: AddAll"
        const val AVATAR_CHOOSE_EXISTING_CLICKED = "Avatar: ChooseExistingClicked"
        const val AVATAR_CHOOSE_NEW_CLICKED = "Avatar: ChooseNewClicked"
        const val AVATAR_CHOOSE_NEW_PERFORMED = "Avatar: ChooseNewPerformed"
        const val AVATAR_CHOOSE_EXISTING_PERFORMED = "Avatar: ChooseExistingPerformed"
        const val AVATAR_FAILED_CROPPING = "Avatar: CropFailed"
        const val AVATAR_SUCCESS = "Avatar: Success"
        const val AVATAR_FINISH_CROPPING = "Avatar: DidFinishCropping"
        const val AVATAR_DIALOG_SHOWN = "Avatar: DialogShown"
        const val AVATAR_CAMERA_PERMISSION_GRANTED = "Avatar: CameraPermissionGranted"
        const val AVATAR_FILE_PERMISSION_GRANTED = "Avatar: FilePermissionGranted"
        const val AVATAR_WRITE_FILE_PERMISSION_GRANTED = "Avatar: WriteFilePermissionGranted"
        const val AVATAR_REQUEST_CAMERA_PERMISSION = "Avatar: RequestCameraPermission"
        const val AVATAR_REQUEST_FILE_PERMISSION = "Avatar: RequestFilePermission"
        const val AVATAR_REQUEST_WRITE_FILE_PERMISSION = "Avatar: RequestWriteFilePermission"
        const val AVATAR_ERROR = "Avatar: Error"
        const val AVATAR_RETRY = "Avatar: Retry"
        const val ADD_SHARED_ALBUMS = "SharedAlbums: Add"
        const val ASSET_CAROUSEL = "Carousel"
        const val VIEW_ASSET_DETAILS = "Carousel: ViewPhoto"
        const val ASSET_DETAILS_DISPLAY = "Carousel: Display"
        const val ASSET_DETAILS_DISPLAY_CANCELED = "Carousel: DisplayCancel"
        const val ASSET_DETAILS_ADD_PHOTOS = "Carousel: BulkSelect"
        const val ASSET_DETAILS_SAVE_PHOTOS = "Carousel: Save"
        @JvmField val ASSET_DETAILS_HIDE = "Carousel: Hide"
        const val ASSET_DETAILS_UNHIDE = "Carousel: Unhide"
        const val ASSET_DETAILS_VIEW_FULLSCREEN = "Carousel: ViewFullscreen"
        const val ASSET_DETAILS_LOVE = "Carousel: Love"
        const val DELETE_ASSET_CLICKED = "FullscreenAsset: DeleteClicked"
        const val DELETE_ASSET_FAILED = "FullscreenAsset: DeleteFailed"
        const val DELETE_ASSET_SUCCESS = "FullscreenAsset: DeleteSuccess"
        const val ASSET_INFO_DOWNLOADED = "AssetInfo: Downloaded"
        const val ASSET_INFO_DOWNLOAD_ERROR = "AssetInfo: DownloadError"
        const val ASSET_INFO_DOWNLOAD_SUCCESS = "AssetInfo: DownloadSuccess"
        const val ASSET_INFO_SHARE_FAILURE = "AssetInfo: ShareFailure"
        const val ASSET_INFO_SHARE_SUCCESS = "AssetInfo: ShareSuccess"
        const val ASSET_DETAIL_SELECTION_WARNING_SHOWN = "Carousel: SelectionWarningShown"
        const val ASSET_DETAIL_SELECTION_WARNING_STAY = "Carousel: SelectionWarningCancelClicked"
        const val ASSET_DETAIL_SELECTION_WARNING_LEAVE = "Carousel: SelectionWarningLeaveClicked"
        const val ASSET_LIST_SELECTION_WARNING_SHOWN = "AssetList: SelectionWarningShown"
        const val ASSET_LIST_SELECTION_WARNING_STAY = "AssetList: SelectionWarningCancelClicked"
        const val ASSET_LIST_SELECTION_WARNING_LEAVE = "AssetList: SelectionWarningLeaveClicked"
        const val REMOVE_PHOTOS = "RemovePhotos"
        const val REMOVE_PHOTOS_VIEW = "RemovePhotos: View"
        const val REMOVE_PHOTOS_ERROR = "RemovePhotos: Error"
        const val ADD_PHOTOS = "AddPhotos"
        const val COMMENT_DETAIL_VIEW = "CommentDetail: View"
        const val COMMENT_DETAIL_POST = "CommentDetail: Post"
        const val COMMENT_DETAIL_POST_RETRY = "CommentDetail: PostRetry"
        const val COMMENT_DETAIL_POST_FAILED = "CommentDetail: PostFailed"
        const val COMMENT_DETAIL_REMOVE = "CommentDetail: Remove"
        const val COMMENT_DETAIL_REMOVE_RETRY = "CommentDetail: RemoveRetry"
        const val COMMENT_DETAIL_REMOVE_FAILED = "CommentDetail: RemoveFailed"
        /**
         * Short lowercase strings that look like property values, not event names.
         */
        const val DELETE_REASON_SERVER = "server"
        const val DELETE_REASON_DATABASE = "database"
        const val SIGN_UP_TOS_ACCEPT = "Sign Up: TermsAccept"
        const val SIGN_UP_TOS_DENY = "Sign Up: TermsDeny"
        const val SIGN_UP_ERROR_TOS_NOT_ACCEPTED_DENY = "Sign Up: TermsNotAccpeted"
        const val SIGN_UP = "SignUp"
        const val GOOGLE_SIGN_IN_VIEW = "GoogleSignIn: View"
        const val GOOGLE_SIGN_IN_CONNECT = "GoogleSignIn: TappedConnect"
        const val GOOGLE_SIGN_IN_CANCEL = "GoogleSignIn: TappedCancel"
        const val GOOGLE_SIGN_IN_SUCCESS = "GoogleSignIn: Succeeded"
        const val GOOGLE_SIGN_IN_FAILED = "GoogleSignIn: Failed"
        const val SIGN_UP_INVITED = "SignUpInvited"
        const val SIGN_UP_ALREADY_HAVE_ACCOUNT = "Welcome: SignUpAlreadyHaveAccount"
        const val SIGN_UP_INVITED_LEARN_MORE = "InfoCard: SignUpInvitedLearnMore"
        const val ADD_FRAME_GETTING_STARTED_JOIN_A_FRAME_HELP = "InfoCard: JoinFrameInvitedLearnMore"
        /**
         * The "Add Frame …" names use spaces with no colon. For Firebase, "Add Frame Discovery Not
         * Found BT Disabled" becomes "AddFrameDiscoveryNotFoundBTDisabled", 35 characters, so it
         * is not cut.
         */
        const val ON_CREATE_VIEW_ADD_FRAME_BLUETOOTH_DISABLED = "Add Frame Bluetooth Disabled"
        const val ON_CREATE_VIEW_ADD_FRAME_DISCOVERY = "Add Frame Discovery"
        const val ADD_FRAME_DISCOVERY_FRAME_SELECTED = "Add Frame Discovery Frame Selected"
        const val ADD_FRAME_DISCOVERY_FRAMES_UPDATED = "Add Frame Discovery Frames Updated"
        const val ADD_FRAME_DISCOVERY_NOT_FOUND_BT_DISABLED = "Add Frame Discovery Not Found BT Disabled"
        const val ADD_FRAME_DISCOVERY_BT_DISABLED = "Add Frame Discovery BT Disabled"
        const val ADD_FRAME_DISCOVERY_NOT_FOUND_BT_ENABLED = "Add Frame Discovery Not Found"
        const val ADD_FRAME_DISCOVERY_BT_CACHE_RESET = "Add Frame Discovery BT Cache Reset Attempt"
        const val ADD_FRAME_DISCOVERY_ERROR = "Add Frame Discovery General Error"
        const val ON_CREATE_VIEW_ADD_FRAME_HELP = "Add Frame Power and Placement"
        const val ON_CREATE_VIEW_JOIN_FRAME_DONE = "Join Frame Done"
        const val ADD_FRAME_REGISTERED = "Add Frame Registered"
        const val ON_CREATE_VIEW_ADD_FRAME_WIFI_ENTRY = "Add Frame WiFi Entry"
        const val ADD_FRAME_WIFI_ENTRY_DISCONNECTED = "Add Frame WiFi Entry Disconnected"
        const val ADD_FRAME_WIFI_TROUBLE_DIALOG_VIEW = "WifiTroubleshootDialog: View"
        const val ADD_FRAME_WIFI_TROUBLE_DIALOG_LINK_CLICKED = "WifiTroubleshootDialog: LinkClicked"
        const val ON_CREATE_VIEW_ADD_FRAME_INVITE = "Add Frame Invite Family Members"
        const val ADD_FRAME = "AddFrame"
        /**
         * The FrameSetup restore names below keep the colon form. For Firebase,
         * RESTORE_FRAME_ERROR_DIALOG_SUPPORT is cut to "FrameSetupRestoreFrameErrorDialogSupport".
         */
        const val RESTORE_FRAME_SKIP_GO_BACK = "FrameSetup: RestoreFrameSkipGoBackTapped"
        const val RESTORE_FRAME_SKIP_CONFIRM = "FrameSetup: RestoreFrameSkipConfirmTapped"
        const val RESTORE_FRAME_SKIP = "FrameSetup: RestoreFrameSkipTapped"
        const val RESTORE_FRAME_CONFIRM = "FrameSetup: RestoreFrameConfirmTapped"
        const val RESTORE_FRAME_ERROR_DIALOG = "FrameSetup: RestoreFrameErrorDialogView"
        const val RESTORE_FRAME_ERROR_DIALOG_SUPPORT = "FrameSetup: RestoreFrameErrorDialogSupportTapped"
        const val ON_CREATE_VIEW_RESTORE_FRAME = "FrameSetup: RestoreFrameView"
        const val RESTORE_FRAME_DONE = "FrameSetup: RestoreFrameDone"
        const val REMOVE_FRAME_DIALOG_CANCEL = "RemoveFrameDialog: Cancel"
        const val REMOVE_FRAME_DIALOG_VIEW = "RemoveFrameDialog: View"
        const val REMOVE_FRAME_DIALOG_CONFIRM = "RemoveFrameDialog: Confirm"
        const val REMOVE_FRAME_DIALOG_CONFIRM_SUCCESS = "RemoveFrameDialog: ConfirmSuccess"
        const val REMOVE_FRAME_DIALOG_CONFIRM_ERROR = "RemoveFrameDialog: ConfirmError"
        /**
         * These removal-type strings hold values, not "Screen: Action" event names.
         */
        const val REMOVE_FRAME_TYPE_RESET = "ResetFrame"
        const val REMOVE_FRAME_TYPE_REMOVE_CONTRIBUTOR = "RemoveContributor"
        const val REMOVE_FRAME_TYPE_LEAVE = "LeaveFrame"
        const val REMOVE_FRAME_TYPE_SHARED_ALBUM = "SharedAlbum"
        const val REMOVE_FRAME_TYPE_GIFT = "GiftFrame"
        const val CREATE_PERSON_VIEW = "CreatePerson: View"
        const val CREATE_PERSON_CHANGE_PHOTO = "CreatePerson: ChangePhoto"
        const val CREATE_PERSON_SAVE_PHOTO_ERROR = "CreatePerson: SavePhotoError"
        const val CREATE_PERSON_SAVE = "CreatePerson: Save"
        const val PRESET_WIFI_NETWORK_VIEW = "PresetWiFiNetwork: View"
        const val PRESET_WIFI_NETWORK_VIEW_PASSWORD = "PresetWiFiNetwork: ViewPassword"
        const val PRESET_WIFI_NETWORK_SAVE = "PresetWiFiNetwork: Save"
        const val PRESET_WIFI_NETWORK_SAVE_FAILED = "PresetWiFiNetwork: SaveFailed"
        const val PRESET_WIFI_CONNECT_VIEW = "PresetWiFiConnect: View"
        const val PRESET_WIFI_CONNECT_CONNECT = "PresetWiFiConnect: Connect"
        const val PRESET_WIFI_RECIPIENT_VIEW = "PresetWiFiRecipient: View"
        const val PRESET_WIFI_RECIPIENT_SAVE = "PresetWiFiRecipient: Save"
        const val PRESET_WIFI_RECIPIENT_SKIP = "PresetWiFiRecipient: Skip"
        const val GIFT_MESSAGE = "GiftMessage"
        const val GIFT_SETUP_VIEW_NOTE = "GiftMessage: AddNote"
        const val GIFT_SETUP_SEND_MESSAGE_ADD_IMAGE = "GiftMessage: AddPhoto"
        const val GIFT_SETUP_SEND_MESSAGE_CLEAR_IMAGE = "GiftMessage: RemovePhoto"
        const val GIFT_SETUP_SEND_MESSAGE_PHOTO_ERROR = "GiftMessage: PhotoError"
        const val GIFT_SETUP_NOTE_UPDATED = "GiftSetup: NoteUpdated"
        const val GIFT_SETUP_SEND_MESSAGE_PRE_ADD_PHOTO = "GiftMessage: PreAddPhoto"
        const val GIFT_SETUP_SEND_MESSAGE_DONE = "GiftMessage: Save"
        const val GIFT_SETUP_SEND_MESSAGE = "GiftMessage: View"
        const val GIFT_SETUP = "GiftSetup"
        const val GIFT_SETUP_START = "GiftSetup: Start"
        const val GIFT_SETUP_ORDER_LIST = "GiftSetup: OrderListView"
        const val GIFT_SETUP_ORDER_LIST_DELETE = "GiftSetup: OrderListDeleteView"
        const val GIFT_SETUP_ORDER_LIST_DELETE_CANCEL = "GiftSetup: OrderListDeleteCancel"
        const val GIFT_SETUP_ORDER_LIST_DELETE_CONFIRM = "GiftSetup: OrderListDeleteConfirm"
        const val GIFT_SETUP_CAMERA_ALLOW = "CameraPermission: Allow"
        const val GIFT_SETUP_CAMERA_DENY = "CameraPermission: Deny"
        const val GIFT_SETUP_CAMERA_SETTINGS_CLICKED = "CameraPermission: SettingsClicked"
        const val GIFT_SETUP_CAMERA_SETTINGS_SHOWN = "CameraPermission: NoDialog"
        const val GIFT_SETUP_BRANCH_LINK = "GiftSetup: BranchLinkReceived"
        const val GIFT_SETUP_BRANCH_LINK_QR = "GiftSetup: QRBranchLinkReceived"
        const val GIFT_SETUP_QR_CODE_INVALID_CODE = "GiftSetup: InvalidCode"
        const val GIFT_SETUP_QR_CODE_SCANNED = "GiftSetup: QRCodeScanned"
        const val GIFT_SETUP_UNKNOWN_QR_CODE = "GiftSetup: UnknownQrCodeScanned"
        const val GIFT_RECIPIENT_VIEW = "GiftRecipient: View"
        const val GIFT_RECIPIENT_SAVE = "GiftRecipient: Save"
        const val GIFT_RECIPIENT_SAVE_ERROR = "GiftRecipient: SaveError"
        const val PAIR_GIFT_VIEW = "PairGift: View"
        const val PAIR_GIFT_SETUP_CODE = "PairGift: GiftSetupCode"
        const val PAIR_GIFT_HELP = "PairGift: Help"
        const val PAIR_GIFT_VIRTUAL = "PairGift: Virtual"
        const val PREPARE_GIFT = "PrepareGift"
        const val PREPARE_GIFT_VIEW = "PrepareGift: View"
        const val PREPARE_GIFT_TAP_MESSAGE = "PrepareGift: TapMessage"
        const val PREPARE_GIFT_TAP_PHOTOS = "PrepareGift: TapPhotos"
        const val PREPARE_GIFT_TAP_WIFI = "PrepareGift: TapWiFi"
        const val PREPARE_GIFT_TAP_INVITES = "PrepareGift: TapInvites"
        const val PREPARE_GIFT_CLAIM_CODE = "PrepareGift: ClaimCode"
        const val PREPARE_GIFT_SAVE = "PrepareGift: Save"
        const val PREPARE_GIFT_EXIT = "PrepareGift: SaveAndExit"
        const val PREPARE_GIFT_SKIP_MESSAGE = "PrepareGift: SkipMessage"
        const val PREPARE_GIFT_SKIP_PHOTOS = "PrepareGift: SkipPhotos"
        const val PREPARE_GIFT_SKIP_WIFI = "PrepareGift: SkipWiFi"
        const val PREPARE_GIFT_SKIP_INVITES = "PrepareGift: SkipInvites"
        const val ORDER_RECEIPT_VIEW = "OrderReceipt: View"
        const val ORDER_RECEIPT_PICK_FRAME = "OrderReceipt: PickFrame"
        const val ORDER_RECEIPT_PICK_EXISTING_GIFT = "OrderReceipt: PickExistingGift"
        const val ORDER_RECEIPT_DELETE_EXISTING_GIFT = "OrderReceipt: DeleteExistingGift"
        const val GIFT_CONNECT_CLAIM_CODE_VIEW = "GiftClaimCode: View"
        const val GIFT_CONNECT_CLAIM_CODE_CLOSE = "GiftClaimCode: Close"
        const val GIFT_CONNECT_UNCLAIMED_GIFT = "UnclaimedGift: View"
        const val GIFT_CONNECT_CLAIM_CODE_COPY = "GiftClaimCode: Copy"
        const val GIFT_CONNECT_CLAIM_CODE_SHARE_NOW = "GiftClaimCode: ShareNow"
        const val GIFT_CONNECT_CLAIM_CODE_SHARE_LATER = "GiftClaimCode: ShareLater"
        const val SCAN_GIFT_CODE_SCANNED_CODE = "ScanGiftCode: ScannedCode"
        const val SCAN_GIFT_CODE_UNKNOWN_CODE = "ScanGiftCode: UnknownCode"
        const val SCAN_GIFT_CODE_INVALID_CODE = "ScanGiftCode: InvalidCode"
        const val SCAN_GIFT_CODE_VIEW = "ScanGiftCode: View"
        const val SCANNED_GIFT_FRAME_VIEW = "ScannedGiftFrame: View"
        const val SCANNED_GIFT_FRAME_SETUP = "ScannedGiftFrame: Setup"
        const val GIFT_WIFI_OPTIONS_VIEW = "GiftWiFiOptions: View"
        const val GIFT_WIFI_OPTIONS_PRESET_WIFI = "GiftWiFiOptions: PresetWiFi"
        const val GIFT_WIFI_OPTIONS_CONNECT_LATER = "GiftWiFiOptions: ConnectLater"
        const val GIFT_WIFI_OPTIONS_CONNECT_NOW = "GiftWiFiOptions: ConnectNow"
        const val GIFT_CONNECT_BT_VIEW = "GiftConnectBT: View"
        const val GIFT_CONNECT_BT_CONNECT = "GiftConnectBT: Connect"
        const val GIFT_CONNECT_BT_CONNECT_FAILED = "GiftConnectBT: ConnectFailed"
        const val GIFT_CONNECT_NOW_OPTIONS_VIEW = "GiftConnectNowOptions: View"
        const val GIFT_CONNECT_NOW_OPTIONS_TEST_DRIVE = "GiftConnectNowOptions: TestDrive"
        const val GIFT_CONNECT_NOW_OPTIONS_FINAL = "GiftConnectNowOptions: Final"
        const val GIFT_CLAIM_VIEW = "ClaimGift: View"
        const val GIFT_CLAIM_VIEW_VERIFY_LAST_NAME = "ClaimGift: ViewVerify"
        const val GIFT_CLAIM_VERIFY_TAPPED = "ClaimGift: TappedVerify"
        const val GIFT_CLAIM_CLAIMED_TAPPED = "ClaimGift: TappedClaimed"
        const val GIFT_CLAIM_LATER = "ClaimGift: Later"
        const val GIFT_CLAIM_VERIFIED = "ClaimGift: Verified"
        const val GIFT_CLAIM_VERIFY_FAILED = "ClaimGift: VerifyFailed"
        const val GIFT_CLAIM_CLAIMED = "ClaimGift: Claimed"
        const val GIFT_CLAIM_CLAIMED_FAILED = "ClaimGift: ClaimedFailed"
        const val GIFT_CLAIM_HELP = "ClaimGift: Help"
        const val GIFT_CLAIM_VIEW_INVITE_GIVER = "ClaimGift: InviteGiver"
        /**
         * Has the same text as GIFT_CLAIM_NEVER below, so events sent under either constant cannot
         * be told apart in any destination.
         */
        const val GIFT_CLAIM_VIEW_ENTER_CODE = "ClaimGift: ViewEnterCode"
        const val GIFT_CLAIM_VIEW_NEVER = "ClaimGift: Never"
        const val GIFT_CLAIM_NEVER = "ClaimGift: Never"
        const val GIFT_CLAIM_CODE_REMINDER_VIEW = "ClaimCodeReminder: View"
        const val GIFT_CLAIM_CODE_REMINDER_ENABLE = "ClaimCodeReminder: Enable"
        const val GIFT_CLAIM_CODE_REMINDER_DISABLE = "ClaimCodeReminder: Disable"
        const val GIFT_CLAIM_CODE_REMINDER_DATE_PICKED = "ClaimCodeReminder: DatePicked"
        const val GIFT_CLAIM_CODE_REMINDER_INVALID_DATE = "ClaimCodeReminder: InvalidDate"
        const val GIFT_CLAIM_CODE_REMINDER_DONE = "ClaimCodeReminder: Done"
        const val GIFT_CLAIM_CODE_REMINDER_API_ERROR = "ClaimCodeReminder: ApiError"
        const val VOLUME_DIALOG_VIEW = "VolumeDialog: View"
        const val VOLUME_UPDATED = "Volume: Update"
        const val VOLUME_ERROR = "Volume: UpdateError"
        const val PERSON_SUGGESTION_PROMPT_VIEW = "PersonSuggestionsPrompt: View"
        const val PERSON_SUGGESTION_PROMPT_LATER = "PersonSuggestionsPrompt: Later"
        const val PERSON_SUGGESTION_PROMPT_NEXT = "PersonSuggestionsPrompt: Next"
        const val PERSON_SUGGESTION_PROMPT_DISMISS = "PersonSuggestionsPrompt: Dismiss"
        const val PERSON_CHOOSER_SUGGESTION_VIEW = "PersonSuggestions: View"
        const val PERSON_CHOOSER_SUGGESTION_SELECT = "PersonSuggestions: Select"
        const val PERSON_CHOOSER_SUGGESTION_MORE = "PersonSuggestions: More"
        const val PERSON_CHOOSER_SUGGESTION_CANCEL = "PersonSuggestions: Cancel"
        const val PERSON_CHOOSER_MORE_VIEW = "ExtraPeople: View"
        const val PERSON_CHOOSER_MORE_SELECT = "ExtraPeople: Select"
        const val PERSON_CHOOSER_MORE_CANCEL = "ExtraPeople: Cancel"
        const val SMART_SUGGESTION_VIEW = "SmartSuggestions: View"
        const val SMART_SUGGESTION_TAPPED_SWITCH = "SmartSuggestions: TappedSwitch"
        const val SMART_SUGGESTION_SAVE_ERROR = "SmartSuggestions: SaveError"
        const val SMART_SUGGESTION_DISABLE_PRE_PROMPT = "SmartSuggestions: DisablePrePrompt"
        const val SMART_SUGGESTION_ENABLE = "SmartSuggestions: Enable"
        const val SMART_SUGGESTION_DISABLE = "SmartSuggestions: Disable"
        const val SMART_SUGGESTION_TAP_PRIVACY = "SmartSuggestions: TapPrivacy"
        const val SMART_SUGGESTION_LEARN_MORE = "SmartSuggestions: AccessPromptLearnMoreTapped"
        const val SMART_ADD_SETUP_VIEW = "SmartAddSetup: View"
        const val SMART_ADD_SETUP_SAVE = "SmartAddSetup: Save"
        const val SMART_ADD_SETUP_CANCEL = "SmartAddSetup: Cancel"
        const val SMART_ADD_SETUP_DELETE = "SmartAddSetup: Delete"
        const val SMART_ADD_SETUP_INCLUDE_PERSON = "SmartAddSetup: IncludePerson"
        const val SMART_ADD_REVIEW = "SmartAddReview"
        const val SMART_ADD_REVIEW_VIEW = "SmartAddReview: View"
        const val SMART_ADD_REVIEW_SAVE = "SmartAddReview: Save"
        const val SMART_ADD_REVIEW_CANCEL = "SmartAddReview: Cancel"
        const val DISPLAY_MODE_SETTINGS_VIEW = "DisplayModeSettings: View"
        const val DISPLAY_MODE_SETTINGS_SWITCH_TAPPED = "DisplayModeSettings: SwitchTapped"
        const val DISPLAY_NOW = "DisplayNow"
        const val DISPLAY_NOW_FAILURE = "DisplayNowFailure"
        const val ON_CREATE_VIEW_LOCAL_SUGGESTED_ASSETS = "LocalSuggestedAssetsView"
        /**
         * Bare screen names with no action part, in the same single-word form as ADDED and
         * COLLECTION below.
         */
        const val VIEW_TYPE_SETTINGS = "Settings"
        const val USER_SETTINGS = "UserSettings"
        const val FRAME_SETTINGS = "FrameSettings"
        const val SHARED_ALBUM_SETTINGS = "SharedAlbumSettings"
        const val SMART_SUGGESTION = "SmartSuggestions"
        const val SOURCE_WELCOME_AVATAR = "WelcomeAvatar"
        const val PHOTO_SOURCE = "PhotoSource"
        const val PHOTO_PERMISSIONS = "PhotoPermissions"
        const val BRANCH_REFERRAL = "BranchReferral"
        const val HOME_SCREEN = "HomeScreen"
        const val AVATAR_SETUP = "SetupAvatar"
        const val ON_CREATE_ADD_FRAME = "FrameSetup: View"
        const val SETUP_FRAME_VIEW = "SetupFrame: View"
        const val SETUP_FRAME_BUY_FRAME = "SetupFrame: BuyFrame"
        const val SETUP_FRAME_NEW_FRAME = "SetupFrame: NewFrame"
        const val SETUP_FRAME_LOOKING_FOR_INVITED = "SetupFrame: LookingForInvited"
        const val SETUP_FRAME_LOOKING_FOR_INVITED_HELP = "SetupFrame: LookingForInvitedHelp"
        const val SETUP_FRAME_OTHER_OPTIONS = "SetupFrame: OtherOptions"
        const val SETUP_FRAME_GIFT_FRAME = "SetupFrame: GiftFrame"

        const val FRAME_SETUP = "FrameSetup"
        const val ON_CREATE_VIEW_DIALOG_DISPLAY_SETTINGS = "FrameDisplaySettings: View"
        const val ON_CREATE_VIEW_DIALOG_LANGUAGE_SETTINGS = "LanguageSettings: View"
        const val ON_CREATE_VIEW_DIALOG_SLIDESHOW_SETTINGS = "SlideshowSettings: View"
        const val SLIDESHOW_ORDER_DIALOG_VIEW = "SlideshowOrderSettings: View"

        /**
         * Differs from ADD_MEMBERS_VIEW_INSTANT only in its prefix ("Members" versus
         * "AddMembers"), so the two are counted as separate events.
         */
        const val MEMBERS_VIEW_INSTANT_PROMPT = "Members: ViewInstantInvitePrompt"
        const val ACTION_HIDE = "Hide"
        @JvmField val KEY_ACTION_VIEW = "View"
        @JvmField val KEY_ACTION_SWIPE_LEFT = "SwipeLeft"
        @JvmField val KEY_ACTION_SWIPE_RIGHT = "SwipeRight"
        @JvmField val KEY_ACTION_CLOSED_BUTTON = "CloseButtonTapped"
        @JvmField val KEY_ACTION_CLOSED_SWIPE = "CloseDragged"
        @JvmField val KEY_ACTION_CLOSED_HARDWARE = "CloseHardware"

        const val VIEW_ADDED = "Added: View"
        const val ADDED = "Added"
        const val VIEW_ADDED_ADD_PHOTOS = "Added: AddPhotos"

        /**
         * For Firebase, the longest ForceWiFi names are cut to 40 characters:
         * CHANGE_RECIPIENT_EMAIL_SUCCESS becomes "MembersForceWiFiRecipientChangeEmailSucc", while
         * ADD_RECIPIENT_EMAIL_SUCCESS fits exactly at 40.
         */
        const val VIEW_ADD_RECIPIENT = "Members: ForceWiFi AddRecipientView"
        const val ADD_RECIPIENT_EMAIL = "Members: ForceWiFi RecipientAddEmail"
        const val ADD_RECIPIENT_EMAIL_SUCCESS = "Members: ForceWiFi RecipientAddEmailSuccess"
        const val ADD_RECIPIENT_EMAIL_ERROR = "Members: ForceWiFi RecipientAddEmailError"
        const val VIEW_RECIPIENT = "Members: ForceWiFi RecipientView"
        const val CHANGE_RECIPIENT_EMAIL = "Members: ForceWiFi RecipientChangeEmail"
        const val CHANGE_RECIPIENT_EMAIL_SUCCESS = "Members: ForceWiFi RecipientChangeEmailSuccess"
        const val CHANGE_RECIPIENT_EMAIL_ERROR = "Members: ForceWiFi RecipientChangeEmailError"

        const val FRAME_SETUP_NAME_FRAME = "FrameSetup: NameFrame"
        const val FRAME_SETUP_NAME_FRAME_DEFAULT = "FrameSetup: UsedDefaultName"
        /**
         * Has the same text as FRAME_SETUP_NAME_SAVED, and FRAME_SETUP_NAME_FRAME_ERROR has the
         * same text as FRAME_SETUP_NAME_ERROR, so each pair shows up as one event.
         */
        const val FRAME_SETUP_NAME_FRAME_SAVED = "FrameSetup: FrameNameSaved"
        const val FRAME_SETUP_NAME_FRAME_ERROR = "FrameSetup: FrameNameError"
        const val FRAME_SETUP_CONNECT_EXISTING_FORCED_WIFI = "FrameSetup: ConnectFrameExistingForcedWiFi"
        const val FRAME_SETUP_CONNECT_NEW = "FrameSetup: ConnectFrameNew"
        const val FRAME_SETUP_NAME_SAVED = "FrameSetup: FrameNameSaved"
        const val FRAME_SETUP_NAME_ERROR = "FrameSetup: FrameNameError"
        const val FRAME_SETUP_RESET_NOT_MEMBER = "FrameSetup: ResetFrameExistingNotMember"
        const val FRAME_SETUP_RESET_DELETED = "FrameSetup: ResetFrameExistingDeleted"
        const val FRAME_SETUP_CAPTIVE_NOT_SUPPORTED_DIALOG = "FrameSetup: CaptiveNotSupportedDialog"
        const val FRAME_SETUP_FORCED_ENTER_WIFI = "FrameSetup: StartForceWifiFlow"
        const val FRAME_SETUP_FORCED_SSID_SAVE = "FrameSetup: ForceWiFi SSIDSave"
        const val FRAME_SETUP_FORCED_PASSWORD_SAVE = "FrameSetup: ForceWiFi PasswordSave"
        const val FRAME_SETUP_FORCED_RECIPIENT_ADDED = "FrameSetup: ForceWiFi RecipientAdded"
        const val FRAME_SETUP_FORCED_RECIPIENT_SKIPPED = "FrameSetup: ForceWiFi RecipientSkipped"
        const val FRAME_SETUP_FORCED_RECIPIENT_ADDED_ERROR = "FrameSetup: ForceWiFi RecipientAddedError"
        const val FRAME_SETUP_FORCED_RECIPIENT_ADDED_SAVED = "FrameSetup: ForceWiFi RecipientAddedSaved"
        const val FRAME_SETUP_FORCED_FINISHED = "FrameSetup: ForceWiFi FinishClicked"
        const val FRAME_SETUP_ADD_PHOTOS_LATER = "FrameSetup: AddPhotosLater"
        const val FRAME_SETUP_CONNECT_NOW = "FrameSetup: StartRegularWifiFlow"
        const val FRAME_SETUP_ADD_PHOTOS = "FrameSetup: AddPhotosView"
        const val FRAME_SETUP_ADD_PHOTOS_TAPPED = "FrameSetup: AddPhotosTapped"
        const val FRAME_SETUP_FEATURES_SHOW = "FrameSetup: FeaturesView"
        const val FRAME_SETUP_FEATURES_SLIDESHOW_CHANGED = "FrameSetup: FeaturesSlideshowChanged"
        const val FRAME_SETUP_FEATURES_SLIDESHOW_CLICKED = "FrameSetup: FeaturesSlideshowClicked"

        /**
         * Cut to 40 characters for Firebase: "HomeAddPhotosViewGooglePhotosSetupComple".
         */
        const val HOME_SCREEN_ADD_GOOGLE_PHOTOS_AUTHORIZED = "HomeAddPhotosView: GooglePhotosSetupComplete"
        const val FRAME_SETUP_RECEIVE_GIFT = "FrameSetup: ReceiveGiftView"
        const val FRAME_SETUP_RECEIVE_GIFT_SHOW_NOW = "FrameSetup: ReceiveGiftShowNow"

        const val APP_UPDATED = "App: Updated"
        const val APP_DEVICE_ID_CHANGED = "App: DeviceIdChanged"
        const val APP_ASSET_EXIF_REPAIR = "App: AssetExifRepair"
        const val APP_GIFT_SETUP_INFO_DIALOG_SHOWN = "App: GiftSetupInfoDialogShown"
        const val APP_GIFT_SETUP_INFO_DIALOG_DISMISSED = "App: GiftSetupInfoDialogDismissed"
        const val APP_WHATS_NEW_V3_DIALOG_DISMISSED = "App: WhatsNewV3DialogDismissed"
        const val TOAST_SHOW = "Toast: Show"
        const val ON_CREATE_BLOCKED_PLAYLIST_LIST = "BlockedFolderView"
        const val ON_CREATE_VIEW_PLAYLISTS_SUBSET_HIDDEN = "PlaylistSubsetHiddenView"
        /**
         * These names are separate from the USER_KEY_ profile fields, which only
         * updateUserProperties() writes.
         */
        const val USER_PROP_DEVICE_VIDEO_COUNT = "deviceVideoCount"
        const val USER_PROP_DEVICE_IMAGE_COUNT = "deviceImageCount"
        const val USER_PROP_APP_VIDEO_COUNT = "appVideoCount"
        const val USER_PROP_APP_IMAGE_COUNT = "appImageCount"
        const val USER_PROP_NETWORK_SIZE = "userNetworkSize"
        const val KEY_BOOLEAN_WAITING_FOR_WIFI = "waiting_for_wifi"
        const val KEY_BOOL_DEVICE_IMAGE_FOUND = "deviceImageFound"
        /**
         * If a list is passed under this key, Mixpanel receives it as a JSON array through
         * JSONObject's wrapping, while Firebase receives the list's toString() text.
         */
        const val KEY_ARRAY_FRAME_STATUS_LIST = "frame_status_list"
        const val KEY_INT_FRAME_COUNT = "frame_count"
        const val KEY_INT_TOTAL_FRAME_COUNT = "total_frame_count"
        const val FRAME_CONTROLLER = "FrameController"
        const val MINI_FRAME_CONTROLLER = "MiniFrameController"
        const val VIEW_FRAME_CONTROLLER = "FrameController: ViewPhoto"
        const val FRAME_CONTROLLER_NEXT = "FrameController: NextImpression"
        const val FRAME_CONTROLLER_BACK = "FrameController: PrevImpression"
        const val FRAME_CONTROLLER_REPLAY = "FrameController: Replay"
        const val FRAME_CONTROLLER_UPDATE_VOLUME = "FrameController: VolumeUpdate"
        const val FRAME_CONTROLLER_EDIT_2_UP = "FrameController: Edit-2UpOverlay"
        @JvmField val FRAME_CONTROLLER_HIDE = "FrameController: Hide"
        const val FRAME_CONTROLLER_HIDE_2_UP = "FrameController: Hide-2UpOverlay"
        const val FRAME_CONTROLLER_VIEW_FULLSCREEN = "FrameController: ViewFullscreen"
        const val FRAME_CONTROLLER_LOVE = "FrameController: Love"
        const val FRAME_CONTROLLER_NEXT_TIMEOUT = "FrameController: NextTimeout"
        const val FRAME_CONTROLLER_UNDO = "FrameController: Undo"
        const val BULK_SELECT_ASSET = "BulkSelectAsset"
        const val BULK_DESELECT_ASSET = "BulkDeselectAsset"
        const val COLLECTION = "Collection"
        const val FRAME = "FrameDetails"
        const val FRAME_VIEW = "FrameDetails: View"
        const val FRAME_TAB_SELECTED_PHOTOS = "FrameDetails: PhotosTabSelected"
        const val FRAME_TAB_SELECTED_ACTIVITY = "FrameDetails: ActivityTabSelected"
        const val FRAME_DRAWER_OPENED = "FrameDrawer: View"
        const val FRAME_DRAWER_SELECT_NEXT = "FrameDrawer: Next"
        const val FRAME_DRAWER_SELECT_FRAME = "FrameDrawer: SelectFrame"
        const val FRAME_DRAWER_SAVE_CLICKED = "FrameDrawer: Save"
        const val NAV_DRAWER_OPENED = "NavigationDrawer: Opened"
        const val NAV_DRAWER_OPEN_TAPPED = "NavigationDrawer: OpenTapped"
        const val NAV_DRAWER_CLOSED = "NavigationDrawer: Closed"
        const val NAV_DRAWER_CLOSE_TAPPED = "NavigationDrawer: CloseTapped"
        const val NAV_DRAWER_CLOSE_BACK_TAPPED = "NavigationDrawer: CloseBackTapped"
        const val NAV_DRAWER_FRAME_TAPPED = "NavigationDrawer: FrameTapped"
        const val NAV_DRAWER_NEW_FRAME_TAPPED = "NavigationDrawer: NewFrameTapped"
        const val NAV_DRAWER_SETTINGS_TAPPED = "NavigationDrawer: SettingsTapped"
        const val FRAME_SWITCHER_PICK_FRAME = "FrameSwitcher: FrameSwitchTapped"
        const val FRAME_SWITCHER_INVITE = "FrameSwitcher: InviteButtonTapped"
        const val FRAME_SWITCHER_NO_PHOTOS = "FrameSwitcher: NoPhotosHelpTapped"
        const val FRAME_SWITCHER_OFFLINE = "FrameSwitcher: OfflineHelpTapped"
        const val COLLECTION_HIDDEN = "CollectionHidden"
        const val ACTIVITY_DETAIL = "Activity"
        const val ACTIVITY_ACTION = "Activity: Overflow Opened"
        const val ACTIVITY_ACTION_COPY = "Activity: Overflow Copy"
        const val ACTIVITY_ACTION_DELETE = "Activity: Overflow Delete"
        const val ACTIVITY_REMOVE_REACTION = "Activity: RemoveReaction"
        const val ACTIVITY_ADD_REACTION = "Activity: AddReaction"
        const val ACTIVITY_DETAIL_ASSETS_LOADED = "Activity: DetailAssetsLoaded"
        const val ACTIVITY_DETAIL_ASSETS_GAVE_UP = "Activity: DetailAssetLoadGaveUp"
        const val ACTIVITY_DETAIL_ASSET_FAILURE = "Activity: DetailAssetLoadFailure"
        const val ACTIVITY_VIEW_DETAIL = "Activity: ViewDetail"
        /**
         * Lowercase source values, not event names.
         */
        const val ACTIVITY_SOURCE_INBOX = "inbox"
        const val ACTIVITY_SOURCE_PUSH = "push"
        const val ACTIVITY_SOURCE_DETAIL = "detail"
        const val PROMPT_ADD_PHOTOS_REMINDER_SCHEDULED = "Prompt: AddPhotosReminderScheduled"
        const val PROMPT_ADD_PHOTOS_REMINDER_TAPPED = "Prompt: AddPhotosReminderTapped"
        const val PROMPT_ADD_PHOTOS_REMINDER_CANCELED = "Prompt: AddPhotosReminderCanceled"

        const val ADD_PHOTOS_ZOOM_OUT = "PhotoPicker: ZoomOut"
        const val ADD_PHOTOS_ZOOM_IN = "PhotoPicker: ZoomIn"
        const val ADD_PHOTOS_REMOVE = "PhotoPicker: ConfirmRemoval"
        const val ADD_PHOTOS_REMOVE_TAPPED = "PhotoPicker: ShowRemoveConfirmation"
        const val ADD_PHOTOS_REMOVE_CANCEL = "PhotoPicker: CancelRemoval"
        const val ADD_PHOTOS_REMOVE_ERROR = "PhotoPicker: RemoveError"
        const val ADD_PHOTOS_VIEW = "PhotoPicker: View"
        const val ADD_PHOTOS_LEAVE = "PhotoPicker: Leave"
        const val PHOTO_PICKER_ADD_PHOTOS = "PhotoPicker: BulkSelect"
        const val PHOTO_PICKER_SAVE_PHOTOS = "PhotoPicker: Save"
        const val PHOTO_PICKER_REVIEW_CLIPS = "PhotoPicker: ReviewClips"
        const val PHOTO_PICKER_SHOW_REVIEW_CLIPS_PROMPT = "PhotoPicker: ShowReviewClipsPrompt"
        const val ALBUM_ACTION_SELECT_ALL = "PhotoPicker: SelectAll"
        const val ALBUM_ACTION_UNSELECT = "PhotoPicker: Deselect"
        const val ALBUM_ACTION_APPLY_AUTO = "PhotoPicker: ApplyAutoAdd"
        const val ALBUM_ACTION_DO_NOT_APPLY_AUTO = "PhotoPicker: DoNotApplyAuto"
        const val ALBUM_ACTION_REMOVE_AUTO_CLICKED = "PhotoPicker: RemoveAutoClicked"
        const val ALBUM_ACTION_REMOVE_AUTO_APPLIED = "PhotoPicker: DisableAutoAdd"

        /**
         * The line break inside the declaration does not change the value, which is the single
         * string "SuggestedLocalAssets".
         */
        const val NETWORK_SUGGESTION =
            "SuggestedLocalAssets"
        const val INVITE_CONTRIBUTOR_MEMBER_DIALOG_SHOW = "InviteContributorDialog: Show"
        const val INVITE_CONTRIBUTOR_MEMBER_DIALOG = "InviteContributorDialog"
        const val INVITE_CONTRIBUTOR_MEMBER_DIALOG_INVITE = "InviteContributorDialog: Invite"
        const val INVITE_CONTRIBUTOR_MEMBER_DIALOG_DISMISS = "InviteContributorDialog: Dismiss"

        const val UNSAFE_DEEPLINK_VIEW = "UnsafeDeepLink: View"
        const val UNSAFE_DEEPLINK_OPEN_APP = "UnsafeDeepLink: OpenApp"
        const val UNSAFE_DEEPLINK_MAYBE_LATER = "UnsafeDeepLink: MaybeLater"

        val PROMO_FOCUS_GENERIC = "Generic"
        val PROMO_FOCUS_SMART_ADD = "SmartAdd"
        val PROMO_FOCUS_RENEW = "Renew"
        val PROMO_FOCUS_PLAYLISTS = "Playlists"
        val PROMO_FOCUS_SUPPORT = "Support"
    }
}
