/*
 * Collects log entries as JSON objects from any thread, writes them in batches on one background
 * worker thread into gzip files in a private app directory, and periodically uploads those files.
 * Callers enqueue entries through the static level methods. The worker drains the bounded queue,
 * stamps each entry with formatted time, formatter fields and sticky key/value pairs, and appends
 * it as one line of the current file. On its schedule the worker asks a preflight endpoint for a
 * presigned URL and PUTs the whole file set there. All state is static, set once by the first
 * Builder.build() call, and shared between the worker and callers under a single lock object.
 */
package com.rendania.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogFileSet;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.util.Pair;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Queues JSON log entries, writes them from a background thread into gzip
 * files in a private directory and uploads those files to S3 at an interval.
 */
public class S3Logger {
    /**
     * Strategy that shapes every stored entry: it names the JSON key for the level, adds fields on
     * the worker thread, and decides whether maybeUploadToS3 may upload at all.
     */
    public interface LogFormatter {
        String getLevelKey();

        /**
         * When this returns false, maybeUploadToS3 returns false straight away, so files are
         * written and trimmed but never sent.
         */
        boolean isUploadAllowed();

        /**
         * Called once per entry inside writeBatch, after timestamp, level and tag are set and
         * before sticky info, so its keys replace a tag of the same name but are themselves
         * replaced by sticky keys.
         */
        void addFields(JSONObject json) throws JSONException;
    }

    /**
     * Invoked on the enqueuing thread, not the worker, whenever the 5000-entry queue is full and
     * the entry is dropped.
     */
    public interface OverflowListener {
        void onOverflow(JSONObject log);
    }
    /**
     * A set of log info that is just a simple level based log
     */
    public static class LevelFormatter implements LogFormatter {
        /**
         * When false, addFields adds nothing and entries carry only timestamp, level and the
         * tagged message plus sticky info.
         */
        private final boolean includeAppInfo;

        public LevelFormatter(boolean includeAppInfo) {
            this.includeAppInfo = includeAppInfo;
        }

        @Override
        public boolean isUploadAllowed() {
            return true;
        }

        /**
         * Version values come from the static fields filled by the S3Logger constructor, so they
         * stay "" and 0 until an instance has been built.
         */
        public void addFields(JSONObject json) throws JSONException {
            if (includeAppInfo) {
                json.put("appversionname", getVersionName());
                json.put("devicemodel", Build.MODEL);
                json.put("appversioncode", Integer.toString(getVersionCode()));
                json.put("androidversioncode", Integer.toString(Build.VERSION.SDK_INT));
            }
        }

        public String getLevelKey() {
            return "level";
        }
    }
    /**
     * A set of log info that also includes the fields of a map.
     */
    public static class ExtraFieldsFormatter implements LogFormatter {
        /**
         * Copied key by key into every entry after the fixed device fields, so a map key such as
         * "devicemodel" replaces the built-in value.
         */
        private final Map<String, Object> extraFields;

        public ExtraFieldsFormatter(Map<String, Object> extraFields) {
            this.extraFields = extraFields;
        }

        @Override
        public boolean isUploadAllowed() {
            return false;
        }

        /**
         * Version code is stored as a number here, while osversion is stored as a string.
         */
        public void addFields(JSONObject json) throws JSONException {
            json.put("appversionname", getVersionName());
            json.put("devicemodel", Build.MODEL);
            json.put("appversion", getVersionCode());
            json.put("devicename", Build.BRAND);
            json.put("osversion", Integer.toString(Build.VERSION.SDK_INT));

            // A null map is allowed and simply adds no extra keys.
            if (extraFields != null) {
                for (Map.Entry<String, Object> field : extraFields.entrySet()) {
                    json.put(field.getKey(), field.getValue());
                }
            }
        }

