/*
 * Reads and writes a local media catalogue kept in the Store's SQLite database: the folders table
 * (rows keyed by bucket_id, carrying blocked, is_prioritized and asset_count), local_assets and
 * uri_assets. Static helpers build selection strings, split long id lists into chunks of at most
 * 100 placeholders, and turn cursor rows into Folder, LocalAsset and UriAsset objects. Priority
 * flows from frames' playlists to each folder's is_prioritized flag, then down to upload_priority
 * on the assets in those folders. Instances keep a dirty flag and the listener list inherited from
 * ListenerRegistry, and the notify methods pass events to each registered LocalAssetListener.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.amazonaws.event.ProgressEvent;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.LocalAssetListener;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.Folder;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static methods go straight to the database; instance methods use the inherited listener list and
 * the dirty flag, so listeners are reached only through an AssetQuery instance.
 */
public class AssetQuery extends ListenerRegistry<LocalAssetListener>
{
	/**
	 * Display names read by buildExcludedNamesSelection each time it runs; an empty list means
	 * getBucketFolders applies no name filter. The list is static and shared by all callers.
	 */
	public static List<String> bucketExclusions = new ArrayList<>(); 
	
	/**
	 * Set to true by startSync and cleared by notifySynced or resetDirty; notifySynced reaches
	 * listeners only while this is true.
	 */
	public boolean dirty = false;

	/**
	 * Returns the first matching row (the query is limited to "1"), or null when there is none;
	 * the context is handed as is to Store.getInstance.
	 */
	public static Folder findFolder(@Nullable Context context, @NonNull String bucketId)
	{
		Store store = Store.getInstance(context);

		String[] selectionArgs = {bucketId};
		try (Cursor cursor = store.getReadableDatabase().query("folders", null, "bucket_id = ?",
				selectionArgs, null, null, null, "1"))
		{
			if (cursor != null && cursor.moveToFirst())
			{
				return new Folder(cursor);
			}
		}
		return null;
	}
	
	/**
	 * Returns null when bucketExclusions is empty, so getBucketFolders then queries with no WHERE
	 * clause.
	 */
	@Nullable
	public static String buildExcludedNamesSelection()
	{
		String selection = null;

		if (!bucketExclusions.isEmpty())
		{
			StringBuilder exclusions = new StringBuilder();

			// Names are written into the SQL as quoted text. For ["A", "B"] the result is
			// "bucket_display_name != 'A' COLLATE NOCASE AND bucket_display_name != 'B' COLLATE NOCASE".
			for (String bucketName : bucketExclusions)
			{
				exclusions.append("bucket_display_name");
				exclusions.append(" != '").append(bucketName).append("' COLLATE NOCASE");
				exclusions.append(" AND ");
			}
			// Removes the last " AND " (5 characters).
			exclusions.delete(exclusions.length() - 5, exclusions.length());

			selection = exclusions.toString();
		}

		return selection;
	}
	
	/**
	 * Strips the device part from the identifier with DeviceIdUtil.stripDeviceId(…, false) and
	 * looks the rest up as a bucket_id. A null identifier or a null stripped id gives null without
	 * touching the database; with several matching rows only the first is used.
	 */
	@Nullable
	public Folder findFolderByIdentifier(@Nullable Context context, @Nullable String localIdentifier)
	{
		if (localIdentifier == null)
		{
			return null;
		}

		String folderId = DeviceIdUtil.stripDeviceId(localIdentifier, false);
		if (folderId == null)
		{
			return null;
		}

		Store store = Store.getInstance(context);

		String[] selectionArgs = {folderId};
		try (Cursor cursor = store.getReadableDatabase().query("folders", null, "bucket_id = ?",
				selectionArgs, null, null, null))
		{
			Folder found = null;
			if (cursor.moveToFirst())
			{
				found = new Folder(cursor);
			}
			return found;
		}
	}	
	
	/**
	 * Passes filterInvalidAssets = false, which makes queryLocalAssetsFromStore add the
	 * blocked-folder exclusion, so an asset whose folder is blocked is reported as null here.
	 */
	@WorkerThread
	@Nullable
	public LocalAsset getAssetByUuid(@NonNull Store store, @NonNull String uuid)
	{
		List<LocalAsset> assets = queryLocalAssetsFromStore(store, "uuid = ?", new String[] {uuid}, null, null, false);
		return assets.isEmpty() ? null : assets.get(0);
	}	
	
	/**
	 * Folders are ordered by asset_count, largest first; with includeBlocked false only rows with
	 * blocked = 0 are returned.
	 */
	@NonNull
	public static List<Folder> getFolders(@Nullable Context context, boolean includeBlocked)
	{
		List<Folder> folders = new ArrayList<>();
		Store store = Store.getInstance(context);
		String selection;
		if (!includeBlocked)
		{
			selection = "blocked = 0";
		}
		else
		{
			selection = null;
		}

		try (Cursor cursor = store.getReadableDatabase().query("folders", null, selection, null, null, null, "asset_count DESC"))
		{
			addFoldersFromCursor(folders, cursor);
		}

		return folders;
	}
	
	/**
	 * Same as mapByColumn with the file_name column.
	 */
	@NonNull
	public static Map<String, LocalAsset> mapByFileName(Collection<String> localFilePaths, @NonNull Store localStore)
	{
		return mapByColumn(localFilePaths, "file_name", localStore);
	}

	@NonNull
	public static Map<String, LocalAsset> mapByColumn(Collection<String> fileNames, String columnName, @NonNull Store localStore)
	{
		return mapByColumnIn(fileNames, columnName, null, null, localStore);
	}
	
