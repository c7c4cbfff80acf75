/*
 * A UriAsset comes into being in two ways. Builder creates a fresh asset before it has a row; the
 * Cursor constructor reads an existing row back. getContentValues writes the row, and the Parcel
 * pair carries the asset between components. setUri keeps uri, uriString and uniqueLocalId in
 * step. Java serialization keeps only uriString, and getUri restores the Uri from it.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DeviceIdUtil;
import unnamed.UploadItem;

/**
 * One row of uri_assets: media that came in through a content uri (a share or a picker) rather
 * than from the media store. The content is copied into a cached file, which is what gets
 * uploaded; the uri and the hash of its raw stream find the row again when the same media comes
 * in twice.
 */
public class UriAsset extends LocalAsset {

	/**
	 * Pinned so Java serialization does not derive the id from the class's shape.
	 */
	private static final long serialVersionUID = 3521889305477812960L;

	/**
	 * The table and column names shared by the cursor reads and getContentValues, so the two stay
	 * in step.
	 */
	public static final String TABLE_NAME = "uri_assets";
	public static final String URI = "uri";
	public static final String RAW_INPUT_STREAM_MD5_HASH = "raw_input_stream_md5_hash";
	public static final String CACHED_FILE_NAME = "cached_file_name";

	/**
	 * Transient, so serialization drops it; uriString carries the value instead.
	 */
	private transient Uri uri;
	private String uriString;
	private String rawInputStreamMd5Hash;
	private String cachedFileName;

	public static final Parcelable.Creator<UriAsset> CREATOR = new Parcelable.Creator<UriAsset>() {
		@Override
		public UriAsset createFromParcel(Parcel in) {
			return new UriAsset(in);
		}

		@Override
		public UriAsset[] newArray(int size) {
			return new UriAsset[size];
		}
	};

	private UriAsset(Builder builder) {
		super();
		// There is no row id yet; the cursor constructor takes the real one from _ID once the row
		// exists.
		id = -1;
		setUri(builder.uri);
		rawInputStreamMd5Hash = builder.rawInputStreamMd5Hash;
		cachedFileName = builder.cachedFileName;
		// The cached copy doubles as the local file, so an upload reads the copied content rather
		// than the uri.
		localFileName = builder.cachedFileName;
		// Uri assets have no media store entry, so this stays -1 in both constructors.
		localStoreId = -1;
		width = builder.width;
		height = builder.height;
		dateAdded = builder.dateAdded;
		dateTaken = builder.dateTaken;
		dateModified = builder.dateModified;
		// A new asset starts as NEW, stamped with the current time and given the default priority.
		uploadedState = UploadState.NEW;
		uploadedStateAt = System.currentTimeMillis();
		uploadPriority = UPLOAD_PRIORITY_DEFAULT;
		// The builder's -1 default means a still image. For example, -1 gives isVideo false and
		// duration 0, while 4500 gives isVideo true and 4500 ms.
		isVideo = builder.videoDurationMillis >= 0;
		videoDurationMillis = Math.max(builder.videoDurationMillis, 0);
	}