        public String getLevelKey() {
            return "loglevel";
        }
    }
    /**
     * Gathers settings for the single S3Logger instance; its values only take effect on the first
     * successful build().
     */
    public static class Builder {
        private final Context context;
        /**
         * Seconds between successful uploads; default 3600, raised to at least 5 in build().
         */
        private int uploadIntervalSeconds = 60 * 60;
        private int flushIntervalSeconds = 20 * 60;
        private HashMap<String, String> stickyInfo = new HashMap<String, String>();
        /**
         * Byte budget for stored logs; it also sets the early-upload threshold (a tenth of it) and
         * the HTTP upload timeout (one hundred-thousandth of it in seconds).
         */
        private int maxLogBytes = 10_000_000;
        private int maxLogFiles = 25;
        private OverflowListener overflowListener;
        private LogFormatter formatter = new LevelFormatter(false);
        private String filePrefix = "";
        private APIClient apiClient;

        /**
         * Keeps the application context so the long-lived static logger does not hold an Activity
         * or other short-lived context.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }
        public Builder setFormatter(LogFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setFlushIntervalSeconds(int flushIntervalSeconds) {
            this.flushIntervalSeconds = flushIntervalSeconds;
            return this;
        }

        /**
         * Clamps settings, then creates the singleton with double-checked locking on the class;
         * the volatile instance field makes the fully built object visible to other threads.
         */
        public S3Logger build() {
            System.out.println("s3logger: initializing");
            // Floors: upload interval 5 s, flush interval 0 (0 turns off the idle stop of the
            // worker), byte budget 1000.
            if (this.uploadIntervalSeconds < 5) {
                this.uploadIntervalSeconds = 5;
            }
            if (this.flushIntervalSeconds < 0) {
                this.flushIntervalSeconds = 0;
            }
            if (this.maxLogBytes < 1000) {
                this.maxLogBytes = 1000;
            }
            // If an instance already exists, every setting in this builder is ignored and the
            // existing logger is returned.
            if (getInstance() == null) {
                synchronized (S3Logger.class) {
                    if (getInstance() == null) {
                        setInstance(new S3Logger(
                                this.context,
                                this.uploadIntervalSeconds,
                                this.flushIntervalSeconds,
                                this.stickyInfo,
                                this.maxLogBytes,
                                this.maxLogFiles,
                                this.overflowListener,
                                this.apiClient,
                                this.filePrefix,
                                this.formatter
                        ));
                    }
                }
            }
            return getInstance();
        }

        public Builder setOverflowListener(OverflowListener listener) {
            this.overflowListener = listener;
            return this;
        }

        public Builder setMaxLogBytes(int maxLogBytes) {
            this.maxLogBytes = maxLogBytes;
            return this;
        }

        public Builder setMaxLogFiles(int maxLogFiles) {
            this.maxLogFiles = maxLogFiles;
            return this;
        }
    }
    /**
     * Singleton created by Builder.build(); the constructor copies all settings into the static
     * fields below, which the static API reads directly.
     */
    private static volatile S3Logger instance;
    private static volatile Builder builder;
    /**
     * Application context used to locate log directories and to read package info.
     */
    private static Context context;
    private static int uploadIntervalSeconds;
    private static int flushIntervalSeconds;
    private static LogFormatter formatter = new LevelFormatter(false);
    private static String filePrefix = "";
    private static SimpleDateFormat dateFormat;
    
    // Thread to process the logs.
    private static Thread worker = null;
    private static volatile boolean running;
    /**
     * Bounded hand-off between caller threads and the worker; offer() never blocks, so a full
     * queue drops the entry instead of stalling the caller.
     */
    private static LinkedBlockingQueue<JSONObject> queue = new LinkedBlockingQueue<JSONObject>(5000);
    /**
     * Times below are seconds of SystemClock.elapsedRealtime(), which keeps counting through sleep
     * and ignores wall-clock changes.
     */
    private static long nextUploadTime;
    private static long lastUploadCheck = 0;
    private static long lastFlushTime = 0;
    private static File logFile;
    private static PrintStream logStream;
    /**
     * Guards logFile and logStream, which the worker writes and which prepareUpload,
     * closeLogStream and the stream check also touch.
     */
    private static final Object lock = new Object();
    private static OverflowListener overflowListener;

