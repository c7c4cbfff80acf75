/*
 * Formats each log record once and fans it out to logcat, Crashlytics and the S3 stream, applying
 * separate level checks and rate limits to each. The path runs from the level wrappers through
 * log, which trims the tag and hands the record to the shared LogBuffer. That buffer calls
 * handleLogRecord, which prefixes a timestamp and calls dispatch. dispatch picks the Crashlytics
 * path, then writes to logcat and passes the record to logRateLimited and logToAnalytics. init
 * must run first: it sets application, builds the S3Logger, and only then turns on loggingEnabled.
 */
package com.rendania.frame.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RateLimiter;
import kotlin.Unit;

/**
 * Sends log messages to logcat, Crashlytics and the S3 log stream.
 */
public class AppLog
{
    /*
     * Following Android convention, levels are defined:
     * Most verbose                VERBOSE (2)
     *                             DEBUG   (3)
     *                             INFO    (4)
     *                             WARN    (5)
     *                             ERROR   (6)
     *                             ASSERT  (7)
     * Least verbose
     */
    public static Application  application;

    /**
     * Checked only in logRateLimited, so records sent through logNow reach logToAnalytics at any
     * level.
     */
    public static int minLevel = Log.DEBUG;                    // Levels below this are not sent to the S3 log stream.
    /**
     * Compared in dispatch. Until init replaces it, every level passes, because VERBOSE is the
     * lowest level.
     */
    public static int reportMinLevel = Log.VERBOSE;            // Levels below this are not reported to Crashlytics. Set in init().

    /**
     * JSON key passed to every S3Logger call and every analytics event. After init it is
     * "rawlogmessage".
     */
    public static String messageKey = "message"; // Set in init().

    // Cached manifest flags.
    public static Boolean crashlyticsEnabled = null;
    /**
     * For both flags, null means the metadata has not been read yet. After the first read the
     * value is fixed for the process, and a failed read fixes it at false.
     */
    public static Boolean crashlyticsContextLogs = null;

    // Cache for app metadata that has been read.
    public static Map<String, Boolean> metadataCache = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * Uptime of the last rejection event. Because it starts at 0, no event is sent until uptime
     * passes one hour.
     */
    public static long lastCheckMillis = 0;
    /**
     * Turns S3Logger overflows into at most one "rejectedS3LoggerMessage" analytics event per hour
     * of uptime. The rejected JSON itself is not used.
     */
    public static S3Logger.OverflowListener rejectedListener = new S3Logger.OverflowListener()
    {
        @Override
        public void onOverflow(JSONObject event)
        {
            // E.g. with the last check at 1,000,000 ms, an overflow at 4,000,000 (gap 3,000,000)
            // is skipped, while one at 4,700,000 (gap 3,700,000) sends.
            if (SystemClock.uptimeMillis() - getLastCheckMillis() > TimeUnit.HOURS.toMillis(1))
            {
                // Stamped before the send, so a send that throws still waits a full hour before
                // trying again.
                setLastCheckMillis(SystemClock.uptimeMillis());
                try
                {
                    Analytics.getInstance().sendEvent("rejectedS3LoggerMessage", null);
                }
                catch (JSONException e)
                {
                    warnThrowable("S3Logger", "Error logging analytics event", e);
                }
            }
        }
    };

    public static HandlerThread handlerThread = null;
    public static Handler handler = null;
    public static HandlerThread auxHandlerThread = null;
    public static Handler auxHandler = null;

    public static long getLastCheckMillis()
    {
        return lastCheckMillis;
    }

    public static long setLastCheckMillis(final long checkMillis)
    {
        return lastCheckMillis = checkMillis;
    }

    public static void setCrashlyticsDeviceId(final String deviceId)
    {
        // A null id leaves the Crashlytics key untouched but is still logged, as "null".
        if (deviceId != null)
        {
            FirebaseCrashlytics.getInstance().setCustomKey("Device Id", deviceId);
        }
        info("SET_CRASHLYTICS", String.format("Set Crashlytics Device Id: %s", deviceId));
    }

