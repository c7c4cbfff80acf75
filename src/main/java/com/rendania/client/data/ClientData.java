/*
 * Acts as the process-wide hub for the client's data. One shared instance, created by the first
 * getInstance(Context), builds and owns every store and cache. It sends requests through ClientAPI
 * and receives results through CallbackBase subclasses that write back into those stores.
 * Callbacks apply nothing until initialize has set the initialized flag. RequestOptions ties each
 * request to a context and, optionally, to a lifecycle whose stop or destroy events detach the
 * caller's listeners. Recently picked albums are kept in SharedPreferences as
 * time:frameId:playlistKey tokens, which later feed loads turn into local activity entries.
 */
package com.rendania.client.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.Article;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.GooglePhotosPlaylist;
import com.rendania.client.model.Person;
import com.rendania.client.model.Store;
import com.rendania.client.model.results.CursorModel;
import com.rendania.client.model.results.HelpArticlesResult;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.util.ClientAPI;
import com.google.gson.Gson;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameAssetSetting;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.SmartAdd;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import unnamed.AccountManager;
import unnamed.ActivityFeedManager;
import unnamed.ActivityModelRepository;
import unnamed.AppPrefs;
import unnamed.AssetAccess;
import unnamed.AssetCache;
import unnamed.AssetQuery;
import unnamed.CacheHelper;
import unnamed.CleanupTask;
import unnamed.FrameAssetStore;
import unnamed.FrameSelectionManager;
import unnamed.FrameStore;
import unnamed.GooglePhotosClient;
import unnamed.GooglePhotosStore;
import unnamed.GoogleTokenStore;
import unnamed.MainThreadUtils;
import unnamed.MediaItem;
import unnamed.NotificationStore;
import unnamed.PeopleSettingsManager;
import unnamed.PlaylistRegistry;
import unnamed.PlaylistRepository;
import unnamed.PlaylistUpdater;
import unnamed.PlaylistUtilsKt;
import unnamed.SourceStore;
import unnamed.UserAccountRepo;

/**
 * Client-side data holder. Keeps the app's data stores and caches and issues the API requests
 * that refresh them.
 * <p>
 * To get the shared copy of the ClientData class, use {@link #getInstance(Context)}.
 */
public class ClientData {

	// region Fields

	public CacheHelper cacheHelper;

	/**
	 * The context given to the first getInstance(Context) call, held as long as the singleton is.
	 * fetchGooglePlaylists uses it for string lookups.
	 */
	public final Context context;
	/**
	 * Null until resolveDeviceId fills it from preferences or from the current Android id.
	 */
	public String deviceId;

	public AccountManager accountManager;
	public UserAccountRepo userSession;
	/**
	 * Holds the Google access token. SourcesCallback checks it to decide whether a token must be
	 * requested.
	 */
	public GoogleTokenStore syncManager;
	public ActivityFeedManager activityRepository;
	public PlaylistRegistry playlistStore;
	public NotificationStore notificationStore;
	public PlaylistRepository clientCache;
	/**
	 * Asset lists with their paging cursors, keyed by AssetCache.personKey or
	 * AssetCache.playlistKey.
	 */
	public AssetCache assetKeyStore;
	/**
	 * Per-frame selection state, looked up by the frame id as a string.
	 */
	public FrameAssetRepository sessionCache;
	public ActivityModelRepository activityStore;
	public FrameStore preferenceStore;
	public FrameSelectionManager frameManager;
	public SourceStore sourceStore;
	public PlaylistUpdater frameSyncer;
	/**
	 * Filled by the two-stage album chain that fetchGooglePlaylists starts.
	 */
	public GooglePhotosStore googlePhotosStore;
	public PeopleSettingsManager personStore;
	public CleanupTask cleanupTask;
	public FrameAssetStore frameAssetStore;
	public RetrieveFrameResult lastFrameResult;
	/**
	 * Stays null until the first help-articles response is stored. Until then getHelpArticles
	 * keeps sending requests.
	 */
	public HelpArticlesResult helpArticles;
	public AssetQuery googleAccount;
	/**
	 * Set by initialize. Success handlers skip applying data while it is false, and failure
	 * handlers skip onOtherError.
	 */
	public boolean initialized;
	/**
	 * Set by initialize from the ActivityManager memory class.
	 */
	public boolean highMemoryDevice;

	// Polling semaphores
	public Semaphore framesSemaphore;
	/**
	 * The playlist-assets and unviewed-count permits are taken with tryAcquire before a request
	 * and given back by CallbackBase on success or failure. As a result, at most one such request
	 * of each kind is in flight.
	 */
	public Semaphore playlistAssetsSemaphore;
	public Semaphore personAssetsSemaphore;
	public Semaphore unviewedCountSemaphore;
	public Semaphore refreshSemaphore;

	/**
	 * Both are reset to null by clearAllData.
	 */
	public MediaItem pendingSync;
	public Runnable pendingTask;

	// endregion

	// region Singleton

	/**
	 * Use getInstance(Context) instead of this constructor.
	 */
	public ClientData(Context context) {

		this.context = context;

		// Initialize values
		userSession = new UserAccountRepo(context, ClientAnalytics.getInstance());
		// Stores are built in dependency order. userSession comes before accountManager and
		// frameManager, preferenceStore and sessionCache come before frameManager, activityStore
		// comes before activityRepository, and frameSyncer comes last because it takes four of the
		// others. Moving a line above one of its inputs would pass null.
		accountManager = new AccountManager(userSession);
		clientCache = new PlaylistRepository();
		sessionCache = new FrameAssetRepository();
		preferenceStore = new FrameStore(context, AppPrefs.getPrefs(context));
		frameManager = new FrameSelectionManager(preferenceStore, context, userSession, sessionCache);
		googleAccount = new AssetQuery();
		sourceStore = new SourceStore();
		playlistStore = new PlaylistRegistry();
		notificationStore = new NotificationStore();
		assetKeyStore = new AssetCache();
		activityStore = new ActivityModelRepository(context);
		activityRepository = new ActivityFeedManager(activityStore);
		syncManager = new GoogleTokenStore();
		googlePhotosStore = new GooglePhotosStore();
		personStore = new PeopleSettingsManager();
		cleanupTask = new CleanupTask();
		frameAssetStore = new FrameAssetStore();
		this.cacheHelper = new CacheHelper();
		// Each semaphore starts with one permit, so it behaves as a try-lock for a single
		// in-flight request.
		this.framesSemaphore = new Semaphore(1);
		this.playlistAssetsSemaphore = new Semaphore(1);
		this.personAssetsSemaphore = new Semaphore(1);
		this.unviewedCountSemaphore = new Semaphore(1);
		this.refreshSemaphore = new Semaphore(1);
		this.frameSyncer = new PlaylistUpdater(frameManager, clientCache, activityRepository, activityStore);
		this.initialized = false;
		this.highMemoryDevice = false;
	}