    private static int maxLogBytes = 0;
    private static int maxLogFiles = 0;
    private static HashMap<String, String> stickyInfo = null;

    private static APIClient apiClient = null;
    
    private static String versionName = "";
    private static int versionCode = 0;

    /**
     * Assigns the static configuration, reads the package's version, and starts the worker, so
     * logging begins as soon as build() returns.
     */
    private S3Logger(Context appContext, int uploadIntervalSeconds,
                     int flushIntervalSeconds,
                     HashMap<String, String> stickyInfo,
                     int maxLogBytes,
                     int maxLogFiles,
                     OverflowListener overflowListener,
                     APIClient apiClient,
                     String filePrefix,
                     LogFormatter formatter) {
        this.context = appContext;
        this.uploadIntervalSeconds = uploadIntervalSeconds;
        this.flushIntervalSeconds = flushIntervalSeconds;
        this.stickyInfo = stickyInfo;
        this.maxLogBytes = maxLogBytes;
        this.maxLogFiles = maxLogFiles;
        this.overflowListener = overflowListener;
        this.apiClient = apiClient;
        this.filePrefix = filePrefix;
        this.formatter = formatter;
        // Pattern renders epoch milliseconds as local time with millis and a numeric zone offset,
        // always with US digits.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        // If the package lookup fails, the exception is swallowed and versionName and versionCode
        // keep their defaults of "" and 0.
        PackageManager manager = this.context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        Log.d("S3LOGGER", "starting s3logger");
        startWorker();
    }

    /**
     * time is in epoch milliseconds: writeBatch later formats that number as a date. The entry is
     * only queued here; formatting and disk writes happen on the worker.
     */
    public static void info(long time, String tag, Object msg) {
        writeEntry(tag, msg, "info", time);
    }

    public static void warning(long time, String tag, Object msg) {
        writeEntry(tag, msg, "warning", time);
    }

    public static void verbose(long time, String tag, Object msg) {
        writeEntry(tag, msg, "verbose", time);
    }

    public static void debug(long time, String tag, Object msg) {
        writeEntry(tag, msg, "debug", time);
    }

    public static void error(long time, String tag, Object msg) {
        writeEntry(tag, msg, "error", time);
    }