    public static void setCrashlyticsFrameInfo()
    {
        String serialNumber = Config.getSerialNumber();
        // The placeholder serial "unknown" is not written, whereas a null app version is written
        // as "unknown".
        if (!"unknown".equals(serialNumber))
        {
            FirebaseCrashlytics.getInstance().setCustomKey("Frame Serial Number", serialNumber);
        }
        String appVer = Config.getInstance().getAppVersion();
        FirebaseCrashlytics.getInstance().setCustomKey("App Version", (appVer != null ? appVer : "unknown"));
        FirebaseCrashlytics.getInstance().setCustomKey("Build Version", Build.VERSION.INCREMENTAL);
        info("SET_CRASHLYTICS", String.format("Set Crashlytics Frame serial number: %s", serialNumber));
    }

    /**
     * The first call reads USE_CRASHLYTICS from the manifest metadata. Later calls return the
     * stored value, including the false set by resetCrashlyticsEnabled.
     */
    public static boolean isCrashlyticsEnabled(Context context)
    {
        if (crashlyticsEnabled == null)
        {
            crashlyticsEnabled = readBooleanMetadata(context, "USE_CRASHLYTICS");
        }
        return crashlyticsEnabled;
    }

    public static boolean isCrashlyticsContextLogsEnabled(Context context)
    {
        if (crashlyticsContextLogs == null)
        {
            crashlyticsContextLogs = readBooleanMetadata(context, "USE_CRASHLYTICS_CONTEXT_LOGS");
        }
        return crashlyticsContextLogs;
    }

    /**
     * Every level wrapper funnels into log with a fixed Android priority. Only verbose, warn and
     * error have throwable variants.
     */
    public static void verbose(final String tag, final String message)
    {
        log(Log.VERBOSE, tag, message, null);
    }

    public static void verboseThrowable(final String tag, final String message, final Throwable throwable)
    {
        log(Log.VERBOSE, tag, message, throwable);
    }

    public static void debug(final String tag, final String message)
    {
        log(Log.DEBUG, tag, message, null);
    }

    public static void info(final String tag, final String message)
    {
        log(Log.INFO, tag, message, null);
    }

    public static void warn(final String tag, final String message)
    {
        log(Log.WARN, tag, message, null);
    }

    public static void warnThrowable(final String tag, final String message, final Throwable throwable)
    {
        log(Log.WARN, tag, message, throwable);
    }

    public static void error(final String tag, final String message)
    {
        log(Log.ERROR, tag, message, null);
    }

    public static void errorThrowable(final String tag, final String message, final Throwable throwable)
    {
        log(Log.ERROR, tag, message, throwable);
    }

    /* Utilities */


    public static boolean loggingEnabled = false;

    /** Adds the frame and user ids to the S3 log stream entries. */
    public static void setIdentifiers(String frameId, String userId)
    {
        // Before init, identifiers are dropped, not queued. A null id skips its update.
        if (!loggingEnabled) { return;}

        if (frameId != null)
        {
            S3Logger.updateStickyInfo("frameid", frameId);
        }

        if (userId != null)
        {
            S3Logger.updateStickyInfo("userid", userId);
        }
    }

    /**
     * Builds the S3Logger so each entry carries the device id under both "installationid" and
     * "deviceid". init calls this before setting loggingEnabled.
     */
    public static void initAnalytics(Context context, String deviceId)
    {
        Map<String, Object> event = new HashMap<>();
        event.put("installationid", deviceId);
        event.put("deviceid", deviceId);

        S3Logger.ExtraFieldsFormatter formatter = new S3Logger.ExtraFieldsFormatter(event);

        S3Logger.getBuilder(context)
                .setMaxLogBytes(20000000) // Max bytes
                .setMaxLogFiles(10) // Number of files
                .setOverflowListener(rejectedListener) // Hourly analytics if we start rejecting records
                .setFormatter(formatter) // Extra fields added to each log entry
                .build();
    }

    /**
     * Order matters: the S3Logger is built before loggingEnabled turns on. Until then,
     * setIdentifiers, logToAnalytics and logAnalyticsEvent return early.
     */
    public static void init(Application app, int reportMinLevel, String deviceId)
    {
        AppLog.application = app;
        AppLog.reportMinLevel = reportMinLevel;
        messageKey = "rawlogmessage";

        initAnalytics(app, deviceId);
        loggingEnabled = true;
    }