	/**
	 * Return the current instance of the ClientData class, or null if none has been created yet.
	 */
	@Deprecated
	public static ClientData getInstance() {
		// Reads under the same lock the creating overload uses. Returns null if
		// getInstance(Context) has never run.
		synchronized (SingletonHolder.class) {
			return SingletonHolder.getInstance();
		}
	}

	/**
	 * Return the current instance of the ClientData class. Creates an instance using the specified
	 * context if none exists.
	 */
	public static ClientData getInstance(Context context) {
		synchronized (SingletonHolder.class) {
			// Only the first caller's context is used. Once an instance exists, contexts passed by
			// later calls are ignored.
			if (SingletonHolder.getInstance() == null) {
				SingletonHolder.setInstance(new ClientData(context));
			}
			return SingletonHolder.getInstance();
		}
	}

	// endregion

	// region Public Methods - Cache and State

	public ActivityModelRepository getActivityStore() {
		return activityStore;
	}

	public ActivityFeedManager getActivityRepository() {
		return activityRepository;
	}

	public FrameSelectionManager getFrameManager() {
		return frameManager;
	}

	public PlaylistRepository getClientCache() {
		return clientCache;
	}

	public FrameAssetRepository getSessionCache() {
		return sessionCache;
	}

	public CacheHelper getCacheHelper() {
		return cacheHelper;
	}

	public PlaylistUpdater getFrameSyncer() {
		return frameSyncer;
	}

	@Deprecated
	public AccountManager getAccountManager() {
		return this.accountManager;
	}

	public PeopleSettingsManager getPersonStore() {
		return this.personStore;
	}

	public CleanupTask getCleanupTask() {
		return this.cleanupTask;
	}

	public AssetQuery getGoogleAccount() {
		return this.googleAccount;
	}

	public GoogleTokenStore getSyncManager() {
		return this.syncManager;
	}

	public GooglePhotosStore getGooglePhotosStore() {
		return this.googlePhotosStore;
	}

	public NotificationStore getNotificationStore() {
		return notificationStore;
	}

	public FrameAssetStore getFrameAssetStore() {
		return frameAssetStore;
	}

	public SourceStore getSourceStore() {
		return sourceStore;
	}

	public AssetCache getAssetKeyStore() {
		return assetKeyStore;
	}

	public PlaylistRegistry getPlaylistStoreOf() {
		return this.playlistStore;
	}

	public List<Article> getHelpArticles(String category) {
		// Once a result has arrived it is served from memory. Before that, the method starts a
		// request and returns the built-in defaults at once. Every call made before a response is
		// stored, or after a failed one, gets the defaults and starts its own request.
		if (helpArticles != null) {
			return helpArticles.getArticles(category);
		}

		APIClient.ObjectCallback<HelpArticlesResult> callback = new APIClient.ObjectCallback<HelpArticlesResult>() {
			@Override
			public void onSuccess(final HelpArticlesResult result) {
				// The result is stored through the main thread, so helpArticles is written there.
				MainThreadUtils.post(() -> {
					ClientData.setHelpArticles(ClientData.this, result);
				});
			}

			@Override
			public void handleError(APIClient.APIException error) {
				// Nothing is cached on error, so helpArticles stays null and the next call tries
				// again.
				AppLog.warn("ClientData", "error getting help center articles: " + error);
			}
		};

		ClientAPI.getInstance().getPopularHelpArticles(callback, null);

		return HelpArticlesResult.defaultArticles;
	}

	public static HelpArticlesResult setHelpArticles(ClientData data, HelpArticlesResult result) {
		data.helpArticles = result;
		return result;
	}

	public RetrieveFrameResult getLastFrameResult() {
		return lastFrameResult;
	}

	public void setLastFrameResult(RetrieveFrameResult result) {
		this.lastFrameResult = result;
	}

	// endregion

	// Region Misc Public Methods

	/**
	 * Clear all data from lists and caches. Usually called when the user changes.
	 */
	public void clearAllData(Context context) {

		// Clear cached data
		clientCache.clearAll(context);
		frameManager.clear(context);
		googleAccount.resetDirty(context);
		sessionCache.clear(context);
		sourceStore.clear(context);
		playlistStore.clearPlaylists(context);
		notificationStore.reset(context);
		assetKeyStore.clearAll(context);
		syncManager.clear(context);
		googlePhotosStore.clear(context);
		personStore.clearCaches(context);
		cleanupTask.clear(context);
		frameAssetStore.clear(context);
		activityRepository.clear();
		activityStore.clear();
		// After all stores are cleared, the pending sync item and task are dropped. userSession,
		// deviceId, helpArticles and lastFrameResult are not touched by this method.
		pendingSync = null;
		this.pendingTask = null;

		// Clear stored assets
		Store.getInstance(context).clearData();
	}