	/**
	 * Splits the values into IN chunks of at most 100 and runs one query per chunk. With 250
	 * non-null names the chunks hold 100, 100 and 50 placeholders, so three queries run. Null
	 * names are skipped and do not count toward a chunk. The map is keyed by each row's
	 * getIdentifier(), not by the input value, and a row with an identifier already present
	 * replaces the earlier entry. filterInvalidAssets is true, so no blocked-folder exclusion is
	 * added.
	 */
	@NonNull
	public static Map<String, LocalAsset> mapByColumnIn(Collection<String> fileNames, String columnName,
		@Nullable String additionalSelection, @Nullable String[] additionalArgs, @NonNull Store localStore)
	{
		List<String> selections = new ArrayList<>();
		List<String[]> selectionArgsList = new ArrayList<>();
		List<String> selectionArgs = new ArrayList<>();

		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String fileName : fileNames)
		{
			//limit incoming files to 100 per in query
			if (fileName == null)
			{
				continue;
			}

			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			else
			{
				sb.append(columnName);
				sb.append(" IN (");
			}

			i += 1;
			selectionArgs.add(fileName);
			sb = sb.append("?");

			// Chunk full: close the IN list, attach the extra selection, and save this chunk's
			// arguments in placeholder order (names first, then additionalArgs).
			if (i >= 100)
			{
				sb.append(")");
				if (additionalSelection != null)
				{
					sb.append(additionalSelection);
				}
				selections.add(sb.toString());
				selectionArgsList.add(withAdditionalArgs(selectionArgs, additionalArgs));
				// A fresh builder has length 0, so the next name starts a new "column IN (" prefix
				// instead of a ", " separator.
				sb = new StringBuilder();
				selectionArgs.clear();
				i = 0;
			}
		}

		// Leftover chunk, up to 99 names. The extra selection and its args join this chunk,
		// as they join each chunk that filled up inside the loop. The extra selection is
		// appended right after ")", so it must bring its own leading " AND ...".
		if (sb.length() > 0)
		{
			sb.append(")");
			if (additionalSelection != null)
			{
				sb.append(additionalSelection);
			}
			selections.add(sb.toString());
			// Builds the same name-then-extra argument order as withAdditionalArgs, inline.
			if (additionalArgs == null || additionalArgs.length == 0)
			{
				selectionArgsList.add(selectionArgs.toArray(new String[selectionArgs.size()]));
			}
			else
			{
				String[] allArgs = new String[selectionArgs.size() + additionalArgs.length];
				selectionArgs.toArray(allArgs);
				for (int j = 0; j < additionalArgs.length; j++)
				{
					allArgs[j + selectionArgs.size()] = additionalArgs[j];
				}
				selectionArgsList.add(allArgs);
			}
		}

		Map<String, LocalAsset> fileToLocalMap = new HashMap<>();