    /** @return boolean. True if the calling thread is the UI thread. */
    public static boolean isMainThread()
    {
        // When mainThreadOverride is non-null, it replaces the main looper's thread in the
        // comparison.
        Thread mainThread = mainThreadOverride == null ?
                                Looper.getMainLooper().getThread() :
                                mainThreadOverride;
        return Thread.currentThread() == mainThread;
    }

    /** @see #isMainThread()
     *  @return boolean. True if the calling thread is the UI thread.
     */
    public static boolean isOnMainThread()
    {
        // Unlike isMainThread, a false result also logs an AssertionError that names the current
        // thread.
        return checkTrue(isMainThread(), "must be on main thread not " + Thread.currentThread());
    }

    /** checkTrue - Checks boolean 'expected' and if false, assertFails.
     *  @param expected boolean. If false, check fails and is logged.
     *  @param message String. Message to be logged. Ignored if expected is true.
     */
    public static boolean checkTrue(final boolean expected, final String message)
    {
        if (!expected) assertFail(message);
        return expected;
    }

    /** assertFail - logs an assertion failure with the specified failureMessage.
     *  @param failureMessage Object - Message describing reason for assertion failure.
     *                        Usually a String, but Objects are accepted.
     */
    public static void assertFail(final Object failureMessage)
    {
        // failureMessage must be non-null, because toString is called on it below. The trimmed
        // trace starts at the caller, so checkTrue failures show checkTrue as the top frame.
        AssertionError error = new AssertionError(failureMessage);
        StackTraceElement[] oldTrace = error.getStackTrace();
        error.setStackTrace(Arrays.copyOfRange(oldTrace, 1, oldTrace.length)); // Drop the assertFail frame.
        // Logged at ERROR with the error attached, so dispatch may record it in Crashlytics.
        errorThrowable("AssertionFailure", failureMessage.toString(), error);
    }

    public static Thread mainThreadOverride = null;

    // A timer that records split times and logs them.
    public static class SplitTimer
    {
        /**
         * Wall-clock start, moved only by reset.
         */
        public long startMillis;
        public String name;

        /**
         * Holds (thread name plus checkpoint, wall-clock time) pairs, oldest first, capped at 20
         * by addSplit. The list's own monitor guards it.
         */
        public final LinkedList<Pair<String, Long>> splits = new LinkedList<>();

        public SplitTimer(final String timerName)
        {
            name = timerName;
            startMillis = System.currentTimeMillis();
        }

        public String getName()
        {
            return name;
        }

        /**
         * Set only by dump. reset leaves it unchanged, and finalize checks it.
         */
        public boolean finished;
        public boolean isFinished()
        {
            return finished;
        }

        /**
         * E.g. start 1000, splits "main: a" at 1050 and "main: b" at 1120, now 1200 gives "Timed X
         * @ 200 ms  - main: a: 50 ms - main: b: 70 ms", with a double space after the total.
         */
        public void dump(final int logLevel, final String tag, final String prefix)
        {
            final long now = System.currentTimeMillis();
            final long totalElapsedMillis = now - startMillis;

            // Each interval is measured from the previous split; the first is measured from
            // startMillis.
            long lastStopMillis = startMillis;
            StringBuilder splitSummary = new StringBuilder();
            if (prefix != null)
            {
                splitSummary.append(prefix).append(": ");
            }
            splitSummary.append("Timed ").append(name).append(" @ ").append(totalElapsedMillis).append(" ms ");
            synchronized (splits)
            {
                for (Pair<String, Long> split : splits)
                {
                    splitSummary.append(" - ").append(split.first).append(": ").append(split.second - lastStopMillis).append(" ms");
                    lastStopMillis = split.second;
                }

                // Splits are cleared but startMillis is kept, so a later dump still reports the
                // total from the original start.
                splits.clear();
            }
            log(logLevel, tag, splitSummary.toString(), null);
            finished = true;
        }

        public void dumpDebug(final String tag)
        {
            dump(Log.DEBUG, tag, null);
        }

