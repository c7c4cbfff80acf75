/*
 * Runs on-device face detection, re-detection, rescoring and score publishing for local assets.
 * Each batch becomes a task on a one-thread pool whose queue orders tasks with PriorityComparator,
 * ascending by priority number. Scheduling decisions run on a dedicated handler thread:
 * scheduleNext queues at most one new batch, and is posted again through postSchedule whenever
 * onTaskDone, onComplete or onTick fires. Assets are picked by SQL selections that compare the
 * stored detection version, error code and queued-at time against a five-minute timeout. Rows are
 * stamped with a queued-at time when scheduled, so they are skipped until the timeout passes.
 * Three AbstractState trackers keep start and idle times in SharedPreferences and send one
 * per-item timing event when their phase finishes.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.mlkit.vision.face.FaceDetector;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.imagesync.ClassifierService;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.frame.util.AppLog;

import org.pytorch.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scheduler for classification tasks.
 */
public class ClassificationScheduler implements ClassifierHost, PriorityTaskQueue.Listener<Runnable> {

  /**
   * Five minutes. A detection queued more recently than this, or a publish attempt stamped more
   * recently, counts as still in progress and is not scheduled again.
   */
  public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5);

  public final ClassifierService service;
  public final Store store;
  /**
   * ML Kit face detector, handed to tasks through getDataHolder.
   */
  public final FaceDetector dataHolder;
  public final Module module;
  public final String modelVersion;
  /**
   * Handler on the "classifier" HandlerThread. detectAndClassifyAssets and postSchedule post their
   * work here, so those runs happen one at a time, off the caller's thread.
   */
  public final Handler scheduler;
  public final ClassifierPool pool;
  public final TaskQueue queue;

  public final NewAssetsState newAssetsState;
  public final RedetectState redetectState;
  public final RescoreState rescoreState;
  /**
   * Set last by shutdown. postSchedule and scheduleNext check it so no new batches are queued
   * afterwards.
   */
  public final AtomicBoolean stopped = new AtomicBoolean();

  public ClassificationScheduler(ClassifierService service, Context context) {
    this.service = service;
    this.store = Store.getInstance(context);
    this.dataHolder = FaceAligner.buildDetector();
    this.module = FaceAligner.loadFeatureModule(context);
    this.modelVersion = FaceAligner.getModelVersion(context);
    // The detector and model version are already built by this point, but the handler thread has
    // not started yet, so a missing module fails before any thread exists.
    if (this.module == null) {
      throw new RuntimeException("pytorch module not initialized");
    }
    HandlerThread thread = new HandlerThread("classifier");
    thread.start();
    this.scheduler = new Handler(thread.getLooper());
    // Registers this scheduler as the queue's listener, so onTaskDone is called back, and passes
    // 1000 as the queue's delay argument.
    this.queue = new TaskQueue(1000, this);
    // Exactly one worker thread with a 5-second keep-alive, so batches never run in parallel and
    // queued ones wait in priority order.
    this.pool = new ClassifierPool(1, 1, 5L, TimeUnit.SECONDS, queue);
    // On rejection the executor polls the queue's head away and retries the new task.
    this.pool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
    SharedPreferences prefs = AppPrefs.getPrefs(context);
    this.newAssetsState = new NewAssetsState(prefs, "ClassificationNew");
    this.redetectState = new RedetectState(prefs, "ClassificationRedetect");
    this.rescoreState = new RescoreState(prefs, modelVersion, "ClassificationRecount");
  }

  /**
   * Supplies the three placeholders of pendingSelection, in order: detection version 1.0.6,
   * error-code threshold 0, and a queued-at cutoff of now minus five minutes. For example, at now
   * = 1,000,000 ms the cutoff is 700,000.
   */
  public static String[] queryVersionArgs() {
    return new String[]{
        "1.0.6",
        String.valueOf(0), // error code
        String.valueOf(System.currentTimeMillis() - TIMEOUT_MILLIS)
    };
  }

  /**
   * Counts assets whose detection version differs or is null, or whose error code is above 0.
   * Unlike pendingSelection, it ignores the uuid and queued-at conditions, so assets already
   * queued are still counted.
   */
  public static long countPendingAssets(Context context) {
    return AssetQuery.countLocalAssets(
        context,
        "" +
            "face_detection_version != ? OR " +
            "face_detection_error_code > ? OR " +
            "face_detection_version IS NULL",
        new String[]{
            "1.0.6",
            String.valueOf(0) // error code
        },
        false
    );
  }

  /**
   * A row matches when it has a uuid, needs detection (version differs, version is null, or error
   * code above 0), and was not queued within the timeout (queued_at is older than the cutoff or
   * null). The IS NULL branches are needed because SQL comparisons with NULL never match.
   */
  public static String pendingSelection() {
    return "uuid IS NOT NULL AND ("
        + "(("
        + "face_detection_version != ? "
        + "OR face_detection_version IS NULL) "
        + "OR face_detection_error_code > ?"
        + ") AND ("
        + "face_detection_queued_at < ? OR face_detection_queued_at IS NULL"
        + ")"
        + ")";
  }

  /**
   * In-memory form of pendingSelection's detection and queue conditions. For example, a matching
   * version with error code 0 gives false. A mismatched version queued two minutes ago also gives
   * false, because the queue stamp is newer than now minus five minutes.
   */
  public static boolean needsDetection(LocalAsset asset) {
    boolean faceDetectionVersionMatch = "1.0.6".equals(asset.getFaceDetectionVersion());
    boolean faceDetectionWasQueued = asset.getFaceDetectionQueuedAt() > (System.currentTimeMillis() - TIMEOUT_MILLIS);
    boolean faceDetectionHadError = asset.getFaceDetectionErrorCode() != null && asset.getFaceDetectionErrorCode() > 0;
    return (!faceDetectionVersionMatch || faceDetectionHadError) && !faceDetectionWasQueued;
  }

  /**
   * Checks three sources in order and returns at the first hit: assets needing detection, faces
   * with an outdated model or handler version, then faces whose scores are not yet published.
   */
  public static boolean hasPendingWork(Context context) {
    long count = countPendingAssets(context);
    if (count > 0) {
      // normal detection/classification work still needed
      return true;
    }
    count = FaceTableItem.queryCount(
        Store.getInstance(context),
        "" +
            "model_id != ? OR " +
            "model_version != ? OR " +
            "face_handler_version != ?",
        new String[]{
            "mobile_feb2021",
            FaceAligner.getModelVersion(context),
            "1.0"
        }
    );
    if (count > 0) {
      // re-detect/score work
      return true;
    }

    // The published state is stored as the enum ordinal, so YES is compared as its ordinal string.
    count = FaceTableItem.queryCount(
        Store.getInstance(context),
        "scores_published_state != ?",
        new String[]{String.valueOf(FaceTableItem.ApiSyncState.YES.ordinal())}
    );
    if (count > 0) {
      // scores stored in database but not published yet
      return true;
    }
    return false;
  }

  /**
   * Builds the column update that store.save applies to each asset. Setting
   * face_detection_queued_at to now makes pendingSelection and needsDetection skip the row for
   * TIMEOUT_MILLIS.
   */
  public static ContentValues markQueued(LocalAsset asset) {
    ContentValues values = new ContentValues();
    values.put("face_detection_queued_at", System.currentTimeMillis());
    return values;
  }

  /**
   * Writes the same queued-at stamp as markQueued; scheduleDetectBatch applies it.
   */
  public static ContentValues markQueuedForUpload(LocalAsset asset) {
    ContentValues values = new ContentValues();
    values.put("face_detection_queued_at", System.currentTimeMillis());
    return values;
  }

  @Override
  public Module getModule() {
    return module;
  }

  @Override
  public FaceDetector getDataHolder() {
    return dataHolder;
  }

  @Override
  public String getModelVersion() {
    return modelVersion;
  }

  @Override
  public Context getContext() {
    return service.getAppContext();
  }

  /**
   * Cancels running tasks before shutting the pool down, then quits and interrupts the handler
   * thread so posted scheduleNext runs stop. markIdle stamps an idle moment for each state still
   * timing, so the next onStart can add the gap to its idle total.
   */
  public void shutdown(Context context) {
    for (ClassifierTask task : pool.runningTasks) {
      task.cancel();
    }
    pool.shutdown();
    scheduler.getLooper().quit();
    scheduler.getLooper().getThread().interrupt();
    newAssetsState.markIdle();
    redetectState.markIdle();
    rescoreState.markIdle();
    this.stopped.set(true);
  }

  /**
   * Classify batch of assets.
   *
   * @param uuids    Assets to classify.
   * @param priority Work priority.
   */
  public void detectAndClassifyAssets(Collection<String> uuids, int priority) {
    // only PRIORITY_FIRST (10) and PRIORITY_SECOND (20) are accepted
    if (priority == 10 || priority == 20) {
      // Runs classifyBatch on the handler thread, so its database queries and saves stay off the
      // caller's thread.
      scheduler.post(() -> classifyBatch(uuids, priority));
    } else {
      AppLog.assertFail("detectAndClassifyAssets should use PRIORITY_FIRST or PRIORITY_SECOND");
    }
  }

  @Override
  public void onComplete() {
    postSchedule();
  }

  public final void classifyBatch(Collection<String> uuids, int priority) {
    // Keeps only the requested uuids that still match pendingSelection, which is appended with
    // AND. queryVersionArgs fills its three placeholders.
    Map<String, LocalAsset> assets = AssetQuery.mapByColumnIn(
        uuids,
        "uuid",
        " AND " + pendingSelection(),
        queryVersionArgs(),
        store
    );
    if (assets.isEmpty()) {
      return;
    }

    if (getContext() != null) {
      newAssetsState.onStart(getContext());
    }

    // Stamps queued-at before executing, so scheduleDetectBatch does not pick the same assets
    // while this batch waits or runs.
    store.save(assets.values(), ClassificationScheduler::markQueued);
    pool.execute(new ClassifyBatchTask(new ArrayList<>(assets.values()), priority, this));

    // cancel running tasks with a lower priority than PRIORITY_SECOND
    for (ClassifierTask task : pool.runningTasks) {
      // Among the scheduler's own batches, this matches detect (30), redetect (50), rescore (60)
      // and publish (70). Running batches at 10 or 20 are left alone.
      if (task.getPriority() > 20) {
        task.cancel();
      }
    }
  }

  /**
   * Does nothing while tasks are still queued. Otherwise it schedules at most one batch, trying
   * detect, then redetect, then rescore, then publish. Stats are reported only when all four find
   * nothing.
   */
  public final void scheduleNext() {
    if (stopped.get() || pool.isShutdown()) {
      return;
    }

    Context context = service.getAppContext();
    // Without an application context nothing can be queried, so the service is asked to stop.
    if (context == null) {
      service.requestStop(true);
      return;
    }

    // Progress is updated on every call, even when a batch is still queued.
    ProgressReporter.update(context, modelVersion);
    // A running task is no longer in the queue, so one batch can wait here while another runs.
    // Anything waiting stops further scheduling.
    if (queue.size() != 0) {
      return;
    }

    // Each state checks whether 1000 items are already done and, if so, records its duration early
    // before any new work is queued.
    newAssetsState.tryRecord(context);
    redetectState.tryRecord(context);
    rescoreState.tryRecord(context);

    if (scheduleDetectBatch(context)) {
      return;
    }
    if (scheduleRedetectBatch(context)) {
      return;
    }
    if (scheduleRescoreBatch(context)) {
      return;
    }
    if (schedulePublishBatch()) {
      return;
    }

    // all work is done, report the collected stats
    StatKey.reportStats(AppPrefs.getPrefs(context));
  }

  @Override
  public void onTaskDone(Runnable task) {
    postSchedule();
  }

  /**
   * Level 80 pauses the pool. Any other value resumes it and sets both the core and the maximum
   * size back to one thread.
   */
  public void setLoadLevel(int workLevel) {
    if (workLevel != 80) {
      pool.resumeExecution();
      pool.setCorePoolSize(1);
      pool.setMaximumPoolSize(1);
    } else {
      pool.pauseExecution();
    }
  }

  public final boolean scheduleRedetectBatch(Context context) {
    // onStart runs first, so the timing start is stamped as soon as the state's shouldStart holds.
    redetectState.onStart(context);
    int limit = 10;
    // The LIMIT is appended to the order clause and counts face rows, not images. For example, 10
    // faces from 3 photos give a map with 3 keys. Faces whose handler version is NULL do not match
    // !=.
    Map<String, List<FaceTableItem>> faces = FaceTableItem.getListByImage(
        store,
        "face_handler_version != ?",
        new String[]{"1.0"},
        "scores_published_state_at ASC, _id ASC LIMIT " + limit,
        null
    );
    if (!faces.isEmpty()) {
      // Image uuids without a matching local asset drop out of the assets map.
      Map<String, LocalAsset> assets = AssetQuery.mapByColumn(
          new ArrayList<>(faces.keySet()),
          "uuid",
          store
      );
      pool.execute(new ClassifyBatchTask(new ArrayList<>(assets.values()), faces, 50, this));
      return true;
    }
    // No faces left to re-detect, so the phase's duration is recorded with whatever count exists.
    redetectState.forceRecord(context);
    return false;
  }

  public final boolean scheduleDetectBatch(Context context) {
    newAssetsState.onStart(context);
    final int limit = 10;
    // Up to 10 pending assets, ordered by upload_priority first, then newest date_added, with _id
    // breaking ties.
    List<LocalAsset> locals = AssetQuery.queryLocalAssetsFromStore(
        store,
        pendingSelection(),
        queryVersionArgs(),
        "upload_priority ASC, date_added DESC, _id ASC LIMIT " + limit,
        null,
        false
    );
    if (!locals.isEmpty()) {
      // Stamping queued-at keeps the next scheduleNext from selecting the same assets again.
      store.save(locals, ClassificationScheduler::markQueuedForUpload);
      pool.execute(new ClassifyBatchTask(locals, 30, this));
      return true;
    }

    newAssetsState.forceRecord(context);
    return false;
  }

  public final boolean scheduleRescoreBatch(Context context) {
    rescoreState.onStart(context);
    // Selects up to 100 face rows scored by another model id or version. They are grouped by image
    // like the redetect query and run at priority 60.
    Map<String, List<FaceTableItem>> faces = FaceTableItem.getListByImage(
        store,
        "model_id != ? OR model_version != ?",
        new String[]{"mobile_feb2021", this.modelVersion},
        "scores_published_state_at ASC, _id ASC LIMIT " + 100,
        null
    );
    if (!faces.isEmpty()) {
      Map<String, LocalAsset> assets = AssetQuery.mapByColumn(
          new ArrayList<>(faces.keySet()),
          "uuid",
          store
      );
      pool.execute(new RescoreBatchTask(faces, assets, 60, this));
      return true;
    }
    rescoreState.forceRecord(context);
    return false;
  }

  /**
   * Up to 100 faces whose scores are not published run at priority 70 once the others find
   * nothing: unpublished faces at once, failed ones when TIMEOUT_MILLIS has passed since the error.
   */
  public final boolean schedulePublishBatch() {
    // The limit "100" is passed as its own argument rather than inside the order string. The first
    // placeholder selects state NO; the other two select failed states whose stamp is older than
    // now minus TIMEOUT_MILLIS.
    List<FaceTableItem> faces = FaceTableItem.getList(
        store,
        "scores_published_state = ? OR (scores_published_state != ? AND scores_published_state_at < ?)",
        new String[]{
            String.valueOf(FaceTableItem.ApiSyncState.NO.ordinal()),
            String.valueOf(FaceTableItem.ApiSyncState.YES.ordinal()),
            String.valueOf(System.currentTimeMillis() - TIMEOUT_MILLIS)
        },
        "scores_published_state_at ASC, _id ASC",
        "100"
    );
    if (!faces.isEmpty()) {
      pool.execute(new PublishBatchTask(faces, 70, this));
      return true;
    }
    return false;
  }

  public final void postSchedule() {
    // After shutdown the looper has quit, so this check stops posts that would never run.
    if (stopped.get()) {
      return;
    }
    scheduler.post(this::scheduleNext);
  }

  public void onTick() {
    postSchedule();
  }

  /**
   * Tracks the ClassifierTask instances currently running through the executor's before/after
   * hooks, so shutdown and classifyBatch can cancel them. The list is copy-on-write because the
   * handler thread iterates it while the worker thread adds and removes entries.
   */
  public static class ClassifierPool extends UploadExecutorBase {

    public final List<ClassifierTask> runningTasks = new CopyOnWriteArrayList<>();

    public ClassifierPool(
        int corePoolSize,
        int maxPoolSize,
        long poolTTL,
        TimeUnit unit,
        BlockingQueue<Runnable> workQueue
    ) {
      super(corePoolSize, maxPoolSize, poolTTL, unit, workQueue);
    }

    @Override
    public void afterExecute(Runnable taskRunnable, Throwable throwable) {
      // Other Runnable types are neither added nor removed, so runningTasks holds only
      // ClassifierTask instances.
      super.afterExecute(taskRunnable, throwable);
      if (taskRunnable instanceof ClassifierTask) {
        runningTasks.remove(taskRunnable);
      }
    }

    @Override
    public void beforeExecute(Thread thread, Runnable taskRunnable) {
      super.beforeExecute(thread, taskRunnable);
      if (taskRunnable instanceof ClassifierTask) {
        runningTasks.add((ClassifierTask) taskRunnable);
      }
    }
  }

  public static class TaskQueue extends PriorityTaskQueue<Runnable, Integer> {

    public TaskQueue(int delay, PriorityTaskQueue.Listener<Runnable> listener) {
      super(delay, new PriorityComparator(), listener);
    }
  }

  public static class PriorityComparator implements PriorityTaskQueue.Prioritizer<Runnable, Integer> {

    @Override
    public int compare(Integer lhs, Integer rhs) {
      // Ascending by priority number. For example, comparing 20 with 30 gives -10, so the
      // priority-20 task sorts ahead.
      return lhs - rhs;
    }

    @Override
    public Integer getPriority(Runnable priorityThing) {
      if (priorityThing instanceof ClassifierTask) {
        return ((ClassifierTask) priorityThing).getPriority();
      }
      // Runnables that are not a ClassifierTask get 1000, which sorts them after every priority
      // the scheduler uses (10 to 70).
      return 1000;
    }
  }

  /**
   * Tracks the state for new asset
   */
  public static class NewAssetsState extends AbstractState {

    public NewAssetsState(SharedPreferences prefs, String prefix) {
      // The prefix argument becomes the analytics event name. The fixed string is the preference
      // base key.
      super(prefs, "NEW_ASSETS_T1000_1.0.6", prefix);
    }

    @Override
    public boolean shouldStart(Context context) {
      // startTime is -1 until a start is stamped, so timing starts on the first onStart.
      return this.startTime < 0L;
    }

    @Override
    public long countItems(Context context) {
      // Counts assets already detected at version 1.0.6, which tryRecord and forceRecord use as
      // the completed-item count.
      return AssetQuery.countLocalAssets(
          context,
          "uuid IS NOT " +
              "NULL AND " +
              "face_detection_version = ? AND " +
              "face_detection_version IS NOT NULL",
          new String[]{
              "1.0.6"
          },
          false
      );
    }
  }

  /**
   * Tracks the state of face re-detection.
   */
  public static class RedetectState extends AbstractState {

    public static final String[] HANDLER_VERSIONS = new String[]{
        "1.0",
    };

    public RedetectState(SharedPreferences prefs, String prefix) {
      super(prefs, "RE_DETECT_T1000_1.0.6", prefix);
    }

    @Override
    public long countItems(Context context) {
      return FaceTableItem.queryCount(
          Store.getInstance(context),
          "face_handler_version = ?",
          HANDLER_VERSIONS
      );
    }

    @Override
    public boolean shouldStart(Context context) {
      Store store = Store.getInstance(context);
      // Starts timing only when some face has a handler version but none has version 1.0 yet, so
      // the run counts from zero.
      return FaceTableItem.queryCount(
          store,
          "face_handler_version IS NOT NULL",
          null
      ) > 0 && FaceTableItem.queryCount(
          store,
          "face_handler_version = ?",
          HANDLER_VERSIONS
      ) == 0;
    }
  }

  /**
   * Tracks the state of face scoring with the latest model.
   */
  public static class RescoreState extends AbstractState {

    public final String[] args;

    public RescoreState(SharedPreferences prefs, String modelVersion, String prefix) {
      super(prefs, "RE_SCORE_T1000_mobile_feb2021", prefix);
      this.args = new String[]{"mobile_feb2021", modelVersion};
    }

    @Override
    public long countItems(Context context) {
      return FaceTableItem.queryCount(Store.getInstance(context), "model_id = ? AND model_version = ?", args);
    }

    @Override
    public boolean shouldStart(Context context) {
      // Starts timing only when no face is scored by the current model id and version.
      return FaceTableItem.queryCount(Store.getInstance(context), "model_id = ? AND model_version = ?", args) == 0;
    }
  }

  /**
   * suffix holds a detection version or a model id. Only SCORES_TIME sets hasSuffix, so keyFor
   * appends the sub-key for it alone.
   */
  public enum StatKey {
    BITMAP_DECODE_TIME("1.0.6", false),
    NUMBER_OF_PIXELS("1.0.6", false),
    FACE_DETECTION_TIME("1.0.6", false),
    BOUNDING_BITMAP_TIME("mobile_feb2021", false),
    ALIGNED_BITMAP_TIME("mobile_feb2021", false),
    LAND_TAB_TIME("mobile_feb2021", false),
    SCORES_TIME("mobile_feb2021", true);

    public final String suffix;
    public final boolean hasSuffix;

    StatKey(String suffix, boolean hasSuffix) {
      this.suffix = suffix;
      this.hasSuffix = hasSuffix;
    }

    /**
     * For example, SCORES_TIME gives "FACE_STAT_SCORES_TIME".
     */
    public String prefKey() {
      return "FACE_STAT_" + toString();
    }

    public String keyFor(String subKey) {
      if (hasSuffix) {
        return suffix + subKey;
      } else {
        return suffix;
      }
    }

    /**
     * Each stored string has the form version::average::total::lastUpdate, for example
     * "1.0.6::42::7::123". A string with fewer than four parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public List<StatEntry> loadEntries(SharedPreferences prefs) {
      Set<String> saved = prefs.getStringSet(prefKey(), new HashSet<>());
      List<StatEntry> entries = new ArrayList<>();
      for (String enc : saved) {
        StatEntry entry = new StatEntry();
        String[] keys = enc.split("::");
        entry.key = toString();
        entry.version = keys[0];
        entry.average = Long.parseLong(keys[1]);
        entry.total = Integer.parseInt(keys[2]);
        entry.lastUpdate = Long.parseLong(keys[3]);
        entries.add(entry);
      }
      return entries;
    }

    /**
     * Attribute names join the enum name and a suffix, such as "SCORES_TIME_avg". The event is
     * tracked even when no key has entries and the map is empty.
     */
    public static void reportStats(SharedPreferences prefs) {
      Map<String, Object> attributes = new HashMap<>();
      // record only latest one for each key
      for (StatKey key : values()) {
        StatEntry entry = pickLatest(key.loadEntries(prefs));
        if (entry != null) {
          attributes.put(key + "_avg", entry.average);
          attributes.put(key + "_total", entry.total);
          attributes.put(key + "_version", entry.version);
        }
      }
      ClientAnalytics.getInstance().track(ClientAnalytics.CLASSIFICATION_STATS, attributes);
    }

    public static StatKey[] reportedKeys() {
      return new StatKey[]{
          BITMAP_DECODE_TIME,
          NUMBER_OF_PIXELS,
          FACE_DETECTION_TIME,
          BOUNDING_BITMAP_TIME,
          ALIGNED_BITMAP_TIME,
          LAND_TAB_TIME,
          SCORES_TIME
      };
    }

    /**
     * Uses strict >, so on tied lastUpdate values the entry seen first wins. An empty list gives
     * null.
     */
    public static StatEntry pickLatest(List<StatEntry> entries) {
      StatEntry latest = null;
      for (StatEntry entry : entries) {
        if (latest == null || entry.getLastUpdate() > latest.getLastUpdate()) {
          latest = entry;
        }
      }
      return latest;
    }
  }

  /**
   * Filled field by field in StatKey.loadEntries.
   */
  public static class StatEntry {

    public long getAverage() {
      return average;
    }

    public long getLastUpdate() {
      return lastUpdate;
    }

    public String getVersion() {
      return version;
    }

    public String key; // name of the stat key
    public String version;
    public long average;
    public int total;
    public long lastUpdate;
  }

  /**
   * Times one processing phase using preference keys built on baseKey. The bare key holds the
   * result, _start_time marks when timing began, _idled_at marks a pending idle moment, and
   * _idled_for holds the accumulated idle total. onStart stamps the start and folds in idle gaps,
   * markIdle records when work stops, and tryRecord or forceRecord call recordDuration, which
   * marks the state done.
   */
  public abstract static class AbstractState {

    public final SharedPreferences prefs;
    public final String baseKey;
    public final String eventName;
    public long startTime;
    public long idleMillis;
    public boolean done;
    public Long cachedResult;

    public AbstractState(SharedPreferences prefs, String baseKey, String eventName) {
      this.prefs = prefs;
      // -1 means timing has not started.
      this.startTime = prefs.getLong(baseKey + "_start_time", -1);
      this.baseKey = baseKey;
      this.eventName = eventName;
      // The state counts as done only if a positive result was stored earlier. A missing result or
      // a zero does not.
      this.done = prefs.getLong(baseKey, -1) > 0;
    }

    public abstract long countItems(Context context);

    public abstract boolean shouldStart(Context context);

    public synchronized void tryRecord(Context context) {
      // Records early only when at least 1000 items are already done.
      if (done || cachedResult != null || startTime < 0) {
        return;
      }
      long count = countItems(context);
      if (count >= 1000) {
        recordDuration(count);
      }
    }

    /**
     * Called when the phase finds nothing left to schedule. Unlike tryRecord, it records for any
     * count, but a count of 0 leaves the state not done.
     */
    public synchronized void forceRecord(Context context) {
      if (done || startTime < 0) {
        return;
      }
      long count = countItems(context);
      if (this.cachedResult == null) {
        recordDuration(count);
      }
    }

    public final synchronized void recordDuration(long count) {
      if (count == 0) {
        return;
      }
      // Projects the time for 1000 items, dividing before multiplying. For example, 600,000 ms
      // elapsed over 250 items gives 2,400 × 1000 = 2,400,000.
      this.cachedResult = (System.currentTimeMillis() - startTime) / count * 1000;
      // Persisting the result makes the constructor set done on the next launch.
      prefs.edit().putLong(baseKey, this.cachedResult).apply();
      long threshold = 1000L;
      ClientAnalytics.getInstance().track(
          eventName,
          new HashMap<String, Object>() {
            {
              put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, cachedResult);
              put("idle_time_millis", idleMillis);
              // idleMillis is the accumulated idle total from onStart.
              put("working_time_millis", cachedResult - idleMillis);
              // The threshold only names the key, "finished_less_than_1000". The value is true
              // when forceRecord recorded with fewer than 1000 items.
              put("finished_less_than_" + threshold, count < 1000);
            }
          }
      );
      done = true;
    }

    public synchronized void markIdle() {
      // Stamps only while timing is in progress. A later call overwrites an earlier stamp.
      if (done || cachedResult != null || startTime < 0) {
        return;
      }
      prefs.edit().putLong(baseKey + "_idled_at", System.currentTimeMillis()).apply();
    }

    public synchronized void onStart(Context context) {
      if (done) {
        return;
      }
      // Starts only once. A start time already loaded from preferences is kept.
      if (startTime <= 0 && shouldStart(context)) {
        prefs.edit().putLong(baseKey + "_start_time", System.currentTimeMillis()).apply();
        startTime = System.currentTimeMillis();
      }
      // idleMillis is reloaded from preferences on each call. For example, an idled_for of 1000
      // with an idled_at 5000 ms ago gives 6000.
      long idleAt = prefs.getLong(baseKey + "_idled_at", -1);
      idleMillis = prefs.getLong(baseKey + "_idled_for", 0);
      if (idleAt > 0) {
        long diff = System.currentTimeMillis() - idleAt;
        idleMillis += diff;
        // Removing the idle stamp ensures the same gap is not added twice.
        prefs.edit().putLong(baseKey + "_idled_for", idleMillis).remove(baseKey + "_idled_at").apply();
      }
    }
  }
}