		// i is reused as the chunk index; selections and selectionArgsList line up entry for
		// entry.
		for (i = 0; i < selections.size(); i++)
		{
			// Rows within a chunk come back newest datetaken first, so if two rows share an
			// identifier the older one is put last and stays in the map.
			for (LocalAsset localAsset : queryLocalAssetsFromStore(localStore, selections.get(i), selectionArgsList.get(i), "datetaken DESC", null, true))
			{
				fileToLocalMap.put(localAsset.getIdentifier(), localAsset);
			}
		}
		return fileToLocalMap;
	}

	/**
	 * Returns a new array, so the caller can clear selectionArgs right after without changing the
	 * arguments already saved for the chunk.
	 */
	private static String[] withAdditionalArgs(List<String> selectionArgs, @Nullable String[] additionalArgs)
	{
		List<String> allArgs = new ArrayList<>(selectionArgs);
		if (additionalArgs != null)
		{
			Collections.addAll(allArgs, additionalArgs);
		}
		return allArgs.toArray(new String[0]);
	}
	
	/**
	 * Non-blocked folders whose is_prioritized is 1, largest asset_count first; a blocked folder
	 * is left out even if it is flagged as prioritized.
	 */
	@NonNull
	public static List<Folder> getPrioritizedFolders(Context context)
	{
		List<Folder> folders = new ArrayList<>();
		Store store = Store.getInstance(context);

		String selection = "blocked = ? AND " +
				"is_prioritized = ?";
		String[] selectionArgs = {"0", "1"};

		try (Cursor cursor = store.getReadableDatabase().query("folders", null, selection, selectionArgs,
				null, null, "asset_count DESC"))
		{
			addFoldersFromCursor(folders, cursor);
		}

		return folders;
	}

	/**
	 * DeviceIdUtil.stripDeviceId is called with true here; when it yields null nothing is written.
	 */
	public static void setFolderBlocked(@Nullable Context context, @NonNull Playlist playlist, boolean blocked)
	{
		String folderId = DeviceIdUtil.stripDeviceId(playlist.getLocalIdentifier(), true);
		if (folderId == null)
		{
			return;
		}

		ContentValues values = new ContentValues();

		values.put("blocked", blocked ? 1 : 0);

		String[] selectionArgs = {folderId};
		Store.getInstance(context).getReadableDatabase().update("folders", values, "bucket_id = ?",
				selectionArgs);
	}

	/**
	 * Copies the list and takes the application context before handing the work to
	 * Store.STORE_EXECUTOR, so later changes to the caller's list do not reach the background run.
	 */
	public static void prioritizeFrameFoldersAsync(Context context, List<Frame> frames)
	{
		final Context appContext = context.getApplicationContext();
		final List<Frame> framesCopy = new ArrayList<>(frames);
		Store.STORE_EXECUTOR.execute(() -> updateFramePriorities(appContext, framesCopy));
	}

	/**
	 * Asset priorities are raised only when prioritizeFrameFolders reports at least one newly
	 * prioritized folder; a change that only deprioritizes folders stops here. Image sync starts
	 * only if some asset rows were changed.
	 */
	public static void updateFramePriorities(Context context, List<Frame> frames)
	{
		if (prioritizeFrameFolders(context, frames))
		{
			int updatedAssets = updateAllPrioritizedFolders(context);
			ClientAnalytics.getInstance().track(new AEvent.Background.AssetInFolderPrioritized(updatedAssets));
			if (updatedAssets > 0)
			{
				ImageServiceHelper.startImageSync(context);
			}
		}
	}

	@WorkerThread
	@NonNull
	public static List<LocalAsset> queryLocalAssets(@Nullable Context context, @Nullable String selection, @Nullable String[] selectionArgs,
												@Nullable String orderBy, @Nullable String limit, boolean filterInvalidAssets)
	{
		Store store = Store.getInstance(context);

		return queryLocalAssetsFromStore(store, selection, selectionArgs, orderBy, limit, filterInvalidAssets);
	}

	/**
	 * Runs on the given database with the selection untouched, so no blocked-folder exclusion is
	 * added. Rows whose LocalAsset constructor throws IllegalStateException are logged and
	 * skipped, so the list can be shorter than the cursor.
	 */
	@NonNull
	public static List<LocalAsset> queryLocalAssetsFromDatabase(@NonNull SQLiteDatabase db,
		@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String orderBy, @Nullable String limit)
	{
		List<LocalAsset> localAssets = new ArrayList<>();
		try (Cursor cursor = db.query("local_assets", null, selection, selectionArgs, null, null, orderBy, limit))
		{
			if (cursor.moveToFirst())
			{
				do
				{
					try
					{
						localAssets.add(new LocalAsset(cursor));
					}
					catch (IllegalStateException e)
					{
						AppLog.errorThrowable(AssetQuery.class.getSimpleName(), "error creating local asset from cursor", e);
					}
				} while (cursor.moveToNext());
			}
		}
		return localAssets;
	}

	/**
	 * When filterInvalidAssets is false the selection is widened with appendBlockedExclusion; when
	 * true it is used as given. Bad rows are skipped as in queryLocalAssetsFromDatabase.
	 */
	@NonNull
	public static List<LocalAsset> queryLocalAssetsFromStore(@NonNull Store store,
		@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String orderBy, @Nullable String limit, boolean filterInvalidAssets)
	{
		List<LocalAsset> localAssets = new ArrayList<>();

		if (!filterInvalidAssets)
		{
			selection = appendBlockedExclusion(store, selection);
		}

		try (Cursor cursor = store.getReadableDatabase().query("local_assets", null, selection, selectionArgs, null, null, orderBy, limit))
		{
			if (cursor.moveToFirst())
			{
				do
				{
					try
					{
						localAssets.add(new LocalAsset(cursor));
					}
					catch (IllegalStateException e)
					{
						AppLog.errorThrowable(AssetQuery.class.getSimpleName(), "error creating local asset from cursor", e);
					}
				} while (cursor.moveToNext());
			}
		}
		return localAssets;
	}

	/**
	 * Applies the same flag rule as queryLocalAssetsFromStore: false adds the blocked-folder
	 * exclusion to the count.
	 */
	public static long countLocalAssets(@Nullable Context context, @Nullable String selection, @Nullable String[] selectionArgs, boolean filterInvalidAssets)
	{
		Store store = Store.getInstance(context);

		if (!filterInvalidAssets)
		{
			selection = withBlockedExclusion(context, selection);
		}

		return DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "local_assets", selection, selectionArgs);
	}


	/**
	 * Static helper that sets the flag on the given instance and returns the value it set;
	 * startSync calls it from its main-thread Runnable.
	 */
	public static boolean setDirty(AssetQuery assetQuery, boolean dirty)
	{
		assetQuery.dirty = dirty;
		return dirty;
	}

	/**
	 * The same selection and arguments are run against both local_assets and uri_assets, so they
	 * must use only columns found in both tables; the blocked-folder rule affects only the
	 * local_assets count.
	 */
	public static long countAllAssets(@Nullable Context context, @Nullable String selection, @Nullable String[] selectionArgs, boolean filterInvalidAssets)
	{
		return countLocalAssets(context, selection, selectionArgs, filterInvalidAssets) + countUriAssets(context, selection, selectionArgs);
	}

	public static long getBlockedFolderCount(@NonNull Store store)
	{
		return countBlockedFolders(store);
	}

	public static long countUriAssets(@Nullable Context context, @Nullable String selection, @Nullable String[] selectionArgs)
	{
		Store store = Store.getInstance(context);

		return DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "uri_assets", selection, selectionArgs);
	}

	@NonNull
	public static List<UriAsset> queryUriAssets(@NonNull Store store, @Nullable String selection, @Nullable String[] selectionArgs,
		@Nullable String orderBy, @Nullable String limit)
	{
		List<UriAsset> localAssets = new ArrayList<>();
		try (Cursor cursor = store.getReadableDatabase().query("uri_assets", null, selection, selectionArgs, null, null, orderBy, limit))
		{
			if (cursor.moveToFirst())
			{
				do
				{
					try
					{
						localAssets.add(new UriAsset(cursor));
					}
					catch (IllegalStateException e)
					{
						AppLog.errorThrowable(AssetQuery.class.getSimpleName(), "error creating uri asset from cursor", e);
					}
				} while (cursor.moveToNext());
			}
		}
		return localAssets;
	}

	/**
	 * Mutates the first set: it ends up holding only folders not yet prioritized in the database.
	 * With frame folders {A, B} and database folders {B, C}, only A is set to is_prioritized 1.
	 */
	public static int prioritizeNewFolders(Store store, Set<String> prioritizedFrameFolders, Set<String> prioritizedFolders)
	{
		// Remove folders from the prioritized frame folders that are already prioritized in the database
		prioritizedFrameFolders.removeAll(prioritizedFolders);
		int updatedFolders = 0;
		if (!prioritizedFrameFolders.isEmpty())
		{
			ContentValues cv = new ContentValues();
			cv.put("is_prioritized", "1");
			updatedFolders += updateFoldersInBatches(store, cv, prioritizedFrameFolders);
		}
		return updatedFolders;
	}

	/**
	 * Mutates the second set. With frame folders {A, B} and database folders {B, C}, only C is set
	 * to is_prioritized 0.
	 */
	public static int deprioritizeFolders(Store store, Set<String> prioritizedFrameFolders, Set<String> prioritizedFolders)
	{
		// Keep only folders that are prioritized in the database but are no longer on any frame
		prioritizedFolders.removeAll(prioritizedFrameFolders);
		int updatedFolders = 0;
		if (!prioritizedFolders.isEmpty())
		{
			ContentValues cv = new ContentValues();
			cv.put("is_prioritized", "0");
			updatedFolders += updateFoldersInBatches(store, cv, prioritizedFolders);
		}
		return updatedFolders;
	}

	public static boolean hasFolder(@Nullable Context context, @NonNull String bucketId)
	{
		Store store = Store.getInstance(context);

		String[] selectionArgs = {bucketId};
		return DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "folders",
				"bucket_id = ?",
				selectionArgs) > 0;
	}

	/**
	 * Writes one placeholder per id, so three ids give "bucket_id IN (?,?,?)". Callers in this
	 * class pass only non-empty lists of at most 100 ids. The return value is the number of rows
	 * updated.
	 */
	public static int updateFoldersForIds(Store store, ContentValues cv, List<String> prioritizedFolders)
	{
		StringBuilder inBuilder = new StringBuilder();
		inBuilder.append("bucket_id").append(" IN (");
		for (int i = 0; i < prioritizedFolders.size(); i++)
		{
			inBuilder.append("?");
			inBuilder.append(",");
		}
		inBuilder.deleteCharAt(inBuilder.length() - 1);
		inBuilder.append(")");

		String[] params = new String[prioritizedFolders.size()];
		for (int i = 0; i < prioritizedFolders.size(); i++)
		{
			params[i] = prioritizedFolders.get(i);
		}

		return store.getReadableDatabase().update("folders", cv, inBuilder.toString(), params);
	}

	/**
	 * Appends one Folder per row to the given list; the cursor is left open for the caller's
	 * try-with-resources to close.
	 */
	public static void addFoldersFromCursor(List<Folder> folders, Cursor cursor)
	{
		if (cursor.moveToFirst())
		{
			do
			{
				folders.add(new Folder(cursor));
			} while (cursor.moveToNext());
		}
	}

	/**
	 * On a mismatch the stored asset_count is overwritten with localAssetCount first. The logged
	 * folder count still shows the old value, because it is read from the Folder fetched before
	 * the update. The extra count passes true, so no blocked-folder exclusion is added.
	 */
	public static void checkFolderAssetCount(@Nullable Context context, @NonNull String folderDeviceLocalId, int localAssetCount)
	{
		Folder folder = AssetQuery.findFolder(context, folderDeviceLocalId);
		if (folder == null)
		{
			AppLog.assertFail("Got local assets for folder, but folder not found [# of local assets: " + localAssetCount + "]");
		}
		else
		{
			if (folder.getNumAssets() != localAssetCount)
			{
				setFolderAssetCount(context, folderDeviceLocalId, localAssetCount);
				long badAssetCount = countLocalAssets(context, "bucket_id = ?", new String[]{folderDeviceLocalId}, true);
				AppLog.assertFail("discrepancy in folder asset count [folder: " + folder.getNumAssets()
						+ "][usable asset count: " + localAssetCount + "][count with bad size assets: " + badAssetCount + "]");
			}
		}
	}

	/**
	 * Compares the folder ids of user-managed playlists on the given frames with the folders
	 * currently prioritized and not blocked, and writes only the difference. Copies of both sets
	 * are passed because each helper removes entries from one of them. Returns true only when at
	 * least one folder was newly prioritized; the analytics event is sent on any change either
	 * way.
	 */
	public static boolean prioritizeFrameFolders(@Nullable Context context, @NonNull List<Frame> frames)
	{
		Set<String> prioritizedFrameFolders = new HashSet<>();
		for (Frame frame : frames)
		{
			for (Playlist playlist : frame.getPlaylists())
			{
				String folderId = DeviceIdUtil.stripDeviceId(playlist.getLocalIdentifier(), true);
				if (!PlaylistUtilsKt.isManagedByUser(playlist) || folderId == null)
				{
					continue;
				}
				prioritizedFrameFolders.add(folderId);
			}
		}

		Set<String> prioritizedFolders = new HashSet<>();
		for (Folder folder : getPrioritizedFolders(context))
		{
			String folderId = folder.getDeviceLocalId();
			prioritizedFolders.add(folderId);
		}

		Store store = Store.getInstance(context);

		// Add and remove folders that have been added or removed from the frame.
		int prioritizedCount = prioritizeNewFolders(store, new HashSet<>(prioritizedFrameFolders), new HashSet<>(prioritizedFolders));
		int deprioritizedCount = deprioritizeFolders(store, new HashSet<>(prioritizedFrameFolders), new HashSet<>(prioritizedFolders));


		if (prioritizedCount > 0 || deprioritizedCount > 0)
		{
			AEvent.Background.FolderPriorityChanged event = new AEvent.Background.FolderPriorityChanged(prioritizedCount, deprioritizedCount);
			ClientAnalytics.getInstance().track(event);
		}

		return prioritizedCount > 0;
	}

	@Nullable
	public static String withBlockedExclusion(Context context, @Nullable String additionalSelection)
	{
		Store store = Store.getInstance(context);

		return appendBlockedExclusion(store, additionalSelection);
	}

	/**
	 * Wraps the selection so that rows in blocked folders are dropped while rows with a null
	 * bucket_id are kept. With "x = ?" and blocked ids 12 and 34 the result is "(x = ?) AND
	 * (bucket_id IS NULL OR bucket_id NOT IN (12,34))". The ids are written into the text rather
	 * than bound, so the caller's argument count still matches. With no blocked folders the input
	 * comes back unchanged, null included.
	 */
	@Nullable
	public static String appendBlockedExclusion(Store store, @Nullable String additionalSelection)
	{
		String selection = additionalSelection;
		List<Folder> folders = getBlockedFolders(store);
		if (folders != null && !folders.isEmpty())
		{
			StringBuilder sb;
			if (additionalSelection == null)
			{
				sb = new StringBuilder();
				sb.append("(");
			}
			else
			{
				sb = new StringBuilder();
				sb.append("(").append(additionalSelection).append(") AND (");
			}

			sb.append("bucket_id").append(" IS NULL OR ");
			sb.append("bucket_id").append(" NOT IN (");
			for (Folder folder : folders)
			{
				sb.append(folder.getDeviceLocalId()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("))");
			selection = sb.toString();
		}

		return selection;
	}

	/**
	 * Processes the prioritized folders 100 ids at a time, all at priority 50: 230 folders give
	 * updates over 100, 100 and 30 ids. Returns the total number of asset rows changed.
	 */
	public static int updateAllPrioritizedFolders(Context context)
	{
		List<String> folderIds = new ArrayList<>();
		int totalUpdatedRows = 0, i = 0;
		for (Folder folder : getPrioritizedFolders(context))
		{
			i += 1;
			folderIds.add(folder.getDeviceLocalId());

			if (i % 100 == 0)
			{
				totalUpdatedRows += updatePriorityForFolders(context, folderIds, 50);
				folderIds.clear();
			}
		}
		if (!folderIds.isEmpty())
		{
			totalUpdatedRows += updatePriorityForFolders(context, folderIds, 50);
		}
		return totalUpdatedRows;
	}

	/**
	 * Reads the distinct (bucket_id, bucket_display_name) pairs from local_assets, so one bucket
	 * id stored with two names yields two Folder entries. Each entry's count is of assets with
	 * positive width and height, queried with the blocked-folder exclusion, so a blocked bucket
	 * gets 0. One count query runs per bucket. Pairs with a null bucket_id are not returned; their
	 * names are reported in a single assert message.
	 */
	@NonNull
	public static List<Folder> getBucketFolders(@Nullable Context context)
	{
		List<Folder> folders = new ArrayList<>();
		Store store = Store.getInstance(context);

		String[] projection = {"bucket_id", "bucket_display_name"};

		String selection = buildExcludedNamesSelection();
		try (Cursor cursor = store.getReadableDatabase().query(true, "local_assets", projection, selection,
				null, null, null, null, null))
		{
			if (cursor.moveToFirst())
			{
				List<Folder> badFolders = new ArrayList<>();
				do
				{
					String folderId = cursor.getString(cursor.getColumnIndex("bucket_id"));
					String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
					if (folderId != null)
					{
						long usableAssets = countLocalAssets(context, "bucket_id = ? AND " +
										"width > '0' AND " + "height > '0'", new String[]{folderId},
								false);
						folders.add(new Folder(folderId, bucketName, usableAssets));
					}
					else
					{
						badFolders.add(new Folder(null, bucketName, -1L));
					}
				} while (cursor.moveToNext());

				if (!badFolders.isEmpty())
				{
					StringBuilder errorString = new StringBuilder();
					// getCount is the number of distinct pairs, so the message reads as "bad of
					// total".
					errorString.append(badFolders.size()).append(" of ").append(cursor.getCount()).append(" folders have null bucket id. Bad folder names: ");
					for (Folder badFolder : badFolders)
					{
						errorString.append(badFolder.getName()).append(", ");
					}
					AppLog.assertFail(errorString.toString());
				}
			}
		}
		return folders;
	}
	
	/**
	 * Only rows whose upload_priority is above the given value are changed, so this never raises
	 * the stored value. The priority argument is first because "upload_priority > ?" comes before
	 * the IN list: ids [a, b] at 50 give "upload_priority > ? AND bucket_id IN (?,?)" with ["50",
	 * "a", "b"]. Changed rows also get check_for_reupload 1 and date_eligible_for_upload set to
	 * now.
	 */
	public static int updatePriorityForFolders(Context context, List<String> folderIds, int uploadPriority)
	{
		StringBuilder inBuilder = new StringBuilder();
		inBuilder.append("upload_priority").append(" > ? AND ");
		inBuilder.append("bucket_id").append(" IN (");
		for (int i = 0; i < folderIds.size(); i++)
		{
			inBuilder.append("?");
			inBuilder.append(",");
		}
		inBuilder.deleteCharAt(inBuilder.length() - 1);
		inBuilder.append(")");

		String[] params = new String[folderIds.size() + 1];
		params[0] = String.valueOf(uploadPriority);

		for (int i = 0; i < folderIds.size(); i++)
		{
			params[i + 1] = folderIds.get(i);
		}

		ContentValues cv = new ContentValues();
		cv.put("upload_priority", uploadPriority);
		cv.put("check_for_reupload", "1");
		cv.put("date_eligible_for_upload", System.currentTimeMillis());

		Store store = Store.getInstance(context);
		return store.getReadableDatabase().update("local_assets", cv, inBuilder.toString(), params);
	}

	/**
	 * Same 100-per-chunk IN splitting as mapByColumnIn, with null names skipped and no extra
	 * selection. Deletes on the writable database and returns the sum of rows deleted over all
	 * chunks.
	 */
	public static int deleteLocalAssetsByFileName(List<String> fileNames, @NonNull Store localStore)
	{
		List<String> selections = new ArrayList<>();
		List<String[]> selectionArgsList = new ArrayList<>();
		List<String> selectionArgs = new ArrayList<>();

		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String fileName : fileNames)
		{
			//limit incoming files to 100 per in query
			if (fileName == null)
			{
				continue;
			}

			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			else
			{
				sb.append("file_name");
				sb.append(" IN (");
			}

			i += 1;
			selectionArgs.add(fileName);
			sb = sb.append("?");

			if (i >= 100)
			{
				selections.add(sb.append(")").toString());
				selectionArgsList.add(selectionArgs.toArray(new String[selectionArgs.size()]));
				sb = new StringBuilder();
				selectionArgs.clear();
				i = 0;
			}
		}

		if (sb.length() > 0)
		{
			selections.add(sb.append(")").toString());
			selectionArgsList.add(selectionArgs.toArray(new String[selectionArgs.size()]));
		}

		int deletedRows = 0;
		for (i = 0; i < selections.size(); i++)
		{
			deletedRows += localStore.getWritableDatabase().delete("local_assets", selections.get(i), selectionArgsList.get(i));
		}
		return deletedRows;
	}
	
	/**
	 * Takes the application context and runs updatePriorityForBucket on Store.STORE_EXECUTOR.
	 */
	public static void updateAssetPriorityAsync(Context context, String bucketId, int newUploadPriority)
	{
		final Context appContext = context.getApplicationContext();
		Store.STORE_EXECUTOR.execute(() -> updatePriorityForBucket(appContext, newUploadPriority, bucketId));
	}
	
	@Nullable
	public static LocalAsset getLocalAsset(AssetWrapper asset)
	{
		return toLocalAsset(asset.getRepresentativeAsset());
	}

	/**
	 * A LocalAsset is returned as is. Otherwise the asset's file name is looked up through the
	 * default Store instance, and the result is taken by the asset's own identifier, so null comes
	 * back when no row has that identifier or the asset has no file name.
	 */
	@Nullable
	public static LocalAsset toLocalAsset(DisplayableAsset asset)
	{
		return asset instanceof LocalAsset ? (LocalAsset) asset
				: AssetUtil.getFileName(asset) != null
				? mapByFileName(Collections.singletonList(AssetUtil.getFileName(asset)), Store.getInstance()).get(asset.getIdentifier())
				: null;
	}

	public static void setFolderAssetCount(Context context, String folderId, int numberOfUsableAssets)
	{
		Store store = Store.getInstance(context);

		ContentValues values = new ContentValues();

		values.put("asset_count", numberOfUsableAssets);

		String[] selectionArgs = {folderId};
		store.getReadableDatabase().update("folders", values, "bucket_id = ?", selectionArgs);
	}
	
	/**
	 * Four updates on one bucket in this order. The re-upload flag update runs before the priority
	 * update because it matches on the old upload_priority above 55. If the priority were lowered
	 * first, for example to 50, those rows would no longer match. Image sync starts only when rows
	 * were flagged for re-upload or reset to NEW; a priority change alone does not start it.
	 */
	public static void updatePriorityForBucket(Context context, int newUploadPriority, String bucketId)
	{
		Store store = Store.getInstance(context);

		ContentValues values;

		// update priority for all the assets in bucket (folder)
		values = new ContentValues();
		values.put("upload_priority", newUploadPriority);
		String selection = "bucket_id = ? AND " + "upload_priority > ?";
		String[] selectionArgs = new String[]{bucketId, String.valueOf(newUploadPriority)};

		// mark synced assets in this folder with upload priority above 55 as "check for re-upload"
		String reuploadSelection = "bucket_id = ? AND " +
						"upload_state = ? AND " +
						"upload_priority > ?";
		String[] reuploadSelectionArgs = new String[]{
					bucketId, 
					String.valueOf(LocalAsset.UploadState.SYNCED.ordinal()),
					String.valueOf(55)
		};
		ContentValues checkForReuploadValues = new ContentValues();
		checkForReuploadValues.put("check_for_reupload", 1);
		int numAssetsToCheckForReupload = store.getReadableDatabase().update(
				"local_assets", checkForReuploadValues, reuploadSelection, reuploadSelectionArgs);

		int numAssets = store.getReadableDatabase().update("local_assets", values, selection, selectionArgs);

		// reset upload state of assets in this bucket that are flagged as modified when selected
		int numAssetsModified = 0;
		String modifiedSelection = "bucket_id = ? AND " + "upload_modification_when_selected = ?";
		String[] modifiedSelectionArgs = new String[]{bucketId, "1"};
		ContentValues optimisticReuploadValues = new ContentValues();
			optimisticReuploadValues.put("upload_state", LocalAsset.UploadState.NEW.ordinal());
			optimisticReuploadValues.put("upload_state_at", System.currentTimeMillis());
			optimisticReuploadValues.put("upload_state_failure_count", 0);
		// Rows flagged upload_modification_when_selected are reset to NEW with a zero failure
		// count and a fresh state time, whatever their current upload state.
		numAssetsModified = store.getReadableDatabase().update(
				"local_assets", optimisticReuploadValues, modifiedSelection, modifiedSelectionArgs);

		// set date_eligible_for_upload if date_eligible_for_upload was null or 0
		int numNewlyEligibleAssets = 0;
		String eligibleSelection = "bucket_id = ? AND (" + "date_eligible_for_upload IS NULL OR " + "date_eligible_for_upload = ?)";
		String[] eligibleSelectionArgs = new String[]{bucketId, "0"};
		ContentValues eligibleValues = new ContentValues();
		eligibleValues.put("date_eligible_for_upload", System.currentTimeMillis());
		numNewlyEligibleAssets = store.getReadableDatabase().update("local_assets", eligibleValues, eligibleSelection, eligibleSelectionArgs);

		if (numAssetsToCheckForReupload > 0 || numAssetsModified > 0)
		{
			ImageServiceHelper.startImageSync(context);
		}

		AppLog.debug(AssetQuery.class.getSimpleName(), "updateAssetPriorityForBucketId: updated " + numAssets + " assets to priority " + newUploadPriority + 
				" and now uploading " + numAssetsModified + " potentially modified assets. There are " + numNewlyEligibleAssets + " newly eligible assets to upload.");
	}

	/**
	 * Takes the application context and runs setFolderPrioritized on Store.STORE_EXECUTOR.
	 */
	public static void setFolderPrioritizedAsync(Context context, String folderId, boolean isPriority)
	{
		final Context appContext = context.getApplicationContext();
		Store.STORE_EXECUTOR.execute(() -> setFolderPrioritized(appContext, isPriority, folderId));
	}
	
	/**
	 * Updates a single folder by bucket_id; unlike setFolderBlocked, the id is used as given
	 * without stripping a device part.
	 */
	public static void setFolderPrioritized(Context context, boolean isPriority, String folderId)
	{
		Store store = Store.getInstance(context);

		ContentValues values = new ContentValues();

		values.put("is_prioritized", isPriority ? 1 : 0);

		String[] selectionArgs = {folderId};
		store.getReadableDatabase().update("folders", values, "bucket_id = ?",
				selectionArgs);
	}

	/**
	 * Passes filterInvalidAssets = true, so no blocked-folder exclusion is added. The width and
	 * height checks are left out when showInvalidAssets is true, and a video check is added when
	 * includeVideos is false. _id DESC ends the sort so paged results keep a fixed order.
	 */
	@WorkerThread
	@NonNull
	public static List<LocalAsset> queryFolderAssets(@NonNull Context context, @NonNull String folderId, @Nullable String limit,
		@Nullable String offset, boolean showInvalidAssets, boolean includeVideos)
	{
		String[] selectionArgs = {folderId};
		String selection = "bucket_id = ?";
		if (!showInvalidAssets)
		{
			selection += (" AND width > '0' AND height > '0'");
		}

		if (!includeVideos)
		{
			selection += (" AND (is_video IS NULL OR is_video = '0')");
		}

		if (offset == null)
		{
			String orderBy = "date_modified DESC, date_added DESC, "
				+ "datetaken DESC, _id DESC";
			return queryLocalAssets(context, selection, selectionArgs, orderBy, limit, true);
		}
		else
		{
			// When an offset is given, limit and offset are written into the ORDER BY text, so
			// limit must also be given. Limit "20" and offset "40" give "... _id DESC LIMIT 20
			// OFFSET 40".
			String orderBy = "date_modified DESC, date_added DESC, "
				+ "datetaken DESC, _id DESC LIMIT " + limit + " OFFSET " + offset;
			return queryLocalAssets(context, selection, selectionArgs, orderBy, null, true);
		}
	}

	/**
	 * Sends the ids to updateFoldersForIds in groups of 100 plus one final partial group, so each
	 * IN list stays at 100 placeholders or fewer. An empty collection makes no query and returns
	 * 0.
	 */
	public static int updateFoldersInBatches(Store store, ContentValues cv, Collection<String> prioritizedFrameFolders)
	{
		List<String> folderIds = new ArrayList<>();
		int totalUpdatedRows = 0, i = 0;
		for (String folderId : prioritizedFrameFolders)
		{
			i += 1;
			folderIds.add(folderId);

			if (i % 100 == 0)
			{
				totalUpdatedRows += updateFoldersForIds(store, cv, folderIds);
				folderIds.clear();
			}
		}
		if (!folderIds.isEmpty())
		{
			totalUpdatedRows += updateFoldersForIds(store, cv, folderIds);
		}
		return totalUpdatedRows;
	}

	public static List<LocalAsset> listFolderAssets(Context context, String bucketDeviceId, String limit,
		boolean showInvalidAssets, boolean includeVideos)
	{
		return queryFolderAssets(context, bucketDeviceId, limit, null, showInvalidAssets, includeVideos);
	}

	/**
	 * Counts only rows whose blocked equals 1; setFolderBlocked and blockPlaylistFolders write
	 * only 1 or 0 to that column.
	 */
	public static long countBlockedFolders(Store store)
	{
		String[] selectionArgs = {String.valueOf(1)};
		return DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "folders", "blocked = ?",
				selectionArgs);
	}

	/**
	 * Treats any non-zero blocked value as blocked; appendBlockedExclusion reads its ids from
	 * here.
	 */
	@NonNull
	public static List<Folder> getBlockedFolders(Store store)
	{
		List<Folder> folders = new ArrayList<>();
		try (Cursor cursor = store.getReadableDatabase().query("folders", null, "blocked != 0",
				null, null, null, "asset_count DESC"))
		{
			addFoldersFromCursor(folders, cursor);
		}
		return folders;
	}

	/**
	 * Moves notifySynced onto the main thread, where its dirty check and the listener calls run.
	 */
	public void postSynced(Integer numFoldersWithUsableAssets)
	{
		MainThreadUtils.runOnMainThread(() -> notifySynced(numFoldersWithUsableAssets));
	}

	public void postRefresh()
	{
		MainThreadUtils.runOnMainThread(this::notifyRefresh);
	}

	/**
	 * On the main thread, sets dirty and then calls onSyncFinished on each listener; a later
	 * notifySynced depends on dirty being set here.
	 */
	public void startSync()
	{
		final AssetQuery assetQuery = this;
		MainThreadUtils.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				setDirty(assetQuery, true);
				for (LocalAssetListener listener : getListeners())
				{
					listener.onSyncFinished();
				}
			}
		});
	}

	public boolean isDirty()
	{
		return this.dirty;
	}

	/**
	 * Runs at most once per startSync: dirty is cleared before the loop, so a repeat call with no
	 * startSync in between reaches no listener.
	 */
	public final void notifySynced(@Nullable Integer numFoldersWithUsableAssets)
	{
		if (!dirty)
		{
			return;
		}
		dirty = false;
		for (LocalAssetListener l : getListeners())
		{
			l.onProgressChanged(numFoldersWithUsableAssets);
		}
	}

	public final void notifyRefresh()
	{
		for (LocalAssetListener l : getListeners())
		{
			l.onSyncStarted();
		}
	}

	@NonNull
	public Map<String, LocalAsset> mapByColumnInWithSuffix(Collection<String> fileNames, String columnName,
		@Nullable String additionalSelection, @Nullable String[] additionalArgs, @NonNull Store localStore)
	{
		return mapByColumnIn(fileNames, columnName, additionalSelection, additionalArgs, localStore);
	}

	/**
	 * Works on a copy of the list on AsyncTask.THREAD_POOL_EXECUTOR. Playlists not managed by the
	 * user are dropped first. If none remain, every folder is unblocked, and this happens only
	 * when some folder is blocked. Otherwise the listed folders are blocked and all other folders
	 * are unblocked. Listeners get onLoadStarted on the main thread unless the blocked count is
	 * the same before and after.
	 */
	public void blockPlaylistFolders(List<Playlist> playlists, final Context context)
	{
		if (playlists == null || playlists.isEmpty())
		{
			return;
		}

		final List<Playlist> finalPlaylists = new ArrayList<>(playlists);
		final Store store = Store.getInstance(context);

		MainThreadUtils.runOn(new Runnable()
		{
			@Override
			public void run()
			{
				Iterator<Playlist> playlistIterator = finalPlaylists.iterator();
				while (playlistIterator.hasNext())
				{
					if (!PlaylistUtilsKt.isManagedByUser(playlistIterator.next()))
					{
						playlistIterator.remove();
					}
				}
				ContentValues cv = new ContentValues();
				cv.put("blocked", 0);
				if (finalPlaylists.isEmpty())
				{ //Clear all blocks.
					if (AssetQuery.getBlockedFolderCount(store) <= 0)
					{
						return;
					}

					store.getReadableDatabase().update("folders", cv, null, null);
				}
				else
				{
					ContentValues blockedValues = new ContentValues();
					blockedValues.put("blocked", 1);
					StringBuilder playlistFolders = new StringBuilder();
					playlistFolders.append("bucket_id").append(" IN (");
					List<String> playlistFolderIds = new ArrayList<>();
					boolean shouldBlock = false;
					for (Playlist p : finalPlaylists)
					{
						// The device part is stripped with true for playlists the current user
						// does not own, and with false for the user's own playlists.
						String folderId = DeviceIdUtil.stripDeviceId(p.getLocalIdentifier(), !PlaylistUtilsKt.isOwnedByCurrentUser(p));
						if (folderId != null && !PlaylistUtilsKt.isGooglePhotos(p))
						{
							shouldBlock = true;
							playlistFolders.append("?").append(",");
							playlistFolderIds.add(folderId);
						}
					}

					// No usable folder id means no update at all; without this the IN list would
					// be empty.
					if (!shouldBlock)
					{
						return;
					}

					playlistFolders.deleteCharAt(playlistFolders.length() - 1);
					playlistFolders.append(")");

					String[] playlistFolderArgs = playlistFolderIds.toArray(new String[0]);
					// The same placeholders serve both updates: "bucket_id IN (?,?)" becomes
					// "bucket_id NOT IN (?,?)", and both take playlistFolderArgs.
					String unblockNonPlaylistFolders = playlistFolders.toString().replace("IN", "NOT IN");
					long previousBlockedFolderCount = getBlockedFolderCount(store);
					store.getReadableDatabase().update("folders", blockedValues, playlistFolders.toString(), playlistFolderArgs);
					store.getReadableDatabase().update("folders", cv, unblockNonPlaylistFolders, playlistFolderArgs);

					if (previousBlockedFolderCount == getBlockedFolderCount(store))
					{
						return;
					}
				}
				MainThreadUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						for (LocalAssetListener listener : getListeners())
						{
							listener.onLoadStarted();
						}
					}
				});
			}
		}, AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * This and the notify methods after it call listeners directly on the caller's thread, without
	 * the main-thread hop that postSynced and postRefresh make.
	 */
	public void notifyFolderChanged(String folderName, String bucketId)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onPathChanged(folderName, bucketId);
		}
	}

	public void notifyAssetsChanged(@NonNull Map<String, LocalAsset> localMap)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onLocalAssetsMapChanged(localMap);
		}
	}

	public void notifyUploadsStarted(UploadItem uploadItem)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onUploadStarted(uploadItem);
		}
	}

	public void notifyUploadsCompleted(UploadItem uploadItem)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onUploadProgress(uploadItem);
		}
	}

	public void notifyAssetReuploaded(String localIdentifier, String remoteFileName)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onAssetReuploaded(localIdentifier, remoteFileName);
		}
	}

	public void notifyUploadProgress(ProgressEvent progressEvent, UploadItem uploadItem)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onUploadEvent(progressEvent, uploadItem);
		}
	}

	public void notifyUploadFailed(UploadItem uploadItem)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onUploadCompleted(uploadItem);
		}
	}

	public void notifyUploadCancelled(UploadItem uploadItem)
	{
		for (LocalAssetListener listener : getListeners())
		{
			listener.onUploadFailed(uploadItem);
		}
	}

	/**
	 * Listeners receive only the items the Store reports as saved, on the calling worker thread,
	 * and the full result is returned.
	 */
	@WorkerThread
	public Store.BulkSaveResult<LocalAsset> saveAssets(Collection<LocalAsset> assets, Store store, Store.ContentValuesInterface<LocalAsset> contentValuesInterface, int conflictResolution)
	{
			Store.BulkSaveResult<LocalAsset> result = store.save(assets, contentValuesInterface, null, conflictResolution);
			for (LocalAssetListener listener : getListeners())
			{
				listener.onLocalAssetsChanged(result.getSuccessItems());
			}
			return result;
	}

	/**
	 * Returns 1 when the Store saves the folder and 0 otherwise. On success every folder, blocked
	 * ones included, is reloaded and sent to listeners.
	 */
	public int saveFolder(Folder folder, final Context context)
	{
		Store store = Store.getInstance(context);
		int until = 0;
		if (store.save(folder, null))
		{
			List<Folder> folders = getFolders(context, true);
			for (LocalAssetListener listener : getListeners())
			{
				listener.onFoldersChanged(folders);
			}
			until = 1;
		}
		return until;
	}

	/**
	 * Listeners get the reloaded folder list, blocked folders included, even when no folder was
	 * saved.
	 */
	public int saveFolders(List<Folder> folders, final Context context)
	{
		Store store = Store.getInstance(context);
		int successCount = store.save(folders, null).getSuccessCount();
		List<Folder> updateFolders = getFolders(context, true);
		for (LocalAssetListener listener : getListeners())
		{
			listener.onFoldersChanged(updateFolders);
		}
		return successCount;
	}

	/**
	 * Clears the flag without notifying anyone and always returns true.
	 */
	public boolean resetDirty(Context context)
	{
		this.dirty = false;
		return true;
	}

	/**
	 * Like saveAssets but with a condition for conflicting rows; saved items go to listeners
	 * through notifyAssetsChanged, keyed by identifier, and the saved count is returned.
	 */
	@WorkerThread
	public int saveAssetsConditional(Collection<LocalAsset> assets, Store store, Store.ContentValuesInterface<LocalAsset> contentValuesInterface, Store.UpdateConditionalInterface<LocalAsset> conflictCondition, int conflictResolution)
	{
			Store.BulkSaveResult<LocalAsset> result = store.save(assets, contentValuesInterface, conflictCondition, conflictResolution);
			Map<String, LocalAsset> assetMap = new HashMap<>();
			for (LocalAsset asset : result.getSuccessItems())
			{
				assetMap.put(asset.getIdentifier(), asset);
			}
			notifyAssetsChanged(assetMap);
			return result.getSuccessCount();
	}
}