        public void addSplit(String checkpoint)
        {
            Thread thread = Thread.currentThread();
            synchronized (splits)
            {
                final String threadLabel = thread.getName();
                splits.add(Pair.create(threadLabel + ": " + checkpoint, System.currentTimeMillis()));
                // Past 20 entries the oldest is dropped. The first interval that dump reports then
                // also spans the dropped checkpoints.
                if (splits.size() > 20)
                {
                    splits.removeFirst();
                }
            }
        }

        public void reset()
        {
            synchronized (splits)
            {
                startMillis = System.currentTimeMillis();
                splits.clear();
            }
        }

        @Override
        public void finalize() throws Throwable
        {
            // Only timers never dumped are reported. VERBOSE is below the default minLevel, so by
            // default the report reaches logcat but not the S3 stream.
            if (!finished)
            {
                dump(Log.VERBOSE, "SplitTimer", "Unlogged SplitTimer caught by finalizer");
            }
            super.finalize();
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }

    // This method can be run from any thread (via logger.log).
    public static void log(final int logLevel, final String tag, final String msg, final Throwable ex)
    {
        // Tags are cut to at most 23 characters.
        String trimmedTag = tag.length() > 23 ? tag.substring(0, 23) : tag;
        // tag must be non-null, since length() is called on it above. E.g. a 30-character tag is
        // passed on as its first 23 characters.
        logger.add(logLevel, trimmedTag, msg, ex);
    }

    /**
     * Every record from log passes through this buffer, which calls handleLogRecord with the
     * record and a rollup count.
     */
    public static final LogBuffer logger = new LogBuffer(AppLog::handleLogRecord);

    // Processes a record handed over by logger.
    public static Unit handleLogRecord(LogBuffer.LogLine logLine, Integer countRollup)
    {
        // Uses the timestamp stored in the LogLine, so logcat, Crashlytics and S3 all carry the
        // same time for one record.
        long timeNow = logLine.getTimestamp();
        // Analytics event lines get no prefix. Others get e.g. "[12345] " in front of the message.
        String logPrefix = "AnalyticsEvent".equals(logLine.getTag()) ?
                "" :
                "[" + timeNow + "] ";

        dispatch(timeNow, logLine.getPriority(), logLine.getTag(), logPrefix + logLine.getMessage(),
                logLine.getThrowable(), countRollup);
        // The Unit return type lets this serve as the Kotlin function handed to LogBuffer.
        return null;
    }

    /**
     * Each warned flag makes its limiter emit one notice per run of rejections. The flag is
     * cleared when a record passes.
     */
    public static boolean lineLimitWarned = false;
    public static final RateLimiter lineLimiter = new RateLimiter(50L, 200L);
    public static boolean byteLimitWarned = false;
    public static final RateLimiter byteLimiter = new RateLimiter(1000000L, 4L);
    public static final RateLimiter hourlyLimiter = new RateLimiter(2, TimeUnit.HOURS.toMillis(1));