    /**
     * The stack trace is appended after a newline into the message string; the entry still ends up
     * on one line because JSON text escapes newlines.
     */
    public static void infoWithTrace(long time, String tag, String msg, Throwable e) {
        info(time, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void warningWithTrace(long time, String tag, String msg, Throwable e) {
        warning(time, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void debugWithTrace(long time, String tag, String msg, Throwable e) {
        debug(time, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void errorWithTrace(long time, String tag, String msg, Throwable e) {
        error(time, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void verboseWithTrace(long time, String tag, String msg, Throwable e) {
        verbose(time, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    /**
     * Sticky changes travel through the same queue as log entries, so the map is only modified on
     * the worker and entries queued earlier keep the old values.
     */
    public static void updateStickyInfo(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("update-sticky-info", true);
            json.put("key", key);
            json.put("msg", value);
            enqueue(json);
        } catch (JSONException e) {}
    }

    /**
     * The tag becomes the JSON key and the message its value, so two entries with different tags
     * have different key sets.
     */
    private static void writeEntry(String tag, Object message, String level, long time) {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", time);
            // The level key is read from the formatter current at enqueue time, while addFields
            // uses whatever formatter is current when the worker writes the entry.
            json.put(formatter.getLevelKey(), level);
            json.put(tag, message);
            enqueue(json);
        } catch (JSONException e) {}
    }

    /**
     * Package-private entry point used by the level methods and sticky updates; it never blocks
     * the caller.
     */
    static void enqueue(JSONObject json) {
        // Revives a worker that has exited, for example after the idle flush interval stopped it;
        // a null worker is only started by the constructor or stopWorker.
        if (worker != null && !worker.isAlive()) {
            startWorker();
        }
        // With 5000 entries pending, offer returns false and the entry is handed to the listener
        // instead of being stored.
        if (queue.offer(json) == false && overflowListener != null) {
            overflowListener.onOverflow(json);
        }
    }

    /**
     * Android's getDir adds an "app_" prefix on disk, so prefix "tsvc_" ends up in a separate
     * directory from the unprefixed "s3logs" one.
     */
    private static File getLogDir() {
        return context.getDir(filePrefix + "s3logs", Context.MODE_PRIVATE);
    }

    /**
     * In-process check run by prepareUpload: any file that cannot be opened as gzip is deleted
     * before the set is measured.
     */
    private static void deleteInvalidLogFiles() {
        File[] files = getLogDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (isValidGzip(file)) {
                    Log.i("S3LOGGER", "File is valid: " + file.getName());
                } else {
                    Log.w("S3LOGGER", "Successfully " + file.delete() + " deleted invalid gzip file " + file);
                }
            }
        }
    }

    /**
     * The GZIPInputStream constructor reads the header, so an empty or truncated-header file
     * throws and counts as invalid; reading one byte also catches a bad first block, but later
     * corruption in the file is not detected.
     */
    private static boolean isValidGzip(File gzipFile) {
        try (FileInputStream fis = new FileInputStream(gzipFile);
             GZIPInputStream gis = new GZIPInputStream(fis);) {
            // A fully empty gzip body returns -1 here and still counts as valid.
            gis.read();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stricter check used before maybeUploadToS3: the external gzip -t test reads the whole file,
     * and any nonzero exit status deletes it.
     */
    private static void deleteInvalidGzipFiles() {
        File[] files = getLogDir().listFiles();
        if (files != null) {
            for (File file : files) {
                ExecHelper.ExecResult result = ExecHelper.exec(
                        "busybox-smp", "gzip", "-t", file.getAbsolutePath()
                );
                if (result.exitStatus != 0) {
                    Log.w("S3LOGGER", "Successfully " + file.delete() + " deleted invalid gzip file " + file + " due to " + result);
                }
            }
        }
    }

    /**
     * Turns queued objects into stored lines on the worker thread; sticky updates are applied in
     * queue order and never written themselves.
     */
    private static void writeBatch(List<JSONObject> list) {
        if (list.isEmpty()) {
            return;
        }
        try {
            for (JSONObject obj : list) {
                try {
                    // Marker objects from updateStickyInfo only change the map; continue skips
                    // writing them to the file.
                    if (obj.has("update-sticky-info")) {
                        stickyInfo.put(obj.getString("key"), obj.getString("msg"));
                        continue;
                    } else {
                        // Replaces the numeric millis with the formatted string; remove then put
                        // keeps a single timestamp key.
                        long time = obj.getLong("timestamp");
                        obj.remove("timestamp");
                        obj.put("timestamp", dateFormat.format(time));
                        formatter.addFields(obj);
                        // Sticky values are written last, so they replace any formatter or tag
                        // field with the same key.
                        if ( !stickyInfo.isEmpty()) {
                            for (String key : stickyInfo.keySet()) {
                                obj.put(key, stickyInfo.get(key));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("S3LOGGER", "jsonexception writing logs: " + e.getMessage());
                }
                // Locking each line keeps prepareUpload and the stream check from closing the
                // stream between the size check and the write.
                synchronized (lock) {
                    // A file is rotated once its on-disk size passes 5,000,000 bytes (2.5 ×
                    // 2,000,000); since only compressed bytes already passed to the file count,
                    // the real size can run somewhat past that.
                    if (logFile == null || logFile.length() > (2.5 * 2_000_000)) {
                        // cycle the file.
                        closeLogStream();
                        logFile = newLogFile();
                    }
                    if (logStream == null) {
                        // FileOutputStream without append truncates, so this must only run on a
                        // freshly created file; closeLogStream nulls logFile for that reason.
                        logStream = new PrintStream(new GZIPOutputStream(new FileOutputStream(logFile), 4096, true));
                    }
                    // One JSON object per line; escaping any raw newline keeps line-based readers
                    // from splitting an entry.
                    logStream.println(obj.toString().replace("\n", "\\n"));
                }
            }
        } catch (IOException e) {
            // After an IO failure the stream is closed and the rest of this batch is not written;
            // the next batch starts a new file.
            Log.e("S3LOGGER", "ioexception writing logs: " + e.getMessage());
            closeLogStream();
        }
    }

    /**
     * Passes maxLogFiles to limitFiles and maxLogBytes to limitBytes on the result, in that order,
     * every time the worker loops.
     */
    private static void applyLimits(LogFileSet logs) {
        logs.limitFiles(maxLogFiles).limitBytes(maxLogBytes);
    }

    /**
     * PUTs the file set to the presigned URL with the Content-MD5 the preflight was given; returns
     * true only for a successful HTTP response, after which the set is deleted.
     */
    private static boolean uploadToS3(LogFileSet logs, String url, String md5) {
        // The call timeout scales with the byte budget: the 10,000,000 default gives 100 s, while
        // a budget under 100,000 gives 0, which OkHttp treats as no timeout.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(maxLogBytes/100000, TimeUnit.SECONDS).build();
        // The body is built by the file set itself, so the bytes sent match those its md5 was
        // computed over.
        RequestBody body = logs.toRequestBody(MediaType.parse("application/gzip"));

        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .header("Content-MD5", md5).build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
        }
        catch (IOException e) {
            Log.d("S3LOGGER","error uploading to s3: "+e);
        }

        if (response != null) {
            // the query of the presigned url carries its signature, so it stays out of the logs
            String logUrl = url.split("\\?", 2)[0];
            // On failure the files are kept, so the worker's retry in ten minutes sends them
            // again.
            if (response.isSuccessful()) {
                Log.d("S3LOGGER", "uploading to s3 successful for: " + logUrl);
                logs.delete(true);
                response.close();
                return true;
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    Log.d("S3LOGGER","uploading to s3 failure for: " + logUrl + " " + responseBody);
                } else {
                    Log.d("S3LOGGER","uploading to s3 failure for: " + logUrl + " NULL response body");
                }
            }
            response.close();
        }
        return false;
    }

    /**
     * Returns a null if there is no data or if the data cannot be gotten.
     * @return the logs to upload and the master md5
     */
    public static synchronized Pair<LogFileSet, String> prepareUpload() {
        // Closing the stream under the lock ends the current file cleanly before files are
        // validated and hashed.
        synchronized (lock) {
            closeLogStream();
            deleteInvalidLogFiles();
        }
        // Always reads the unprefixed "s3logs" set, whatever filePrefix is.
        LogFileSet logs = new LogFileSet(context, "s3logs");
        if (logs.totalBytes() == 0) {
            Log.w("S3LOGGER", "No logs to upload");
            return null;
        } else {
            String md5;
            try {
                md5 = logs.md5();
            } catch (FileNotFoundException e) {
                String message = e.getMessage();
                // A file-descriptor shortage is rethrown rather than treated as bad data, so the
                // logs are not deleted for a system-wide condition.
                if (message != null && message.contains("Too many open files")) {
                    Log.e("S3LOGGER", "Too many open files when uploading logs to S3.", e);
                    throw new IllegalStateException("Too many open files when uploading logs to S3.", e);
                } else {
                    Log.e("S3LOGGER", "Could not get streams for logs, aborting upload and deleting logs", e);
                    logs.delete(false);
                    return null;
                }
            }
            if (md5 == null) {
                Log.e("S3LOGGER", "Could not get MD5 for logs, aborting upload and deleting logs.");
                logs.delete(false);
                return null;
            }
            return new Pair<>(logs, md5);
        }
    }

    /**
     * Closing flushes the gzip trailer; logFile is nulled even when no stream is open, so the next
     * write always opens a new timestamped file instead of truncating the old one.
     */
    private static void closeLogStream() {
        synchronized (lock) {
            if (logStream != null) {
                logStream.close();
                logStream = null;
            }
            logFile = null;
        }
    }

    /**
     * Synchronized on the class so concurrent enqueue and stopWorker calls start at most one live
     * worker.
     */
    private static synchronized void startWorker() {
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 10 is Android's background thread priority, so writing and uploading yield
                    // to the UI.
                    android.os.Process.setThreadPriority(10);
                    getWorker().setName("s3logger");
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    try {
                        // The first upload check waits ten minutes after the worker starts.
                        setNextUploadTime((SystemClock.elapsedRealtime() / 1000) + 60 * 10);
                        while (isRunning()) {
                            // Waits up to 10 s for the first entry, then drains whatever else is
                            // already queued without waiting, so each loop writes one batch.
                            JSONObject entry = getQueue().poll(10, TimeUnit.SECONDS);
                            if (entry != null) {
                                list.add(entry);
                                while ((entry = getQueue().poll()) != null) {
                                    list.add(entry);
                                }
                            }
                            // Computed after the poll, so the timestamp reflects the up to 10 s
                            // spent waiting.
                            long now = SystemClock.elapsedRealtime() / 1000;
                            if ( !list.isEmpty()) {
                                setLastFlushTime(now);
                                flushBatch(list);
                                list.clear();
                            }
                            // now check if we should upload
                            LogFileSet logs = new LogFileSet(getContext(), "s3logs");
                            // Limits are applied on every pass, before the upload decision, so
                            // totalBytes and fileCount below see the trimmed set.
                            applyLimits(logs);

                            // A successful upload waits the full interval; any failure, including
                            // a refused preflight or disallowed formatter, retries in 600 s.
                            if (now >= getNextUploadTime()) {
                                if (uploadIfNeeded()) {
                                    setNextUploadTime(now + getUploadIntervalSeconds());
                                } else {
                                    // if we fail to upload, try again in 10 minutes
                                    setNextUploadTime(now + (60 * 10));
                                }
                                // Example for the early-upload branch: with defaults, 1,000,001
                                // stored bytes or 13 files (more than 25/2 = 12) pull an upload
                                // that is more than 600 s away to now + 600.
                                setLastUploadCheck(SystemClock.elapsedRealtime() / 1000);
                            } else if ((logs.totalBytes() > getMaxLogBytes() / 10 || logs.fileCount() > getMaxLogFiles()/2) &&
                                       (getNextUploadTime() - now > 60 * 10)) {
                                // if the next upload is too far away, schedule it sooner
                                setNextUploadTime(now + (60 * 10));
                            }
                            // Every 60 s, counted from the last upload or stream check, a
                            // PrintStream error flag, which swallows IOExceptions, causes the file
                            // to be closed so the next batch starts a new one.
                            long diff = now - getLastUploadCheck();
                            if (diff >= 60) {
                                // periodically check whether the log stream silently failed, and reset it if so
                                synchronized (getLock()) {
                                    if ((getLogStream() != null) && (getLogStream().checkError())) {
                                        Log.e("S3LOGGER", "mRecentPs silently consumed IOException on " + getLogFile() + " replace with something that throws errors for visibility");
                                        resetLogStream();
                                    }
                                }
                                setLastUploadCheck(SystemClock.elapsedRealtime() / 1000);
                            }
                            // Stops the loop once no entry has arrived for the flush interval:
                            // with 1200 s and a last flush at 1000, the worker ends at 2200. It
                            // never stops before the first batch (lastFlushTime 0) or when the
                            // interval is 0.
                            long lastUpdate = now - getLastFlushTime();
                            if (lastUpdate >= getFlushIntervalSeconds() && getFlushIntervalSeconds() > 0 && getLastFlushTime() > 0) {
                                setRunning(false);
                            }
                        }
                    } catch (InterruptedException ignored) {}
                    // Shutdown path, reached by idle stop or by interrupt from stopWorker: write
                    // pending entries, make one upload attempt, then keep draining anything queued
                    // meanwhile.
                    getQueue().drainTo(list);
                    flushBatch(list);
                    list.clear();
                    // This upload runs even if uploads are not due; its result is ignored.
                    uploadIfNeeded();
                    while (getQueue().drainTo(list) > 0) {
                        flushBatch(list);
                        list.clear();
                    }
                }
            });
            // Set before start() so the new thread's first isRunning() check cannot see a leftover
            // false from a previous stop.
            running = true;
            worker.start();
        }
    }


    /**
     * Shares one builder process-wide; the context of the first call is kept and later contexts
     * are ignored.
     */
    public static Builder getBuilder(Context context) {
        if (builder == null) {
            synchronized (S3Logger.class) {
                if (builder == null) {
                    builder = new Builder(context);
                }
            }
        }
        return builder;
    }

    /**
     * The current wall-clock millis in the name keeps rotated files distinct and lets names sort
     * by creation time.
     */
    private static File newLogFile() {
        return new File(getLogDir(), filePrefix + System.currentTimeMillis() + ".gz");
    }

    /**
     * Replaces the formatter that decides the entries' fields and whether they may be uploaded.
     */
    public static void setConfig(LogFormatter logFormatter) {
        formatter = logFormatter;
    }

    /**
     * Closes the current file; the next batch opens a fresh one.
     */
    public static void resetLogStream() {
        closeLogStream();
    }

    /**
     * Starts a worker first if none is alive, so a worker always exists to interrupt; the
     * interrupt breaks its 10 s poll, and it then runs the flush-and-upload shutdown path while
     * the caller waits up to waitForExitMillis.
     */
    public static synchronized void stopWorker(long waitForExitMillis) {
        startWorker();
        running = false;
        worker.interrupt();
        try {
            worker.join(waitForExitMillis);
        } catch (InterruptedException ignored) {}
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * Public wrapper so the worker's anonymous Runnable and outside callers reach the private
     * writeBatch.
     */
    public static void flushBatch(List<JSONObject> list) { writeBatch(list); }

    public static Context getContext() {
        return context;
    }

    public static int getUploadIntervalSeconds() {
        return uploadIntervalSeconds;
    }

    public static long getLastUploadCheck() {
        return lastUploadCheck;
    }

    public static void setLastUploadCheck(long lastUploadCheck) { S3Logger.lastUploadCheck = lastUploadCheck; }

    public static int getMaxLogBytes() {
        return maxLogBytes;
    }

    public static int getMaxLogFiles() {
        return maxLogFiles;
    }

    public static Object getLock() {
        return lock;
    }

    public static File getLogFile() {
        return logFile;
    }

    public static PrintStream getLogStream() {
        return logStream;
    }

    public static S3Logger getInstance() {
        return instance;
    }

    public static void setInstance(S3Logger instance) {
        S3Logger.instance = instance;
    }

    public static int getFlushIntervalSeconds() {
        return flushIntervalSeconds;
    }

    public static Thread getWorker() {
        return worker;
    }

    public static long getNextUploadTime() {
        return nextUploadTime;
    }

    public static void setNextUploadTime(long nextUploadTime) {
        S3Logger.nextUploadTime = nextUploadTime;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        S3Logger.running = running;
    }

    public static LinkedBlockingQueue<JSONObject> getQueue() {
        return queue;
    }

    public static long getLastFlushTime() {
        return lastFlushTime;
    }

    public static void setLastFlushTime(long lastFlushTime) {
        S3Logger.lastFlushTime = lastFlushTime;
    }

    /**
     * Used by the worker both on schedule and at shutdown.
     */
    public static boolean uploadIfNeeded() {
        return maybeUploadToS3();
    }

    /**
     * Returns true when the files were uploaded, or moved when filePrefix is "tsvc_"; false when
     * uploading is disallowed, nothing is stored, the files are bad, or the preflight or PUT
     * fails.
     */
    public static boolean maybeUploadToS3() {
        if ( !formatter.isUploadAllowed()) {
            return false;
        }
        Log.d("S3LOGGER", "maybe uploading to s3");
        // Ends the current gzip file before the external gzip test, which would otherwise fail on
        // the unfinished trailer and delete it.
        closeLogStream();

        deleteInvalidGzipFiles();

        LogFileSet logs = new LogFileSet(context, "s3logs");
        if (logs.totalBytes() == 0) {
            Log.w("S3LOGGER", "No logs to upload");
            return false;
        } else if (filePrefix.equals("tsvc_")) {
            // these logs are moved into the main log directory instead of being uploaded
            File[] files = getLogDir().listFiles();
            // Files are moved with a forced mv into the unprefixed "s3logs" directory; a failed
            // move is reported through AppLog.assertFail and the loop continues.
            if (files != null) {
                for (File file : files) {
                    ExecHelper.ExecResult ret =
                            ExecHelper.exec("/system/bin/mv", "-fv",
                                    file.getAbsolutePath(),
                                    context.getDir("s3logs", Context.MODE_PRIVATE).getAbsolutePath());
                    if (ret.exitStatus != 0) {
                        AppLog.assertFail("problem moving log file:\n" + ret.toString());
                    }
                }
            }

            // True here makes the worker wait a full upload interval before moving files again.
            return true;
        }

        String logsmd5;
        try {
            // The md5 is computed once and reused for the preflight query and the Content-MD5
            // header, so the server can check the uploaded bytes.
            logsmd5 = logs.md5();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("Too many open files")) {
                Log.e("S3LOGGER", "Too many open files when uploading logs to S3.", e);
                throw new IllegalStateException("Too many open files when uploading logs to S3.", e);
            } else {
                Log.e("S3LOGGER", "Could not get streams for logs, aborting upload and deleting logs", e);
                logs.delete(false);
                return false;
            }
        }

        if (logsmd5 == null) {
            Log.e("S3LOGGER", "Could not get MD5 for logs, aborting upload and deleting logs.");
            logs.delete(false);
            return false;
        }

        try {
            // The serial number fills both the path and the hw_serial query value.
            String fmt = "/v5/frames/%s/log_preflight?log_kb_size=%s&md5=%s&hw_serial=%s";
            // Size is sent in whole KiB by integer division: 5000 bytes gives 4. The md5 is
            // URL-encoded because it sits in a query string.
            String urlStr = String.format(fmt, Config.getSerialNumber(), (logs.totalBytes() / 1024), URLEncoder.encode(logsmd5), Config.getSerialNumber());
            URL url = new URL(Config.getInstance().getBaseUrl(), urlStr);
            // Preflight uses its own short timeouts of 23 s to connect and 43 s overall, separate
            // from the size-based upload timeout.
            OkHttpClient client = (new OkHttpClient.Builder()).connectTimeout(23, TimeUnit.SECONDS).callTimeout(43, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(url).get().build();
            Response response = client.newCall(request).execute();
            try {
                if ( !response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        Log.d("S3LOGGER","Preflight failure "+responseBody.string());
                    } else {
                        Log.d("S3LOGGER","Preflight failure NULL response body");
                    }
                } else {
                    // A successful preflight must return a JSON body; a missing presigned_url
                    // while ok_to_log is true throws JSONException, which is logged and yields
                    // false.
                    JSONObject obj = new JSONObject(response.body().string());
                    // optBoolean treats a missing or non-boolean ok_to_log as false, so uploads
                    // happen only on an explicit true.
                    boolean canUpload = obj.optBoolean("ok_to_log");
                    if (canUpload) {
                        Log.d("S3LOGGER", String.format("Log Upload Preflight Check %s, queuing upload", canUpload));
                        // The finally block still closes the preflight response after the upload
                        // returns.
                        return uploadToS3(logs, obj.getString("presigned_url"), logsmd5);
                    } else {
                        Log.e("S3LOGGER", String.format("Log Upload Preflight Check %s, won't upload", canUpload));
                    }
                }
            } finally {
                response.close();
            }
        } catch (IOException | JSONException e) {
            Log.w("S3LOGGER", "Failed to preflight log.", e);
        }

        return false;
    }

}