	public void initialize(Context context, User user) {
		this.initialized = true;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		if (activityManager != null) {
			// getMemoryClass is the per-app heap limit in megabytes. For example, 192 marks the
			// device as high-memory, while exactly 128 does not.
			int memoryClass = activityManager.getMemoryClass();
			this.highMemoryDevice = (memoryClass > 128);
		}

		SharedPreferences preferences = AppPrefs.getPrefs(context);
		this.resolveDeviceId(preferences);
		this.userSession.replaceUser(user);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String resolveDeviceId(final SharedPreferences preferences) {

		// Without preferences the stored id cannot be read. The method then returns the current
		// Android id without caching it, so a later call with preferences still resolves the
		// stored id. When the field is already set, preferences are not needed at all.
		if (preferences == null && this.deviceId == null) {
			AppLog.assertFail("client device id should be initialized with a non-null preferences");
			return Config.getInstance().getAndroidId();
		}

		// The stored id wins over the current Android id. Once saved, it is the id the app keeps
		// using, and a different Android id is only reported to analytics.
		if (this.deviceId == null) {
			this.deviceId = preferences.getString("PREFERENCE_STRING_CLIENT_DEVICE_ID", null);

			// Report when the current device id differs from the stored one
			final String deviceId = Config.getInstance().getAndroidId();

			// First run: the current Android id is adopted and persisted under the client device
			// id key.
			if (this.deviceId == null) {
				this.deviceId = deviceId;
				preferences.edit().putString("PREFERENCE_STRING_CLIENT_DEVICE_ID", this.deviceId).apply();
				AppLog.error("ClientData", "Stored deviceId into clientDeviceId [deviceId: " + deviceId + "]");
			} else if (!this.deviceId.equals(deviceId)) {
				// Each distinct new Android id is reported once. Example: stored id A, current id
				// B, nothing reported yet. B is saved as the last reported id and the event
				// carries last B, new B and using A. A later start still on B returns here without
				// tracking.
				final String lastReportedDeviceId = preferences.getString("PREFERENCE_STRING_LAST_REPORTED_DEVICE_ID", null);
				if (deviceId.equals(lastReportedDeviceId)) {
					return this.deviceId;
				}

				preferences.edit().putString("PREFERENCE_STRING_LAST_REPORTED_DEVICE_ID", deviceId).apply();

				ClientAnalytics.getInstance().track("App: DeviceIdChanged", new HashMap<String, Object>() {{
					put(ClientAnalytics.KEY_STRING_LAST_DEVICE_ID, lastReportedDeviceId == null ? deviceId : lastReportedDeviceId);
					put(ClientAnalytics.KEY_STRING_NEW_DEVICE_ID, deviceId);
					put(ClientAnalytics.KEY_STRING_USING_DEVICE_ID, ClientData.getDeviceId(ClientData.this));
				}});
			}
		}
		// This is the field: the local of the same name is out of scope here, so callers get the
		// stored id.
		return deviceId;
	}

	public static String getDeviceId(ClientData data) {
		return data.deviceId;
	}

	// endregion

	// region Public Methods - Frames and Assets

	public void markAllNotificationsViewed() {
		// The local state changes before the server call and keeps that value whatever the server
		// answers. The options have no context or lifecycle, so no listener runs, and a success is
		// only logged.
		notificationStore.markAllViewed();

		MarkAllReadCallback nullCallback = new MarkAllReadCallback(this, new RequestOptions((Context) null));

		nullCallback.setTag("markAllNotificationsAsViewed");
		ClientAPI.getInstance().markAllNotificationsAsViewed(nullCallback, null);
	}

	public void markFrameRead(UUID frameId) {
		// The frame's badge count is zeroed locally first, then the server is told.
		frameManager.updateBadgeCount(frameId, 0);

		MarkFrameReadCallback nullCallback = new MarkFrameReadCallback(this, new RequestOptions((Context) null));

		nullCallback.setTag("markFrameRead");
		ClientAPI.getInstance().markFrameActivityNotificationsAsViewed(frameId, nullCallback, null);
	}

	public void markNotificationOpened(final String notificationId, final RequestOptions options) {
		// The caller's options are passed through, so their completion and error listeners run. On
		// success the returned notification replaces the one in the store.
		NotificationOpenedCallback callback = new NotificationOpenedCallback(this, options);

		callback.setTag("markNotificationOpened");
		ClientAPI.getInstance().markNotificationAsOpened(notificationId, callback, null);
	}

	public void toggleAssetSelection(String frameId, DisplayableAsset asset,
			SelectionStore.SelectionUpdate selectionUpdate) {
		// Toggling always adjusts the frame's asset count.
		this.setAssetSelected(frameId, asset, selectionUpdate, true);
	}

	public void setAssetSelected(String frameId, DisplayableAsset asset, SelectionStore.SelectionUpdate selectionUpdate, boolean updateCount) {
		SelectionStore assets = sessionCache.getOrCreateForFrame(frameId);

		// Read before notifyAssetChanged applies the update and compared with the state afterwards
		// to pick the sign. Selected to unselected gives -1, unselected to selected gives +1, and
		// no change gives no adjustment.
		boolean wasChecked = assets.isSelected(asset);
		sessionCache.notifyAssetChanged(assets, frameId, asset, selectionUpdate);

		// Only adjust the frame's asset count when the selection actually changed
		if (updateCount && wasChecked != assets.isSelected(asset)) {
			// frameId must be a UUID string, otherwise UUID.fromString throws
			// IllegalArgumentException.
			frameManager.adjustAssetCount(UUID.fromString(frameId), (wasChecked ? -1 : 1));
		}
	}

	public void removeAsset(final DisplayableAsset displayableAsset) {
		activityStore.updateAssets(displayableAsset);
	}

	public boolean isHighMemoryDevice() {
		return this.highMemoryDevice;
	}

	// endregion

	// region Public Methods - User Context

	public void addRecentAlbumActivities(final Context context, final Frame frame, final User user) {

		// With no stored tokens the method returns before any preference write.
		Set<String> storedTokens = AppPrefs.getPrefs(context).getStringSet("PREFERENCE_STRING_SET_RECENTLY_SELECTED_ALBUMS_TOKENS", new HashSet<String>());
		if (storedTokens == null || storedTokens.isEmpty()) {
			return;
		}
		// The set returned by SharedPreferences must not be modified, so work on a copy
		Set<String> playlistTokensAdded = new HashSet<>(storedTokens);

		List<ActivityModel> activities = this.activityRepository.getActivities(frame.getId());

		ActivityModel mostRecentAlbumAdd = null;
		// Takes the first album_added entry by this user in the order the repository returns. Its
		// time becomes the cutoff for tokens.
		for (ActivityModel model : activities) {
			if (Objects.equals(model.getUser(), user) && "album_added".equals(model.getType())) {
				mostRecentAlbumAdd = model;
				break;
			}
		}

		Date lastAddTime;
		if (mostRecentAlbumAdd == null) {
			// With no such entry the cutoff is the epoch, so every token for this frame counts as
			// newer.
			lastAddTime = new Date(0L);
		} else {
			lastAddTime = mostRecentAlbumAdd.getCreatedAt();
		}

		Map<String, Playlist> frameAlbumIdPlaylistMap = new HashMap<>();
		for (Playlist playlist : frame.getPlaylists()) {
			// Keyed by the same playlist key that tokens carry, so a token can find its playlist
			// on the frame.
			frameAlbumIdPlaylistMap.put(PlaylistUtilsKt.getPlaylistKey(playlist), playlist);
		}

		List<ActivityModel> newAddActivities = new ArrayList<>();
		Iterator<String> tokenIterator = playlistTokensAdded.iterator();
		while (tokenIterator.hasNext()) {

			String token = tokenIterator.next();
			// Tokens for other frames are skipped but stay in the set that is written back. A
			// token whose second field is not a UUID makes UUID.fromString throw.
			if (!parseTokenUuid(token).equals(frame.getId())) {
				continue;
			}

			long time = parseTokenTime(token);
			String playlistKey = extractPlaylistId(token);
			Playlist playlist = frameAlbumIdPlaylistMap.get(playlistKey);

			// A token is removed when its time is at or before the cutoff, when it names the
			// playlist of that latest album activity, or when it names a playlist the frame no
			// longer has. Otherwise it becomes a new local activity and stays in the set. Example:
			// cutoff 4000, token 5000:<frameId>:p2 with p2 on the frame yields an activity, while
			// 3000:<frameId>:p1 is removed.
			if (time <= lastAddTime.getTime()) {
				tokenIterator.remove();
			} else if (mostRecentAlbumAdd != null && mostRecentAlbumAdd.getPlaylist() != null && Objects.equals(playlistKey, PlaylistUtilsKt.getPlaylistKey(mostRecentAlbumAdd.getPlaylist()))) {
				tokenIterator.remove();
			} else if (playlist == null) {
				tokenIterator.remove();
			} else {
				ActivityModel activityModel = new ActivityModel(user, frame.getId(), playlist, time, context.getResources());
				activityStore.putActivity(activityModel);
				newAddActivities.add(activityModel);
			}
		}

		// New activities are inserted as one batch, and only when at least one was built.
		if (!newAddActivities.isEmpty()) {
			this.activityRepository.insertActivities(context, frame.getId(), newAddActivities);
		}

		// Writes the pruned copy back, replacing the stored set.
		AppPrefs.getPrefs(context).edit().putStringSet("PREFERENCE_STRING_SET_RECENTLY_SELECTED_ALBUMS_TOKENS", playlistTokensAdded).apply();
	}

	public void addRecentPhotosActivity(final UUID frameId, final User user, final Context context) {
		List<ActivityModel> activities = this.activityRepository.getActivities(frameId);
		ActivityModel mostRecentSelectedPhotos = null;

		for (ActivityModel model : activities) {
			// Takes the first photos_added entry of any user. The album search above also requires
			// a matching user.
			if ("photos_added".equals(model.getType())) {
				mostRecentSelectedPhotos = model;
				break;
			}
		}

		Date lastSelectedPhotosTime;
		if (mostRecentSelectedPhotos == null) {
			lastSelectedPhotosTime = new Date(0L);
		} else {
			lastSelectedPhotosTime = mostRecentSelectedPhotos.getCreatedAt();
		}

		// Ten minutes is 600000 ms before now. The predicate passed to getSortedAssets flags
		// settings that are not user selections, that predate the last photos activity, or that
		// are older than this cutoff.
		Date tenMinutesAgo = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10L));
		List<DisplayableAsset> assetsSelectedRecently = sessionCache.getForFrame(frameId.toString())
				.getSortedAssets(setting -> isSettingOutdated(lastSelectedPhotosTime, tenMinutesAgo, setting), null);