    public static void dispatch(final long timeNow, final int logLevel, final String tag, final String msg, final Throwable ex, int countRollup)
    {
        // Crashlytics is skipped when init has not set application, the level is below
        // reportMinLevel, the manifest flag is off, or the demo mode ordinal is nonzero. Such
        // records go only to logcat and the S3 path.
        if (application == null
                || logLevel < reportMinLevel
                || !isCrashlyticsEnabled(application)
                || Config.getInstance().getDemoModeOrdinal() != 0)
        {
            logToLogcat(logLevel, tag, msg, ex, countRollup);
            logRateLimited(timeNow, logLevel, tag, msg, ex);
            return;
        }
        // Send to Crashlytics.
        try
        {
            if (isCrashlyticsContextLogsEnabled(application))
            {
                // Context logs carry the tag, rollup note and any stack trace, all built by
                // formatTagged.
                FirebaseCrashlytics.getInstance().log(formatTagged(tag, msg, ex, countRollup));
            }
            // Record exceptions logged at ERROR or above.
            if (logLevel >= Log.ERROR && ex != null
                    && (isCrashlyticsContextLogsEnabled(application) || hourlyLimiter.tryAcquire(1)))
            {
                // With context logs off, exceptions are recorded only as hourlyLimiter allows.
                // With them on, every exception at ERROR or above is recorded. A WARN with an
                // exception is never recorded.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // Logcat is written after the Crashlytics calls, so a failed Crashlytics call skips
            // this line and lands in the catch below.
            logToLogcat(logLevel, tag, msg, ex, countRollup);
        }
        catch (IllegalStateException ie)
        {
            // An IllegalStateException from Crashlytics still lets the record reach logcat and the
            // S3 path.
            logToLogcat(logLevel, tag, msg, ex, countRollup);
        }
        logRateLimited(timeNow, logLevel, tag, msg, ex);
    }

    /**
     * E.g. tag "Net", msg "down", countRollup 3 and no throwable gives "Net: down (and 2 other
     * logs)". A throwable adds ": " plus its toString, then " - " plus its stack trace.
     */
    public static String formatTagged(String tag, String msg, Throwable ex, int countRollup)
    {
        StringBuilder message;
        if (tag != null)
        {
            message = new StringBuilder(tag.length() + 2+ msg.length());
            message.append(tag).append(": ").append(msg);
        }
        else
        {
            message = new StringBuilder(msg);
        }
        // A rollup of 0 or 1 adds no note.
        if (countRollup > 1)
        {
            message.append(" (and ").append(countRollup - 1).append(" other logs)");
        }
        if (ex != null)
        {
            message.append(": ").append(ex).append(" - ").append(Log.getStackTraceString(ex));
        }
        return message.toString();
    }

    public static String formatMessage(final String msg, final Throwable ex, final int countRollup)
    {
        // Used for logcat, where Log.println already carries the tag.
        return formatTagged(null, msg, ex, countRollup);
    }

    /**
     * Log the given message to the backend log aggregator, possibly rejecting it because of rate limiting.
     */
    public static void logRateLimited(final long timeNow, final int logLevel, final String tag, final String msg, final Throwable ex)
    {
        // Levels below minLevel are not sent.
        if (logLevel < minLevel)
        {
            return;
        }
        // Applies before any byte accounting, so a rejected line costs nothing from byteLimiter.
        if (!lineLimiter.tryAcquire(1))
        {
            if (!lineLimitWarned)
            {
                // Report directly, not through log(), to avoid recursion.
                logNow(Log.VERBOSE, "Log", "Over log lines rate limit.", null);
            }
            // The flag stays set through a run of rejections, so only the first rejected line
            // emits the notice.
            lineLimitWarned = true;
            return;
        }
        lineLimitWarned = false;

        logToAnalytics(timeNow, logLevel, tag, msg, ex);
    }

    /**
     * Log now without going through the rate limiter.
     */
    public static synchronized void logNow(int logLevel, String tag, String msg, Throwable ex)
    {
        // Bypasses only minLevel and the line limiter. It still passes through the loggingEnabled,
        // opt-in and byte limit checks, and takes the current wall-clock time.
        logToAnalytics(System.currentTimeMillis(), logLevel, tag, msg, ex);
    }

    /**
     * Log to the S3 log stream, unless logging is disabled or the user has not opted in.
     */
    public static synchronized void logToAnalytics(long timeNow,
                                                   int logLevel,
                                                   String tag,
                                                   String msg,
                                                   Throwable ex)
    {
        // Both checks drop the record silently, with no rate-limit notice.
        if (!loggingEnabled) return;
        if (!Analytics.getInstance().isOptedIn()) return;

        //Estimate messy JSON length as a buffer for escaped chars.
        if (!byteLimiter.tryAcquire((msg.length() + 300)/10))
        {
            // The cost above uses integer division: a 200-character message costs (200 + 300) / 10
            // = 50, and an empty one costs 30.
            if (!byteLimitWarned)
            {
                // Written straight to S3Logger, not through log, so the notice cannot loop back
                // through dispatch.
                S3Logger.warning(timeNow, messageKey, "Over log bytes rate limit.");
            }
            byteLimitWarned = true;
            return;
        }
        byteLimitWarned = false;
        // The method is synchronized, so no other synchronized caller can change log_tag between
        // this update and the write below.
        S3Logger.updateStickyInfo("log_tag", tag);

        // Each level maps to the matching S3Logger call, using the WithTrace variant when a
        // throwable is present.
        switch(logLevel)
        {
            case Log.VERBOSE:
                if (ex != null)
                {
                    S3Logger.verboseWithTrace(timeNow, messageKey, msg, ex);
                }
                else
                {
                    S3Logger.verbose(timeNow, messageKey, msg);
                }
                break;
            case Log.DEBUG:
                if (ex != null)
                {
                    S3Logger.debugWithTrace(timeNow, messageKey, msg, ex);
                }
                else
                {
                    S3Logger.debug(timeNow, messageKey, msg);
                }
                break;
            case Log.INFO:
                if (ex != null)
                {
                    S3Logger.infoWithTrace(timeNow, messageKey, msg, ex);
                }
                else
                {
                    S3Logger.info(timeNow, messageKey, msg);
                }
                break;
            case Log.WARN:
                if (ex != null)
                {
                    S3Logger.warningWithTrace(timeNow, messageKey, msg, ex);
                }
                else
                {
                    S3Logger.warning(timeNow, messageKey, msg);
                }
                break;
            case Log.ERROR:
                if (ex != null)
                {
                    S3Logger.errorWithTrace(timeNow, messageKey, msg, ex);
                }
                else
                {
                    S3Logger.error(timeNow, messageKey, msg);
                }
                break;
            case Log.ASSERT:
                // ASSERT records are not sent to the S3 stream.
                break;
            default:
                // Any priority outside VERBOSE through ASSERT throws.
                throw new RuntimeException("missing priority " + logLevel);
        }
    }

    public static void logToLogcat(final int logLevel, final String tag, final String msg, final Throwable ex, int countRollup)
    {
        Log.println(logLevel, tag, AppLog.formatMessage(msg, ex, countRollup));
    }

    public static boolean readBooleanMetadata(Context context, String key)
    {
        // Only successful reads are cached. Failures return false and are retried on the next
        // call.
        Boolean meta = metadataCache.get(key);
        if (meta != null)
        {
            return meta;
        }
        else
        {
            try
            {
                // Pull the boolean metadata from AndroidManifest.xml file and cache it.
                ApplicationInfo app = null;
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null)
                {
                    app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    BaseBundle bundle = (app != null) ? app.metaData : null;
                    if (bundle != null)
                    {
                        // A key missing from the bundle reads as false, and that false is cached.
                        meta = bundle.getBoolean(key, false);
                        metadataCache.put(key, meta);
                        return meta;
                    }
                }
                // Reached when the package manager or metaData is null. The method then returns
                // false without caching.
                error("Log", "Null packageManager " + packageManager + " or ApplicationInfo metaData " + app);
            }
            catch (PackageManager.NameNotFoundException npe)
            {
                error("Log", "Can't find our own package " + context.getPackageName());
            }
            catch (RuntimeException e)
            {
                errorThrowable("Log", "problem getting package info", e);
            }
            return false;
        }
    }