	public UriAsset(Cursor cursor) {
		super();
		FieldGetter f = new FieldGetter(cursor);
		Long rowId = f.getLong(_ID);
		// Reading fails outright without _ID; the other columns fall back to the defaults passed
		// to the getters or stay null.
		if (rowId == null) {
			throw new IllegalStateException("no id field");
		}
		id = rowId;
		// Uri.parse throws on null, so a row without a uri cannot be read.
		setUri(Uri.parse(f.getString(URI)));
		rawInputStreamMd5Hash = f.getString(RAW_INPUT_STREAM_MD5_HASH);
		cachedFileName = f.getString(CACHED_FILE_NAME);
		localFileName = cachedFileName;
		localStoreId = -1;
		imageBase64Md5Hash = f.getString(IMAGE_BASE64_MD5_HASH, null);
		// The stored ordinal indexes byOrdinal, so reordering UploadState would misread existing
		// rows; a missing value reads as the first state.
		uploadedState = UploadState.byOrdinal[f.getInteger(UPLOAD_STATE, 0)];
		uploadedStateAt = f.getLong(UPLOAD_STATE_AT, 0L);
		uploadedFailureCount = f.getInteger(UPLOAD_STATE_FAILURE_COUNT, 0);
		uploadPriority = f.getInteger(UPLOAD_PRIORITY, UPLOAD_PRIORITY_DEFAULT);
		remoteFileName = f.getString(REMOTE_FILE_NAME);
		dateAdded = f.getLong(DATE_ADDED, 0L);
		dateTaken = f.getLong(DATE_TAKEN, 0L);
		dateModified = f.getLong(DATE_MODIFIED, 0L);
		width = f.getInteger(WIDTH);
		height = f.getInteger(HEIGHT);
		userLandscapeRect = f.parseRect(USER_LANDSCAPE_RECT);
		userPortraitRect = f.parseRect(USER_PORTRAIT_RECT);
		autoLandscape1610Rect = f.parseRect(AUTO_LANDSCAPE_16_10_RECT);
		userLandscape1610Rect = f.parseRect(USER_LANDSCAPE_16_10_RECT);
		autoPortrait45Rect = f.parseRect(AUTO_PORTRAIT_4_5_RECT);
		userPortrait45Rect = f.parseRect(USER_PORTRAIT_4_5_RECT);
		assetId = f.getString(ASSET_ID);
		// Flags are stored as integers: 1 reads as true, and any other value, including a missing
		// one, reads as false.
		setCheckForReupload(f.getInteger(CHECK_FOR_REUPLOAD, 0) == 1);
		rotationCw = f.getInteger(ROTATION_CW, 0);
		isVideo = f.getInteger(IS_VIDEO, 0) == 1;
		remoteVideoFileName = f.getString(REMOTE_VIDEO_FILE_NAME);
		videoDurationMillis = f.getLong(VIDEO_TOTAL_DURATION, 0L);
		// These two stay null when nothing was stored, unlike the keyframe time, which defaults to
		// 0.
		videoSelectedDurationSeconds = f.getFloat(VIDEO_SELECTED_DURATION, null);
		videoSelectedStartTimeSeconds = f.getFloat(VIDEO_SELECTED_START_TIME, null);
		videoKeyframeTimeSeconds = f.getFloat(VIDEO_KEYFRAME_TIME, 0F);
		dateEligibleForUpload = f.getLong(DATE_ELIGIBLE_FOR_UPLOAD, 0L);
		dateFirstEnqueued = f.getLong(DATE_FIRST_ENQUEUED, 0L);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: first the superclass's fields, then the
	 * uri, the hash and the cached file name.
	 */
	protected UriAsset(Parcel in) {
		super(in);
		setUri(Uri.parse(in.readString()));
		rawInputStreamMd5Hash = in.readString();
		cachedFileName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Writes uriString rather than uri, so the value survives even when uri has not been
		// rebuilt.
		dest.writeString(uriString);
		dest.writeString(rawInputStreamMd5Hash);
		dest.writeString(cachedFileName);
	}

	/**
	 * The row has no uuid column: the id is derived from the uri, so it is the same every time the
	 * row is read.
	 */
	private void setUri(Uri uri) {
		this.uri = uri;
		this.uriString = uri.toString();
		this.uniqueLocalId = DeviceIdUtil.prefixWithDeviceId(uriString);
	}

	@Override
	public UploadItem createFromCursor(Cursor cursor) {
		return new UriAsset(cursor);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public Uri getUri() {
		// After Java deserialization uri is null while uriString survives, so the Uri is rebuilt
		// on first use and kept.
		if (uri == null && uriString != null) {
			uri = Uri.parse(uriString);
		}
		return uri;
	}

	public String getRawInputStreamMd5Hash() {
		return rawInputStreamMd5Hash;
	}

	public String getCachedFileName() {
		return cachedFileName;
	}

	@Override
	public ContentValues getContentValues() {
		// _ID is left out; the row id comes from the table, not from these values.
		ContentValues values = new ContentValues();
		values.put(URI, uriString);
		values.put(IMAGE_BASE64_MD5_HASH, imageBase64Md5Hash);
		values.put(RAW_INPUT_STREAM_MD5_HASH, rawInputStreamMd5Hash);
		values.put(UPLOAD_STATE, uploadedState.ordinal());
		values.put(UPLOAD_STATE_AT, uploadedStateAt);
		values.put(UPLOAD_STATE_FAILURE_COUNT, uploadedFailureCount);
		values.put(UPLOAD_PRIORITY, uploadPriority);
		values.put(REMOTE_FILE_NAME, remoteFileName);
		values.put(CACHED_FILE_NAME, cachedFileName);
		values.put(DATE_ADDED, dateAdded);
		values.put(DATE_TAKEN, dateTaken);
		values.put(DATE_MODIFIED, dateModified);
		values.put(WIDTH, width);
		values.put(HEIGHT, height);
		values.put(USER_LANDSCAPE_RECT, rectToString(userLandscapeRect));
		values.put(USER_PORTRAIT_RECT, rectToString(userPortraitRect));
		values.put(AUTO_LANDSCAPE_16_10_RECT, rectToString(autoLandscape1610Rect));
		values.put(USER_LANDSCAPE_16_10_RECT, rectToString(userLandscape1610Rect));
		values.put(AUTO_PORTRAIT_4_5_RECT, rectToString(autoPortrait45Rect));
		values.put(USER_PORTRAIT_4_5_RECT, rectToString(userPortrait45Rect));
		values.put(ASSET_ID, assetId);
		values.put(ROTATION_CW, rotationCw);
		// The boolean goes into the flag column that the cursor constructor reads back as an
		// integer compared with 1.
		values.put(IS_VIDEO, isVideo);
		values.put(REMOTE_VIDEO_FILE_NAME, remoteVideoFileName);
		values.put(VIDEO_TOTAL_DURATION, videoDurationMillis);
		values.put(VIDEO_SELECTED_DURATION, videoSelectedDurationSeconds);
		values.put(VIDEO_SELECTED_START_TIME, videoSelectedStartTimeSeconds);
		values.put(VIDEO_KEYFRAME_TIME, videoKeyframeTimeSeconds);
		values.put(DATE_ELIGIBLE_FOR_UPLOAD, dateEligibleForUpload);
		values.put(DATE_FIRST_ENQUEUED, dateFirstEnqueued);
		return values;
	}

	/** uri_assets keeps no has_modifications_pending column. */
	@Override
	public ContentValues getUploadStateValues() {
		ContentValues values = super.getUploadStateValues();
		values.remove(HAS_MODIFICATIONS_PENDING);
		return values;
	}

	/**
	 * A video duration below 0 marks a still image.
	 */
	public static class Builder {
		private final Uri uri;
		private final String rawInputStreamMd5Hash;
		private final String cachedFileName;
		/**
		 * Boxed, so a width or height that was never set stays null rather than 0.
		 */
		private Integer width;
		private Integer height;
		private long videoDurationMillis = -1L;
		private long dateAdded;
		private long dateTaken;
		private long dateModified;

		public Builder(Uri uri, String rawInputStreamMd5Hash, String cachedFileName) {
			this.uri = uri;
			this.rawInputStreamMd5Hash = rawInputStreamMd5Hash;
			this.cachedFileName = cachedFileName;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setVideoDurationMillis(long videoDurationMillis) {
			this.videoDurationMillis = videoDurationMillis;
			return this;
		}

		public Builder setDateAdded(long dateAdded) {
			this.dateAdded = dateAdded;
			return this;
		}

		public Builder setDateTaken(long dateTaken) {
			this.dateTaken = dateTaken;
			return this;
		}

		public Builder setDateModified(long dateModified) {
			this.dateModified = dateModified;
			return this;
		}

		public UriAsset build() {
			return new UriAsset(this);
		}
	}
}