		// Drop any assets that are not owned by the current user
		for (Iterator<DisplayableAsset> iterator = assetsSelectedRecently.iterator(); iterator.hasNext(); ) {
			DisplayableAsset displayableAsset = iterator.next();
			if (!Objects.equals(displayableAsset.getOwnerId(), user.getId())) {
				iterator.remove();
			}
		}

		// Check if any asset in assetsSelectedRecently is already in the last photos added
		// activity
		boolean isPreviouslyAddedSet = false;

		if (!assetsSelectedRecently.isEmpty() && mostRecentSelectedPhotos != null) {
			// Identifiers are compared with equals through List.contains. One shared asset marks
			// the whole recent set as already reported, and then no new activity is made.
			List<Object> previousAssetIds = new ArrayList<>();

			for (DisplayableAsset asset : mostRecentSelectedPhotos.getRepresentativeAssets()) {
				previousAssetIds.add(asset.getIdentifier());
			}

			for (DisplayableAsset asset : assetsSelectedRecently) {
				if (previousAssetIds.contains(asset.getIdentifier())) {
					isPreviouslyAddedSet = true;
					break;
				}
			}
		}

		AssetUtil.resolveLocalAssets(context, assetsSelectedRecently);

		// Drop the only asset if it is the frame gift's selected asset
		if (assetsSelectedRecently.size() == 1) {
			Frame frame = frameManager.getFrame(frameId);
			if (frame != null && frame.getFrameGift() != null && frame.getFrameGift().getSelectedAsset() != null) {
				if (frame.getFrameGift().getSelectedAsset().getIdentifier().equals(assetsSelectedRecently.get(0).getIdentifier())) {
					assetsSelectedRecently.clear();
				}
			}
		}