    public static void resetCrashlyticsEnabled()
    {
        // Sets false rather than null, so isCrashlyticsEnabled returns false without reading the
        // metadata again.
        crashlyticsEnabled = false;
    }

    /**
     * Used to log events of interest via the S3 logging stream.
     * @param eventName String - event type.
     * @param eventData Map - a map containing the data in the event.
     * @param mustSend  boolean - unused.
     * @param batch     boolean - unused.
     */
    public static synchronized void logAnalyticsEvent(final String eventName,
                                                      final Map<String,?> eventData,
                                                      final boolean mustSend,
                                                      final boolean batch)
    {
        // mustSend and batch are not read.
        if (!loggingEnabled) { return; }

        JSONObject json = new JSONObject();
        try
        {
            // The event goes out under messageKey with the value "AnalyticsEvent", mirroring the
            // tag that handleLogRecord leaves unprefixed.
            json.put(messageKey, "AnalyticsEvent");
            json.put("event", eventName);
            if (eventData != null)
            {
                // Properties are stored as the map's toString, not as nested JSON.
                json.put("properties", eventData.toString());
            }
            json.put("timestamp", System.currentTimeMillis());
            // Enqueued directly, so no opt-in check and no line or byte limiter apply here.
            S3Logger.enqueue(json);
        }
        catch (JSONException e)
        {
            // A JSONException is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