		// Create a new activity item if items still exist in assetsSelectedRecently
		if (!assetsSelectedRecently.isEmpty() && !isPreviouslyAddedSet) {
			SharedPreferences preferences = AppPrefs.getPrefs(context);
			// The activity time is the last photos time that recordRecentSelections stored,
			// falling back to now when none was saved.
			long currentTime = preferences.getLong("PREFERENCE_LONG_LAST_SELECTED_PHOTOS_TIME", System.currentTimeMillis());

			ActivityModel newModel = new ActivityModel(user, frameId, assetsSelectedRecently, currentTime, context.getResources());
			activityStore.putActivity(newModel);
			activityRepository.addActivity(frameId, newModel);
		}
	}

	/**
	 * Records the selected playlists and assets as activities and remembers when each playlist was
	 * added to each frame.
	 */
	public void recordRecentSelections(Context context, Collection<Frame> frames, Collection<AssetWrapper> assets,
			Collection<Playlist> playlists, String source) {
		Set<String> storedTokens = AppPrefs.getPrefs(context).getStringSet("PREFERENCE_STRING_SET_RECENTLY_SELECTED_ALBUMS_TOKENS", new HashSet<String>());
		// The set returned by SharedPreferences must not be modified, so work on a copy
		Set<String> playlistTokens;
		if (storedTokens == null) {
			playlistTokens = new HashSet<>();
		} else {
			playlistTokens = new HashSet<>(storedTokens);
		}

		// Keyed by (playlist key, frame id), so each pair keeps a single token. android.util.Pair
		// compares both fields with equals.
		Map<Pair<String, UUID>, Long> tokenTimes = new HashMap<>();
		for (String token : playlistTokens) {
			long time = parseTokenTime(token);
			UUID frameId = parseTokenUuid(token);
			String playlistKey = extractPlaylistId(token);
			tokenTimes.put(new Pair<>(playlistKey, frameId), time);
		}

		User user = userSession.getCurrentUser();
		// Each frame gets one album activity per playlist and, when assets were given, one photos
		// activity.
		for (Frame frame : frames) {
			for (Playlist playlist : playlists) {
				activityRepository.addAlbumActivity(context, user, frame, playlist);
				// Overwrites any older time for the same pair. Example: a stored 1000:<F>:p1 and
				// p1 picked again on F at 5000 leave the single token 5000:<F>:p1.
				tokenTimes.put(new Pair<>(PlaylistUtilsKt.getPlaylistKey(playlist), frame.getId()), System.currentTimeMillis());
			}
			if (!assets.isEmpty()) {
				activityRepository.addPhotosActivity(context, user, frame, assets, source);
				// addRecentPhotosActivity reads this back as the time of the photos activity it
				// builds.
				AppPrefs.getPrefs(context).edit().putLong("PREFERENCE_LONG_LAST_SELECTED_PHOTOS_TIME", System.currentTimeMillis()).apply();
			}
		}

		// Tokens are rebuilt and saved only when playlists were picked. A photos-only selection
		// leaves the stored set as it was.
		if (!playlists.isEmpty()) {
			playlistTokens.clear();
			for (Map.Entry<Pair<String, UUID>, Long> entry : tokenTimes.entrySet()) {
				playlistTokens.add(buildRecentToken(entry.getValue(), entry.getKey().first, entry.getKey().second));
			}
			AppPrefs.getPrefs(context).edit().putStringSet("PREFERENCE_STRING_SET_RECENTLY_SELECTED_ALBUMS_TOKENS", playlistTokens).apply();
		}
	}

	public void removeFrame(Frame frame) {
		sessionCache.removeFrame(frame.getId());
		this.frameManager.removeFrame(frame.getId());
	}

	public void addFrameActivities(final UUID frameId, List<ActivityModel> newActivities, CursorModel cursor, Context context) {
		Frame frame = this.frameManager.getFrame(frameId);
		// Adds the gift-claim entry at index 0 of the caller's list, so newActivities must be
		// mutable.
		if (frame != null && frame.hasClaimableGift()) {
			newActivities.add(0, ActivityModel.createGiftClaimActivity(context.getResources(), frameId));
		}

		// Measured before addPage stores this page; measured afterwards, the feed would never look
		// empty.
		boolean isInitialLoad = this.activityRepository.getActivities(frameId).size() == 0;
		this.activityRepository.addPage(frameId, newActivities, cursor);

		// On the first load, add activities for recent selections
		final User user = userSession.getCurrentUser();
		if (context != null && user != null && isInitialLoad) {
			// Recent photos need the frame's selection data. When assets arrive after activities,
			// updateFrameAssets makes the same call instead, so whichever of the two lands second
			// adds the entry.
			if (sessionCache.hasFrame(frameId.toString())) {
				addRecentPhotosActivity(frameId, user, context);
			}

			Frame frame1 = frameManager.getFrame(frameId);

			if (frame1 != null) {
				addRecentAlbumActivities(context, frame1, user);
			}
		}
	}

	/**
	 * Applies smart adds for the people found in the specified assets on a background executor.
	 */
	public void applySmartAddsInBackground(final Context context, final Collection<Frame> frames,
			final Collection<AssetWrapper> assets) {
		// Representative assets are pulled out on the calling thread. Only the flat list and the
		// frames reach the background work.
		List<DisplayableAsset> flatAssets = new ArrayList<>();

		for (AssetWrapper assetWrapper : assets) {
			flatAssets.add(assetWrapper.getRepresentativeAsset());
		}

		// The application context is passed so the background work does not hold the caller's
		// context.
		final Context applicationContext = context.getApplicationContext();
		MainThreadUtils.runOn(() -> {
			applySmartAddsNow(applicationContext, frames, flatAssets);
		}, AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends the picked assets to every picked frame, then applies smart adds for the people in them.
	 */
	public void applySelection(Context context, Collection<Frame> frames, Collection<AssetWrapper> assets) {
		// The selection request is tagged AddPhotos and covers every given frame. Smart adds are
		// started once it has been issued.
		com.rendania.client.util.FrameSelectionManager.createSelection(context, false,
				new com.rendania.client.util.FrameSelectionManager.SelectionRequest("AddPhotos", frames).addAssetWrappers(assets));
		applySmartAddsInBackground(context, frames, assets);
	}

	/**
	 * Raw-typed entry point used by the background runnable. It forwards to applySmartAdds
	 * unchecked.
	 */
	public final void applySmartAddsNow(Context context, Collection frames, List assets) {
		applySmartAdds(context, frames, assets);
	}

	public final void applySmartAdds(Context context, Collection<Frame> frames, List<DisplayableAsset> assets) {
		// Returns without any work when AssetAccess.canAccess reports false.
		if (!AssetAccess.canAccess(context, null, false)) {
			return;
		}

		// Two early exits follow: no people found in the assets, or none left after
		// removePeopleWithFewAssets.
		Map<Person, List<String>> validAssets = personStore.getPeopleForAssets(assets);
		if (validAssets.isEmpty()) {
			return;
		}

		personStore.removePeopleWithFewAssets(validAssets);
		if (validAssets.isEmpty()) {
			return;
		}

		personStore.updateCropsForPeople(validAssets, assets, 3);

		UUID currentUserId = UserAccountRepo.Companion.getCurrentUserId();
		for (Frame frame : frames) {
			// Built from the same inputs on every pass, so each frame starts from the same people
			// map.
			Map<Person, List<String>> frameAssets = personStore.filterPeopleByOverlap(validAssets, assets);

			List<UUID> assetIds = new ArrayList<>();
			for (Person person : frameAssets.keySet()) {
				assetIds.add(person.getId());
			}

			// Skip people already covered by one of the user's smart add rules for this frame
			SmartAdd smartAdd = frame.getSmartAddForUser(currentUserId);

			// Example: people a, b and c are found, and the user's rules on this frame already
			// list b, so the broadcast carries [a, c]. If the rules cover all three, nothing is
			// sent.
			List<UUID> allowedIds = new ArrayList<>(assetIds);
			if (smartAdd != null) {
				for (SmartAdd.SmartAddRule rule : smartAdd.getSmartAddRules()) {
					allowedIds.removeAll(rule.getPeopleIds());
				}
			}

			if (!allowedIds.isEmpty()) {
				// Sent through LocalBroadcastManager, so only receivers registered in this app get
				// it. The frame id and a JSON array of the remaining person ids travel as extras.
				Intent updateServiceIntent = new Intent(context.getString(R.string.SmartAddRuleCreateAuraAction));
				updateServiceIntent.putExtra(context.getString(R.string.SmartAddFrameKey), frame.getId());

				String peopleIdSet = new Gson().toJson(allowedIds);
				updateServiceIntent.putExtra(context.getString(R.string.SmartAddAllowedPeopleKey), peopleIdSet);

				LocalBroadcastManager.getInstance(context).sendBroadcast(updateServiceIntent);
			}
		}
	}

	public void fetchNotifications(boolean showFullAlert, boolean loadFirstPage, final RequestOptions options) {

		final String cursor;
		// A first-page load starts from no cursor and resumes the store. Later pages continue from
		// the store's cursor. NotificationsCallback then chooses between replace and append from
		// these same values.
		if (loadFirstPage) {
			cursor = null;
			notificationStore.resume();
		} else {
			cursor = notificationStore.getCursor();
		}

		NotificationsCallback callback = new NotificationsCallback(this, options, loadFirstPage, cursor);

		callback.setTag("getNotifications");
		ClientAPI.getInstance().getNotifications(showFullAlert, cursor, callback, null);
	}

	// endregion

	// region Public Methods - Refresh

	public void refreshBlockedPlaylists(final boolean forceResync, final RequestOptions options) {

		// The context is wrapped weakly so the pending callback does not keep it alive.
		// forceResync becomes the callback's clearExisting flag.
		BlockedPlaylistsCallback callback = new BlockedPlaylistsCallback(this, options, new WeakReference<>(RequestOptions.getContext(options)), forceResync);

		callback.setTag("refreshBlockedPlaylists");
		ClientAPI.getInstance().getBlockedPlaylists(callback, null);
	}

	/**
	 * The okhttp Call is returned so the caller can cancel the fetch.
	 */
	public Call refreshFrame(UUID frameId, final RequestOptions options) {
		final FrameRefreshCallback callback = new FrameRefreshCallback(this, options);

		callback.setTag("refreshFrame");
		return ClientAPI.getInstance().fetchFrame(frameId, callback);
	}

	public void refreshFrames(RequestOptions options) {

		final FramesRefreshCallback callback = new FramesRefreshCallback(this, options);

		callback.setTag("refreshFrames");
		ClientAPI.getInstance().getFrames(callback, null);
	}

	public Call fetchGoogleAccessToken(final RequestOptions options) {

		// options is passed twice. The base copy can be cleared by lifecycle stop or destroy,
		// while the copy in GoogleTokenCallback's own final field is not, so its follow-up
		// playlist fetch still has a context.
		GoogleTokenCallback googleCallback = new GoogleTokenCallback(this, options, options);

		googleCallback.setTag("googleAccessToken");
		return ClientAPI.getInstance().getGoogleAccessToken(googleCallback, null);
	}

	public Call fetchGooglePlaylists(final RequestOptions options) {

		// The store is emptied and reseeded with the local favorites entry before the context
		// check. Even a run that stops at the check leaves just that entry.
		this.googlePhotosStore.clear(RequestOptions.getContext(options));

		GooglePhotosPlaylist startAlbum = new GooglePhotosPlaylist();
		startAlbum.setPlayListAsFavorites(this.context.getString(R.string.favorites_album_name));

		List<GooglePhotosPlaylist> fixedPlaylists = new ArrayList<>();
		fixedPlaylists.add(startAlbum);

		this.googlePhotosStore.addPlaylists(fixedPlaylists);

		if (RequestOptions.getContext(options) == null) {
			AppLog.assertFail("Unable to access Google data without a context");
			return null;
		}

		// The requests run as a chain: owned albums page by page through
		// GooglePlaylistsChainCallback, which then starts shared albums with sharedAlbumCallback,
		// which notifies the store's listeners after the last page.
		APIClient.PageCallback<GooglePhotosPlaylist> sharedAlbumCallback = new GooglePlaylistsPageCallback(this, options, options);
		APIClient.PageCallback<GooglePhotosPlaylist> albumCallback = new GooglePlaylistsChainCallback(this, options, options, sharedAlbumCallback);
		return GooglePhotosClient.getInstance(RequestOptions.getContext(options)).fetchAlbums(null, albumCallback);
	}

	public void refreshUnviewedNotifications(RequestOptions options) {

		// Skips the call while an earlier one still holds the permit. The callback gives the
		// permit back on success or failure.
		if (!this.unviewedCountSemaphore.tryAcquire()) {
			return;
		}

		// Taken before the request is sent and handed to replaceBadgeCounts along with the
		// response.
		final long callTimestamp = System.currentTimeMillis();
		UnviewedCountCallback callback = new UnviewedCountCallback(this, options, callTimestamp);

		callback.setSemaphore(this.unviewedCountSemaphore);
		callback.setTag("refreshNumberUnviewedNotifications");
		ClientAPI.getInstance().getNumUnviewedNotifications(callback, null);
	}

	public Call refreshPlaylists(RequestOptions options) {
		return refreshPlaylists(null, options);
	}

	public Call refreshPlaylists(final String queryToken, final RequestOptions options) {

		NetworkStatus.RequestOptions apiRequestOptions = new NetworkStatus.RequestOptions();
		// 30 seconds is 30000 ms, set only as the read timeout for this request.
		int timeout = (int) TimeUnit.SECONDS.toMillis(30L);
		apiRequestOptions.readTimeoutMillis = timeout;
		PlaylistsRefreshCallback callback = new PlaylistsRefreshCallback(this, options, queryToken);

		callback.setTag("refreshPlaylists");
		return ClientAPI.getInstance().getPlaylists(queryToken, callback, apiRequestOptions);
	}

	public Call fetchPersonAssets(UUID personId, final RequestOptions options, final AssetListListener listener) {

		NetworkStatus.RequestOptions apiRequestOptions = new NetworkStatus.RequestOptions();
		int timeout = (int) TimeUnit.SECONDS.toMillis(30L);
		apiRequestOptions.readTimeoutMillis = timeout;

		// The cursor cached for this person is not sent with the request. The callback clears the
		// entry and stores the fresh assets together with this same cursor.
		String cacheKey = AssetCache.personKey(personId.toString());
		String cursor = assetKeyStore.getCursor(cacheKey);

		PersonAssetsCallback callback = new PersonAssetsCallback(this, options, cacheKey, cursor, listener);

		callback.setTag("fetchPersonAssets");
		return ClientAPI.getInstance().getPersonAssets(personId, callback, apiRequestOptions);
	}

	public Call refreshSources(final RequestOptions options) {

		SourcesCallback callback = new SourcesCallback(this, options, options);

		callback.setTag("refreshSources");
		return ClientAPI.getInstance().getSources(callback, null);
	}

	public Call fetchPlaylistAssets(String playlistId, UUID frameId, boolean isFavorites,
			final RequestOptions options, final AssetListListener listener) {

		// Only one playlist-assets request runs at a time. A call made while one is busy returns
		// null instead of a Call, so callers must handle null.
		if (!this.playlistAssetsSemaphore.tryAcquire()) {
			return null;
		}

		String cacheKey = AssetCache.playlistKey(playlistId);
		// The cached cursor is sent to continue paging. The callback then stores the response's
		// next cursor.
		String cursor = assetKeyStore.getCursor(cacheKey);

		PlaylistAssetsCallback callback = new PlaylistAssetsCallback(this, options, cacheKey, playlistId, listener);

		callback.setSemaphore(this.playlistAssetsSemaphore);
		callback.setTag("fetchPlaylistAssets");
		return ClientAPI.getInstance().getPlaylistDetails(playlistId, frameId, isFavorites, cursor, callback, null);
	}

	public void updateFrameAssets(Context context, final UUID frameId, List<FrameAssetSetting> assetSettings,
			List<? extends DisplayableAsset> assets, long now) {
		// Checked before setAssets records the frame; checked afterwards, the frame would always
		// be present.
		boolean isFrameFirstLoad = !sessionCache.hasFrame(frameId.toString());
		sessionCache.setAssets(frameId.toString(), assetSettings, assets, now);
		final User user = userSession.getCurrentUser();

		// Counterpart of addFrameActivities, for the case where activities are already loaded and
		// assets arrive for the first time.
		if (isFrameFirstLoad && user != null && activityRepository.hasActivities(frameId)) {
			addRecentPhotosActivity(frameId, user, context);
		}

		// The in-memory cache is already updated above. Persisting to Store runs as a task on
		// Store.STORE_EXECUTOR.
		Store.STORE_EXECUTOR.execute(() -> {
			storeFrameAssets(frameId, assets, context);
		});
	}

	public final void storeFrameAssets(UUID frameId, List assets, Context context) {
		frameAssetStore.storeAssets(frameId, assets, Store.getInstance(context));
	}

	// endregion

	// region Private Methods

	public static class SingletonHolder {

		/**
		 * getInstance(Context) writes this field under the SingletonHolder.class lock.
		 */
		public static ClientData instance;

		public static ClientData getInstance() {
			return instance;
		}

		public static ClientData setInstance(ClientData instance) {
			SingletonHolder.instance = instance;
			return instance;
		}
	}

	/**
	 * Thrown by RequestOptions(Fragment) when the fragment has no context.
	 */
	public static class NullContextException extends Exception {
		public NullContextException(String message) {
			super(message);
		}
	}

	public interface CompletionListener {
		void onComplete();
	}

	public interface ErrorListener {
		void handleError(APIClient.APIException error);
	}

	/**
	 * Carries what a request's callback needs: the context handed to ClientAPI, optional
	 * completion and error listeners, and an optional lifecycle that detaches those listeners.
	 */
	public static class RequestOptions {
		public ErrorListener errorListener;
		public CompletionListener completionListener;
		public Lifecycle.State lifecycleState;
		public Context context;
		public Lifecycle lifecycle;

		{
			// The instance initializer runs before each constructor body, so every options object
			// starts as STARTED, the state CallbackBase clears on ON_STOP.
			this.lifecycleState = Lifecycle.State.STARTED;
		}

		/**
		 * No lifecycle is set, so callbacks built from these options are never detached. A null
		 * context is accepted, as the mark-read calls use.
		 */
		public RequestOptions(Context context) {
			this.context = context;
		}

		public RequestOptions(Fragment fragment) throws NullContextException {
			if (fragment.getContext() == null) {
				throw new NullContextException("Fragment's context is null");
			}
			context = fragment.getContext();
			lifecycle = fragment.getLifecycle();
		}

		/**
		 * The activity serves as both the context and the lifecycle.
		 */
		public RequestOptions(AuraActivity activity) {
			context = activity;
			lifecycle = activity.getLifecycle();
		}

		/**
		 * Each static getter dereferences options, so a null options object throws here.
		 */
		public static Lifecycle.State getLifecycleState(RequestOptions options) {
			return options.lifecycleState;
		}

		public static Lifecycle getLifecycle(RequestOptions options) {
			return options.lifecycle;
		}

		public static ErrorListener getErrorListener(RequestOptions options) {
			return options.errorListener;
		}

		public static CompletionListener getCompletionListener(RequestOptions options) {
			return options.completionListener;
		}

		public static Context getContext(RequestOptions options) {
			return options.context;
		}

		public RequestOptions setErrorListener(final ErrorListener errorListener) {
			this.errorListener = errorListener;
			return this;
		}

		public RequestOptions setLifecycle(final Lifecycle lifecycle) {
			this.lifecycle = lifecycle;
			return this;
		}

		public RequestOptions setCompletionListener(final CompletionListener completionListener) {
			this.completionListener = completionListener;
			return this;
		}
	}

	/**
	 * Produces time:frameId:playlistKey, for example 5000:<frameId>:p1.
	 */
	public static String buildRecentToken(long time, String playlistId, UUID frameId) {
		return time + ":" + frameId.toString() + ":" + playlistId;
	}

	/**
	 * Removes the first colon, then keeps everything after the next one. A key that itself holds
	 * colons survives: 5000:<frameId>:a:b yields a:b. This works because a UUID string contains no
	 * colons.
	 */
	public static String extractPlaylistId(String token) {
		String sub = token.replaceFirst(":", "");
		return sub.substring(sub.indexOf(":") + 1);
	}

	/**
	 * Reads the second colon-separated field. UUID.fromString throws IllegalArgumentException if
	 * it is not a UUID.
	 */
	public static UUID parseTokenUuid(String token) {
		return UUID.fromString(token.split(":")[1]);
	}

	/**
	 * Reads the first field. Long.parseLong throws NumberFormatException when it is not a long.
	 */
	public static long parseTokenTime(String token) {
		return Long.parseLong(token.split(":")[0]);
	}

	/**
	 * Shared base for every request callback. It registers itself with the request's lifecycle,
	 * releases an optional semaphore and calls the completion or error listener. Being an inner
	 * class, each instance belongs to one ClientData and checks that instance's initialized flag.
	 * Callback classes in other files create it with owner.super(options).
	 */
	public class CallbackBase extends ClientAPI.BaseCallback implements LifecycleObserver {

		public RequestOptions options;
		public Semaphore semaphore;
		public String tag;
		public Lifecycle.State lifecycleState;

		/**
		 * options must not be null, because the static getters dereference it. Lifecycle
		 * registration in the constructor lets stop or destroy clear options even before the
		 * response arrives.
		 */
		public CallbackBase(RequestOptions options) {
			super(RequestOptions.getContext(options));
			this.lifecycleState = RequestOptions.getLifecycleState(options);

			if (RequestOptions.getLifecycle(options) != null) {
				RequestOptions.getLifecycle(options).addObserver(this);
			}

			this.options = options;
		}

		@Override
		public void onFailure(APIClient.APIException error) {
			if (this.tag != null) {
				AppLog.warn("ClientData", "onFailure " + this.tag + " [error: " + error + "]");
			}

			// Read once into a local, so the null check and the listener call see the same value
			// even if a lifecycle event clears the field.
			final RequestOptions opts = this.options;

			if (opts != null && RequestOptions.getErrorListener(opts) != null) {
				RequestOptions.getErrorListener(opts).handleError(error);
			}

			// The semaphore is a separate field and is released even after options were cleared,
			// so a detached request still frees its permit.
			if (this.semaphore != null) {
				this.semaphore.release();
			}

			// Subclass error hooks run only after initialize. The listener and the semaphore above
			// are handled either way.
			if (ClientData.isInitializedOf(ClientData.this)) {
				this.onOtherError(error);
			}
		}

		/**
		 * Called first by every success path, before data is stored. Completion listeners
		 * therefore run before onItems or onResult, and they also run when the result is then
		 * dropped for null items or an uninitialized instance.
		 */
		public void onStart() {

			if (this.semaphore != null) {
				this.semaphore.release();
			}

			final RequestOptions opts = this.options;

			if (opts != null && RequestOptions.getCompletionListener(opts) != null) {
				RequestOptions.getCompletionListener(opts).onComplete();
			}
		}

		/**
		 * Default does nothing. SourcesCallback overrides it to record the error on the source
		 * store.
		 */
		public void onOtherError(APIClient.APIException error) {
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setSemaphore(Semaphore semaphore) {
			this.semaphore = semaphore;
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
		public void onDestroy() {
			// Once options is null, later results still update the stores but call no listener.
			if (this.options != null) {
				AppLog.debug("ClientData", "lifecycle destroying - clearing opts");
			}

			this.options = null;
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onStop() {
			// Clears only options whose state is STARTED, the value the RequestOptions initializer
			// sets.
			if (this.lifecycleState.equals(Lifecycle.State.STARTED)) {
				AppLog.debug("ClientData", "lifecycle stopping - clearing opts");
				this.options = null;
			}
		}
	}

	/**
	 * Base for paged list responses. onPage passes isMore and the next cursor on, and the Google
	 * album and notification callbacks use them to continue or to pick replace versus append.
	 */
	public abstract class FramedListCallback<T> extends CallbackBase implements APIClient.PageCallback<T> {

		public FramedListCallback(RequestOptions options) {
			super(options);
		}

		@Override
		public void onPage(final Frame frame, final List<T> items, final boolean isMore, final String cursor) {
			this.onStart();

			// A null page or an uninitialized instance stops here, after completion has already
			// been signalled.
			if (!ClientData.isInitializedOf(ClientData.this) || items == null) {
				return;
			}

			this.onItems(frame, items, isMore, cursor);
		}

		public abstract void onItems(Frame frame, List<T> items, boolean isMore, String cursor);
	}

	/**
	 * Base for unpaged list responses.
	 */
	public abstract class ListCallback<T> extends CallbackBase implements APIClient.ListCallback<T> {

		public ListCallback(RequestOptions options) {
			super(options);
		}

		@Override
		public final void handle(final Frame frame, final List<T> items) {
			this.onStart();

			if (!ClientData.isInitializedOf(ClientData.this) || items == null) {
				return;
			}

			this.onItems(frame, items);
		}

		public abstract void onItems(Frame frame, List<T> items);
	}

	/**
	 * Base for single-object responses.
	 */
	public abstract class ResultCallback<T> extends CallbackBase implements APIClient.ObjectCallback<T> {

		public ResultCallback(RequestOptions options) {
			super(options);
		}

		@Override
		public void onSuccess(final T response) {
			this.onStart();

			// The response itself is not null-checked. The onResult implementations call methods
			// on it directly.
			if (!ClientData.isInitializedOf(ClientData.this)) {
				return;
			}

			this.onResult(response);
		}

		public abstract void onResult(T response);
	}

	// endregion

	// region Getters

	public static boolean isInitializedOf(ClientData data) {
		return data.initialized;
	}

	/**
	 * Static accessors used by the callback classes to reach this instance's stores.
	 */
	public static FrameSelectionManager getFrameManagerOf(ClientData data) {
		return data.frameManager;
	}

	public static PlaylistRepository getSettingsStore(ClientData data) {
		return data.clientCache;
	}

	public static NotificationStore getNotificationStore(ClientData data) {
		return data.notificationStore;
	}

	public static SourceStore getSourceStoreOf(ClientData data) {
		return data.sourceStore;
	}

	public static GoogleTokenStore getSyncManagerOf(ClientData data) {
		return data.syncManager;
	}

	public static GooglePhotosStore getGooglePhotosStoreOf(ClientData data) {
		return data.googlePhotosStore;
	}

	public static PlaylistRegistry getPlaylistStore(ClientData data) {
		return data.playlistStore;
	}

	public static AssetCache getFrameCache(ClientData data) {
		return data.assetKeyStore;
	}

	public static AssetQuery getGoogleAccountOf(ClientData data) {
		return data.googleAccount;
	}

	/**
	 * Both time cutoffs apply, so the later one decides. Example: last activity at 1000 and
	 * ten-minute cutoff at 5000. A setting updated at 3000 is outdated, while one updated at 6000
	 * is not.
	 */
	public static boolean isSettingOutdated(Date lastSelectedPhotosTime, Date oldestSelectedPhotosTime, FrameAssetSetting setting) {
		// A setting whose reason is not the user counts as outdated regardless of its time.
		if (setting.isReasonNotUser()) {
			return true;
		}

		// Discard assets selected before the last photos-added activity
		if (setting.getUpdatedSelectedAt().before(lastSelectedPhotosTime)) {
			return true;
		}

		// Also discard items picked before the cutoff time
		if (setting.getUpdatedSelectedAt().before(oldestSelectedPhotosTime)) {
			return true;
		}
		return false;
	}

	// endregion

}
