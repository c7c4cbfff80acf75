/*
 * Represents one device photo or video as a row of the local_assets table and tracks its upload to
 * S3 and its sync with the back end. Instances come from a database cursor, a media-store asset, a
 * Parcel or Java deserialization, and the Parcel and serialization paths must read fields in the
 * order they write them. Upload code calls createRequest or createVideoRequest, then
 * saveCompletedUpload or saveUploadState. setUploadState, updateUploadPriority and the crop
 * setters return ContentValues for the caller to persist. The two update methods merge media-store
 * readings and back-end records and decide when the asset returns to NEW.
 */
package com.rendania.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.util.Md5Utils;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.app.ClientApplication;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.AssetCropData;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetUtil;
import unnamed.DeviceIdUtil;
import unnamed.UploadItem;
import unnamed.UserAccountRepo;
import unnamed.VideoRequest;
import unnamed.VideoUtils;

/**
 * Serializable as well as Parcelable: Java serialization goes through writeObject and readObject
 * below for the transient Rect fields, and Parcel goes through writeToParcel and the Parcel
 * constructor.
 */
public class LocalAsset extends MediaStoreAsset implements UploadItem, DisplayableAsset, Serializable {

	/**
	 * An instance field, so a subclass logs under its own simple name; it is also compared in
	 * equals and hashed in hashCode.
	 */
	private final String LOG_TAG = getClass().getSimpleName();

	/**
	 * Kept fixed so instances written by Java serialization stay readable after the class changes;
	 * changing it makes older serialized data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -8843097198204755087L;
	/**
	 * Grace period for shouldReupload: an asset counts as glaciered only once its glaciered time
	 * is at least one minute in the past.
	 */
	private static final long GLACIERED_AT_BUFFER = TimeUnit.MINUTES.toMillis(1);

	/**
	 * Stored in rotationCw for an explicit user choice of 0 degrees, so that a plain 0 can keep
	 * meaning unset; getRotationCw reports it as 0 and toJSON sends it as 0, while a plain 0 is
	 * left out of the upload.
	 */
	private static final int ROTATION_ZERO_TO_UPLOAD = 360;
	/**
	 * All-zero rect that marks a user crop as cleared: the private user-rect getters treat it as
	 * null and toJSON sends it as JSON null. Rect is mutable, so update stores copies made with
	 * new Rect(...) rather than this shared instance.
	 */
	public static final Rect NULL_RECT_TO_UPLOAD = new Rect(0, 0, 0, 0);

	/**
	 * Converting seconds to seconds leaves 30; updateTrimStartTime and transcodeVideo cap the
	 * selected clip length at this value.
	 */
	public static final long MAX_VIDEO_CLIP_DURATION_SECONDS = TimeUnit.SECONDS.toSeconds(30);

	/**
	 * Rows and parcels store the ordinal, so reordering or inserting constants changes the meaning
	 * of every stored value; new states belong at the end.
	 */
	public enum UploadState {
		NEW, // just created locally OR upload intentionally re-queued
		ENQUEUED,
		UPLOADING_S3,
		UPLOADED_S3,
		UPLOAD_S3_FAILED,
		SYNCED,
		SYNC_FAILED,
		TRANSCODING,
		TRANSCODED;

		/**
		 * Cached copy of values() for ordinal lookups from the cursor; an ordinal outside 0 to 8
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public static final UploadState[] byOrdinal = UploadState.values();
	}

	// table & field names
	public static final String TABLE_NAME = "local_assets";

	/**
	 * The AUTOINCREMENT key that readLocalAssetCursorValues requires. In SQL_CREATE, FILE_NAME is
	 * UNIQUE ON CONFLICT IGNORE, so SQLite silently drops an insert of a second row for the same
	 * file.
	 */
	public static final String _ID  = "_id";
	// our unique identifier for this asset, local
	public static final String UNIQUE_IDENTIFER = "uuid";
	public static final String FILE_NAME = "file_name";
	public static final String UPLOAD_STATE = "upload_state";
	public static final String UPLOAD_STATE_AT = "upload_state_at";
	public static final String UPLOAD_STATE_FAILURE_COUNT = "upload_state_failure_count";
	public static final String UPLOAD_PRIORITY = "upload_priority";
	// our unique identifier for this asset, remote, if it's been synced successfully
	public static final String REMOTE_FILE_NAME = "remote_file_name";
	/**
	 * Column for localStoreId, the media-store row id; the cursor constructor reports a row where
	 * it reads back as -1.
	 */
	public static final String IMAGE_ID  = "image_id";
	public static final String DATE_ADDED  = "date_added";
	// note that this might be 0
	public static final String DATE_TAKEN  = "datetaken";
	public static final String DATE_MODIFIED  = "date_modified";
	public static final String LATITUDE  = "latitude";
	public static final String LONGITUDE  = "longitude";
	public static final String MEDIA_STORE_ORIENTATION  = "orientation"; // android orientation
	public static final String WIDTH  = "width";
	public static final String HEIGHT  = "height";
	public static final String BUCKET_ID = "bucket_id";
	public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
	public static final String ASSET_ID = "asset_id";
	// automatic crop results for this asset
	public static final String LANDSCAPE_RECT = "landscape_rect";
	public static final String PORTRAIT_RECT = "portrait_rect";
	// whether this asset is filed under a duplicate_id, will be null if not
	public static final String DUPLICATE_ID = "duplicate_id";
	public static final String ROTATION_CW = "rotation_cw";
	/**
	 * Set by saveCompletedUpload or adopted from the back end in update(Asset, ...); whether it is
	 * null decides how update(LocalAsset) handles a local modification.
	 */
	public static final String IMAGE_BASE64_MD5_HASH = "image_md5_hash";
	public static final String UPLOAD_MODIFICATION_WHEN_SELECTED = "upload_modification_when_selected";
	public static final String HAS_MODIFICATIONS_PENDING = "has_modifications_pending";
	public static final String CHECK_FOR_REUPLOAD = "check_for_reupload";
	public static final String DATE_GLACIERED_AT = "date_glaciered_at";
	public static final String FACE_DETECTION_VERSION = "face_detection_version";
	public static final String FACE_DETECTION_QUEUED_AT = "face_detection_queued_at";
	public static final String FACE_DETECTION_ERROR_COUNT = "face_detection_error_code";

	public static final String IS_VIDEO = "is_video";
	public static final String REMOTE_VIDEO_FILE_NAME = "remote_video_file_name";
	public static final String VIDEO_TOTAL_DURATION = "duration"; // in milliseconds, may be 0
	public static final String VIDEO_SELECTED_DURATION = "selected_duration"; // in seconds
	public static final String VIDEO_SELECTED_START_TIME = "selected_start_time"; // in seconds
	public static final String VIDEO_KEYFRAME_TIME = "keyframe_time"; // in seconds, may be 0
	public static final String DATE_ELIGIBLE_FOR_UPLOAD = "date_eligible_for_upload";
	public static final String DATE_FIRST_ENQUEUED = "date_first_enqueued";

	// for presentation - precalculated values
	public static final String USER_LANDSCAPE_RECT = "user_landscape_rect"; // null if untouched by user
	public static final String USER_PORTRAIT_RECT = "user_portrait_rect";
	public static final String AUTO_LANDSCAPE_16_10_RECT = "auto_landscape_16_10_rect";
	public static final String USER_LANDSCAPE_16_10_RECT = "user_landscape_16_10_rect";
	public static final String AUTO_PORTRAIT_4_5_RECT = "auto_portrait_4_5_rect";
	public static final String USER_PORTRAIT_4_5_RECT = "user_portrait_4_5_rect";

	/**
	 * Any priority at or below UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF (50) stamps
	 * dateEligibleForUpload in updateUploadPriority. Of these constants, SELECTED_ALBUM,
	 * SELECTED_ALBUM_TOP_ASSET, FAST_FACES, SELECTED_ASSET and SWAPPED_ASSET fall in that range,
	 * and the rest do not.
	 */
	public static final int UPLOAD_PRIORITY_DEFAULT = 100;

	public static final int UPLOAD_PRIORITY_LOW = 99;

	public static final int UPLOAD_PRIORITY_MOMENTS = 90;
	public static final int UPLOAD_PRIORITY_ALBUM_TOP_ASSET = 80;
	public static final int UPLOAD_PRIORITY_SELECTED_ALBUM = 50;
	/**
	 * A threshold, not a priority of its own: updateUploadPriority, updateTrimStartTime and both
	 * update methods compare against it with <= to decide whether the asset is eligible for
	 * upload.
	 */
	public static final int UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF = 50;
	/**
	 * Also the cutoff in updateUploadPriority: a priority change can set checkForReupload only
	 * when the previous priority was above 55.
	 */
	public static final int UPLOAD_PRIORITY_SELECTED_ALBUM_REMOTE = 55;
	public static final int UPLOAD_PRIORITY_SELECTED_ALBUM_TOP_ASSET = 40;
	public static final int UPLOAD_PRIORITY_FAST_FACES = 45;
	public static final int UPLOAD_PRIORITY_SELECTED_ASSET = 20;
	public static final int UPLOAD_PRIORITY_SWAPPED_ASSET = 7;

	/**
	 * Parcelable entry point; createFromParcel delegates to the Parcel constructor, which must
	 * read fields in the same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<LocalAsset> CREATOR
			= new Parcelable.Creator<LocalAsset>() {
		@Override
		public LocalAsset createFromParcel(Parcel in) {
			return new LocalAsset(in);
		}

		@Override
		public LocalAsset[] newArray(int size) {
			return new LocalAsset[size];
		}
	};

	// CREATE TABLE statement
	static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

			+ UNIQUE_IDENTIFER + " TEXT,"
			+ FILE_NAME + " TEXT UNIQUE ON CONFLICT IGNORE,"
			+ UPLOAD_STATE + " INTEGER,"
			+ UPLOAD_STATE_AT + " INTEGER,"
			+ UPLOAD_STATE_FAILURE_COUNT + " INTEGER,"
			+ UPLOAD_PRIORITY + " INTEGER,"
			+ REMOTE_FILE_NAME + " TEXT,"
			+ IMAGE_ID  + " INTEGER,"
			+ DATE_ADDED + " INTEGER,"
			+ DATE_TAKEN + " INTEGER,"
			+ DATE_MODIFIED + " INTEGER,"
			+ LATITUDE + " DOUBLE,"
			+ LONGITUDE + " DOUBLE,"
			+ MEDIA_STORE_ORIENTATION + " INTEGER,"
			+ WIDTH + " INTEGER,"
			+ HEIGHT + " INTEGER,"
			+ BUCKET_ID + " TEXT, "
			+ BUCKET_DISPLAY_NAME + " TEXT, "
			+ USER_LANDSCAPE_RECT + " TEXT, "
			+ USER_PORTRAIT_RECT + " TEXT, "
			+ AUTO_LANDSCAPE_16_10_RECT + " TEXT, "
			+ USER_LANDSCAPE_16_10_RECT + " TEXT, "
			+ AUTO_PORTRAIT_4_5_RECT + " TEXT, "
			+ USER_PORTRAIT_4_5_RECT + " TEXT, "
			+ ASSET_ID + " TEXT, "
			+ LANDSCAPE_RECT + " TEXT, "
			+ PORTRAIT_RECT + " TEXT, "
			+ DUPLICATE_ID + " TEXT, "
			+ ROTATION_CW + " INTEGER, "
			+ IMAGE_BASE64_MD5_HASH + " TEXT, "
			+ UPLOAD_MODIFICATION_WHEN_SELECTED + " INTEGER, "
			+ HAS_MODIFICATIONS_PENDING + " INTEGER, "
			+ CHECK_FOR_REUPLOAD + " INTEGER, "
			+ DATE_GLACIERED_AT + " INTEGER, "
			+ FACE_DETECTION_QUEUED_AT + " INTEGER, "
			+ FACE_DETECTION_VERSION + " TEXT, "
			+ FACE_DETECTION_ERROR_COUNT + " INTEGER, "

			+ IS_VIDEO + " INTEGER, "
			+ REMOTE_VIDEO_FILE_NAME + " TEXT, "
			+ VIDEO_TOTAL_DURATION + " TEXT, "
			+ VIDEO_SELECTED_DURATION + " TEXT, "
			+ VIDEO_SELECTED_START_TIME + " TEXT, "
			+ VIDEO_KEYFRAME_TIME + " TEXT, "
			+ DATE_ELIGIBLE_FOR_UPLOAD + " INTEGER, "
			+ DATE_FIRST_ENQUEUED + " INTEGER " +

			")";

	/**
	 * ALTER TABLE statements for columns that SQL_CREATE already contains; a database created with
	 * the current SQL_CREATE must not run them, because SQLite rejects adding a column that
	 * already exists.
	 */
	static final String SQL_MIGRATION_ADD_USER_PORTRAIT_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + USER_PORTRAIT_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_USER_LANDSCAPE_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + USER_LANDSCAPE_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_AUTO_LANDSCAPE_16_10_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + AUTO_LANDSCAPE_16_10_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_USER_LANDSCAPE_16_10_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + USER_LANDSCAPE_16_10_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_AUTO_PORTRAIT_4_5_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + AUTO_PORTRAIT_4_5_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_USER_PORTRAIT_4_5_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + USER_PORTRAIT_4_5_RECT + " TEXT";

	static final String SQL_MIGRATION_ADD_ASSET_ID = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ASSET_ID + " TEXT";
	static final String SQL_MIGRATION_ADD_BUCKET_ID = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + BUCKET_ID + " TEXT";
	static final String SQL_MIGRATION_ADD_LANDSCAPE_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LANDSCAPE_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_PORTRAIT_RECT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PORTRAIT_RECT + " TEXT";
	static final String SQL_MIGRATION_ADD_ROTATION_CW = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ROTATION_CW + " INTEGER";
	static final String SQL_MIGRATION_ADD_DUPLICATE_ID = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DUPLICATE_ID + " TEXT";
	static final String SQL_MIGRATION_ADD_IMAGE_MD5_HASH = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IMAGE_BASE64_MD5_HASH + " TEXT";
	static final String SQL_MIGRATION_ADD_UPLOAD_MODIFICATION_WHEN_SELECTED =
	  	"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + UPLOAD_MODIFICATION_WHEN_SELECTED + " INTEGER";
	static final String SQL_MIGRATION_ADD_HAS_MODIFICATIONS_PENDING = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + HAS_MODIFICATIONS_PENDING + " INTEGER";
	static final String SQL_MIGRATION_ADD_DATE_GLACIERED_AT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DATE_GLACIERED_AT + " INTEGER";
	static final String SQL_MIGRATION_ADD_CHECK_FOR_REUPLOAD = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CHECK_FOR_REUPLOAD + " INTEGER";
	static final String SQL_MIGRATION_FACE_DETECTION_QUEUED_AT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FACE_DETECTION_QUEUED_AT + " INTEGER";
	static final String SQL_MIGRATION_FACE_DETECTION_VERSION = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FACE_DETECTION_VERSION + " TEXT";
	static final String SQL_MIGRATION_FACE_DETECTION_ERROR_COUNT = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FACE_DETECTION_ERROR_COUNT + " INTEGER";

	static final String SQL_MIGRATION_IS_VIDEO = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IS_VIDEO + " INTEGER";
	static final String SQL_MIGRATION_REMOTE_VIDEO_FILE_NAME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMOTE_VIDEO_FILE_NAME + " INTEGER";
	static final String SQL_MIGRATION_VIDEO_TOTAL_DURATION = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VIDEO_TOTAL_DURATION + " INTEGER";
	static final String SQL_MIGRATION_VIDEO_SELECTED_DURATION = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VIDEO_SELECTED_DURATION + " INTEGER";
	static final String SQL_MIGRATION_VIDEO_SELECTED_START_TIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VIDEO_SELECTED_START_TIME + " INTEGER";
	static final String SQL_MIGRATION_VIDEO_KEYFRAME_TIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VIDEO_KEYFRAME_TIME + " INTEGER";
	static final String SQL_MIGRATION_DATE_ELIGIBLE_FOR_UPLOAD = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DATE_ELIGIBLE_FOR_UPLOAD + " INTEGER";
	static final String SQL_MIGRATION_DATE_DATE_FIRST_ENQUEUED = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DATE_FIRST_ENQUEUED + " INTEGER";


	/**
	 * Drops the whole table, losing every upload state and crop stored in it.
	 */
	static final String SQL_DELETE =
			"DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Row id in local_assets; it is -1 for an asset built from a media-store asset until
	 * setTableId assigns one.
	 */
	protected long id;

	// a uuid that we don't depend on from the mediastore data
	protected String uniqueLocalId;
	/**
	 * State and its change time move together in setUploadState and in the reset paths of both
	 * update methods and updateTrimStartTime.
	 */
	protected UploadState uploadedState;
	protected long uploadedStateAt;
	/**
	 * Time the priority first reached 50 or below, and 0 while it is above; set and cleared by
	 * updateUploadPriority.
	 */
	protected long dateEligibleForUpload;
	/**
	 * Time of the first move to ENQUEUED, written once by setUploadState; set back to 0 by a trim
	 * or a back-end driven reset.
	 */
	protected long dateFirstEnqueued;
	/**
	 * Failure counter kept by setUploadState; transcodeVideo reports it and tracks
	 * TranscodedVideoError only while it is 0.
	 */
	protected int uploadedFailureCount;
	/**
	 * New assets start at UPLOAD_PRIORITY_DEFAULT; rows with no stored value read back as
	 * UPLOAD_PRIORITY_DEFAULT too.
	 */
	protected int uploadPriority;

	//	our unique identifier for this asset, remote (backend), if it's been synced successfully
	protected String remoteFileName;

	// for presentation - precalculated values
	protected transient Rect userLandscapeRect;
	/**
	 * All rects are transient because Rect is not Serializable; writeObject and readObject carry
	 * them as API strings. After update resets a crop, the user rects can hold
	 * NULL_RECT_TO_UPLOAD.
	 */
	protected transient Rect userPortraitRect;
	protected transient Rect autoLandscape1610Rect;
	protected transient Rect userLandscape1610Rect;
	protected transient Rect autoPortrait45Rect;
	protected transient Rect userPortrait45Rect;

	/**
	 * Back-end asset id as a UUID string; null until update(Asset, ...) adopts one, and cleared
	 * again when the back end reports another owner for the same id.
	 */
	protected String assetId;
	/**
	 * Automatic crops, taken from the back end in update(Asset, ...) and returned by
	 * getDefaultAutoRect.
	 */
	protected transient Rect landscapeRect;
	protected transient Rect portraitRect;
	// whether this asset is filed under a duplicate_id, will be null if not
	private String duplicateId;
	// clockwise rotation in degrees;
	// ROTATION_ZERO_TO_UPLOAD to distinguish it as a 0 degree rotation instead of not being set
	protected int rotationCw;
	/**
	 * Base64 MD5 of the uploaded image; null until saveCompletedUpload or the back end provides
	 * one.
	 */
	protected String imageBase64Md5Hash;
	// for the user modification case where we don't know the md5: once the md5 is back
	// from the server or the asset is selected, upload if needed
	private boolean uploadModificationWhenSelected;
	// if true, the local file changed and has not been uploaded again yet
	private boolean hasModificationsPending;
	// if true, check for changes relative to server-held state and reupload if appropriate
	private boolean checkForReupload;
	// 0 if not set
	private long glacieredAt;
	/**
	 * Face detection bookkeeping is read from the cursor and exposed by getters; none of these
	 * three fields is written by getContentValues or the Parcel methods.
	 */
	private String faceDetectionVersion;
	private Integer faceDetectionErrorCode;
	private long faceDetectionQueuedAt;

	/**
	 * In memory only: neither the database nor the Parcel carries it, though equals and hashCode
	 * include it.
	 */
	protected int uploadProgress;

	/**
	 * Switches createRequest to keyframe extraction and enables transcoding; the cursor
	 * constructor reads it before the media-store values.
	 */
	protected boolean isVideo;
	protected String remoteVideoFileName;
	protected long videoDurationMillis; // may be 0 if unknown
	/**
	 * Selected clip start and length are null when the clip was never trimmed; the Parcel encodes
	 * null as -1, so a real -1 would read back as null.
	 */
	protected Float videoSelectedDurationSeconds;
	protected Float videoSelectedStartTimeSeconds;
	/**
	 * The raw keyframe; getVideoKeyframeTimeSeconds clamps it to at least the clip start, but
	 * createRequest passes this raw value to frame extraction.
	 */
	protected float videoKeyframeTimeSeconds;

	/**
	 * Lets code holding any UploadItem build a new LocalAsset from a cursor row; the receiver's
	 * own state plays no part.
	 */
	@Override
	public UploadItem createFromCursor(Cursor cursor) {
		return new LocalAsset(cursor);
	}

	private void assertSerializable() {
	}

	/**
	 * Reads isVideo first because readMediaStoreCursorValues takes it as an argument, then the
	 * media-store columns, then this table's columns. The local read assigns localStoreId and
	 * localFileName from this table. A FileNotFoundException from the media-store read is
	 * swallowed, so the object is still built from the local columns.
	 */
	public LocalAsset(Cursor cursor) {
		super();
		FieldGetter f = new FieldGetter(cursor);
		isVideo = f.getInteger(IS_VIDEO, 0) == 1;

		try {
			readMediaStoreCursorValues(f, isVideo);
		} catch (FileNotFoundException e) {
			// ignored
		}
		readLocalAssetCursorValues(f);
		// IMAGE_ID falls back to -1 when absent; this check reports that through
		// AppLog.assertFail.
		if (localStoreId == -1) {
			AppLog.assertFail("readLocalAssetCursorValues localStoreId == -1 for " + getIdentifier());
		}
		assertSerializable();
	}

	/**
	 * Leaves every field of this class at its Java default, so uploadedState stays null until it
	 * is set.
	 */
	public LocalAsset() {
		super();
	}

	/**
	 * Wraps a media-store photo: not a video, with duration 0.
	 */
	public LocalAsset(MediaStoreAsset asset) {
		this(asset, false, 0);
	}

	/**
	 * Copies the media-store fields and starts the lifecycle at NEW with priority 100 and no
	 * remote name. id -1 marks a row not yet inserted, and dateFirstEnqueued keeps its default 0.
	 */
	public LocalAsset(MediaStoreAsset asset, boolean isVideo, long videoDurationMillis) {
		super();
		id = -1;

		localStoreId = asset.localStoreId;
		localFileName = asset.localFileName;
		dateAdded = asset.dateAdded;
		dateTaken = asset.dateTaken;
		dateModified = asset.dateModified;
		latitude = asset.latitude;
		longitude = asset.longitude;
		mediaStoreOrientation = asset.mediaStoreOrientation;
		width = asset.width;
		height = asset.height;
		bucketId = asset.bucketId;
		bucketName = asset.bucketName;

		// add our own uuid to the local asset
		uniqueLocalId = DeviceIdUtil.prefixWithDeviceId(localFileName);

		uploadedState = UploadState.NEW;
		uploadedStateAt = System.currentTimeMillis();
		dateEligibleForUpload = 0;
		uploadProgress = 0;

		uploadedFailureCount = 0;
		uploadPriority = UPLOAD_PRIORITY_DEFAULT;

		remoteFileName = null;
		uploadModificationWhenSelected = false;
		hasModificationsPending = false;
		checkForReupload = false;
		glacieredAt = 0;

		this.isVideo = isVideo;
		remoteVideoFileName = null;
		this.videoDurationMillis = videoDurationMillis;
		assertSerializable();
	}

	/**
	 * Reads in exactly the order writeToParcel writes, after the superclass part; adding a field
	 * means changing both methods at the same position. The face detection fields and
	 * uploadProgress are not in the parcel and come back at their Java defaults.
	 */
	public LocalAsset(Parcel in) {
		super(in);
		id = in.readLong();
		uniqueLocalId = in.readString();
		// Ordinal written by writeToParcel; values() here holds the same constants as the cached
		// byOrdinal used by the cursor path.
		uploadedState = UploadState.values()[in.readInt()];
		uploadedStateAt = in.readLong();
		dateEligibleForUpload = in.readLong();
		dateFirstEnqueued = in.readLong();
		uploadedFailureCount = in.readInt();
		uploadPriority = in.readInt();

		remoteFileName = in.readString();
		userLandscapeRect = in.readParcelable(Rect.class.getClassLoader());
		userPortraitRect = in.readParcelable(Rect.class.getClassLoader());
		autoLandscape1610Rect = in.readParcelable(Rect.class.getClassLoader());
		userLandscape1610Rect = in.readParcelable(Rect.class.getClassLoader());
		autoPortrait45Rect = in.readParcelable(Rect.class.getClassLoader());
		userPortrait45Rect = in.readParcelable(Rect.class.getClassLoader());

		assetId = in.readString();
		landscapeRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
		portraitRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
		duplicateId = in.readString();
		imageBase64Md5Hash = in.readString();
		rotationCw = in.readInt();
		uploadModificationWhenSelected = in.readInt() == 1;
		hasModificationsPending = in.readInt() == 1;
		checkForReupload = in.readInt() == 1;
		glacieredAt = in.readLong();
		isVideo = in.readInt() == 1;
		remoteVideoFileName = in.readString();
		videoDurationMillis = in.readLong();
		videoSelectedDurationSeconds = in.readFloat();
		// -1 is the null marker from writeToParcel. Example: a clip that was never trimmed is
		// written as -1 and restored as null, so getVideoDurationSeconds falls back to the full
		// length.
		videoSelectedDurationSeconds = videoSelectedDurationSeconds == -1F ? null : videoSelectedDurationSeconds;
		videoSelectedStartTimeSeconds = in.readFloat();
		videoSelectedStartTimeSeconds = videoSelectedStartTimeSeconds == -1F ? null : videoSelectedStartTimeSeconds;
		videoKeyframeTimeSeconds = in.readFloat();
	}

	/**
	 * Maps one local_assets row onto fields. A missing _id throws IllegalStateException. The other
	 * columns are read with defaults passed as the second argument: state ordinal 0 (NEW),
	 * priority 100, rotation 0, flags false, times 0, and video selections null.
	 */
	private void readLocalAssetCursorValues(FieldGetter f) {
		Long rowIdCursor = f.getLong(_ID);
		if (rowIdCursor != null) {
			id = rowIdCursor;
		} else {
			throw new IllegalStateException("no id field");
		}

		// The -1 default lets the cursor constructor detect a row without a media-store id.
		localStoreId = f.getLong(IMAGE_ID, -1L);
		uniqueLocalId = f.getString(UNIQUE_IDENTIFER);
		localFileName = f.getString(FILE_NAME);
		remoteFileName = f.getString(REMOTE_FILE_NAME);
		// The stored ordinal indexes byOrdinal, so it must stay within the enum's range.
		uploadedState = UploadState.byOrdinal[f.getInteger(UPLOAD_STATE, 0)];
		uploadedStateAt = f.getLong(UPLOAD_STATE_AT, 0L);
		dateEligibleForUpload = f.getLong(DATE_ELIGIBLE_FOR_UPLOAD, 0L);
		dateFirstEnqueued = f.getLong(DATE_FIRST_ENQUEUED, 0L);

		uploadedFailureCount = f.getInteger(UPLOAD_STATE_FAILURE_COUNT, 0);
		uploadPriority = f.getInteger(UPLOAD_PRIORITY, UPLOAD_PRIORITY_DEFAULT);

		// Rect columns hold the text that rectToString writes; FieldGetter.parseRect turns it back
		// into a Rect.
		landscapeRect = f.parseRect(LANDSCAPE_RECT);
		userLandscapeRect = f.parseRect(USER_LANDSCAPE_RECT);
		autoLandscape1610Rect = f.parseRect(AUTO_LANDSCAPE_16_10_RECT);
		userLandscape1610Rect = f.parseRect(USER_LANDSCAPE_16_10_RECT);
		portraitRect = f.parseRect(PORTRAIT_RECT);
		userPortraitRect = f.parseRect(USER_PORTRAIT_RECT);
		autoPortrait45Rect = f.parseRect(AUTO_PORTRAIT_4_5_RECT);
		userPortrait45Rect = f.parseRect(USER_PORTRAIT_4_5_RECT);
		assetId = f.getString(ASSET_ID);
		duplicateId = f.getString(DUPLICATE_ID);
		// May read 360, the explicit-zero marker; getRotationCw hides it from callers.
		rotationCw = f.getInteger(ROTATION_CW, 0);
		imageBase64Md5Hash = f.getString(IMAGE_BASE64_MD5_HASH, null);
		uploadModificationWhenSelected = f.getInteger(UPLOAD_MODIFICATION_WHEN_SELECTED, 0) == 1;
		hasModificationsPending = f.getInteger(HAS_MODIFICATIONS_PENDING, 0) == 1;
		checkForReupload = f.getInteger(CHECK_FOR_REUPLOAD, 0) == 1;
		glacieredAt = f.getLong(DATE_GLACIERED_AT, 0L);
		faceDetectionVersion = f.getString(FACE_DETECTION_VERSION);
		faceDetectionErrorCode = f.getInteger(FACE_DETECTION_ERROR_COUNT);
		faceDetectionQueuedAt = f.getLong(FACE_DETECTION_QUEUED_AT, 0L);

		isVideo = f.getInteger(IS_VIDEO, 0) == 1;
		remoteVideoFileName = f.getString(REMOTE_VIDEO_FILE_NAME);
		videoDurationMillis = f.getLong(VIDEO_TOTAL_DURATION, 0L);
		videoSelectedDurationSeconds = f.getFloat(VIDEO_SELECTED_DURATION, null);
		videoSelectedStartTimeSeconds = f.getFloat(VIDEO_SELECTED_START_TIME, null);
		videoKeyframeTimeSeconds = f.getFloat(VIDEO_KEYFRAME_TIME, 0F);
	}

	// the transient rects are serialized as api strings
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// defaultReadObject restores the non-transient fields first. The eight rect strings follow
		// in the order writeObject emits them, and reading them in any other order would assign
		// each rect to the wrong field.
		stream.defaultReadObject();
		landscapeRect = Asset.parseRect((String) stream.readObject());
		userLandscapeRect = Asset.parseRect((String) stream.readObject());
		autoLandscape1610Rect = Asset.parseRect((String) stream.readObject());
		userLandscape1610Rect = Asset.parseRect((String) stream.readObject());
		portraitRect = Asset.parseRect((String) stream.readObject());
		userPortraitRect = Asset.parseRect((String) stream.readObject());
		autoPortrait45Rect = Asset.parseRect((String) stream.readObject());
		userPortrait45Rect = Asset.parseRect((String) stream.readObject());
	}

	/**
	 * Writes the transient rects after the default fields as Asset.rectToApiString strings:
	 * landscape, user landscape, auto 16:10, user 16:10, then the same four for portrait and 4:5.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		stream.writeObject(Asset.rectToApiString(landscapeRect));
		stream.writeObject(Asset.rectToApiString(userLandscapeRect));
		stream.writeObject(Asset.rectToApiString(autoLandscape1610Rect));
		stream.writeObject(Asset.rectToApiString(userLandscape1610Rect));
		stream.writeObject(Asset.rectToApiString(portraitRect));
		stream.writeObject(Asset.rectToApiString(userPortraitRect));
		stream.writeObject(Asset.rectToApiString(autoPortrait45Rect));
		stream.writeObject(Asset.rectToApiString(userPortrait45Rect));
	}

	/**
	 * The owner is the signed-in user from Config, not a stored field; a null id gives null, and a
	 * malformed one is caught and also gives null.
	 */
	@Override
	public UUID getOwnerId() {
		try {
			String frameId = Config.getInstance().getUserId();
			return frameId == null ? null : UUID.fromString(frameId);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public long getTableId() {
		return id;
	}

	@Override
	public void setTableId(long id) {
		this.id = id;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Parses assetId: null before the back end assigns one, and UUID.fromString throws
	 * IllegalArgumentException if the stored string is not a UUID.
	 */
	@Override
	public UUID getId() {
		return assetId == null ? null : UUID.fromString(assetId);
	}

	@Override
	public String getAssetId() {
		return assetId;
	}

	@Override
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	@Override
	public String getBase64Md5Hash() {
		return imageBase64Md5Hash;
	}

	@Override
	public void setDateGranularity(Asset.TakenAtGranularity takenAtGranularity) {
		// no api support in local
	}

	/**
	 * Read from the current account on each call rather than stored on the asset.
	 */
	@Override
	public UUID getSourceId() {
		return UserAccountRepo.Companion.getCurrentSourceId();
	}

	@Override
	public String getDuplicateId() {
		return duplicateId;
	}


	public void setDuplicateId(String duplicateId) {
		this.duplicateId = duplicateId;
	}

	// unique id we can reference in our db
	@Override
	public String getIdentifier() {
		// The device-prefixed file name set by the media-store constructor; getLocalIdentifier and
		// toJSON's local_identifier return the same value.
		return uniqueLocalId;
	}

	@Override
	public UploadState getUploadedState() {
		return uploadedState;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	@Override
	public int getFailureCount() {
		return uploadedFailureCount;
	}

	@Override
	public int getUploadPriority() {
		return uploadPriority;
	}

	@Override
	public long getUploadedStateAt() {
		return uploadedStateAt;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	@Override
	public long getDateEligibleForUpload() {
		return dateEligibleForUpload;
	}

	@Override
	public long getDateFirstEnqueued() {
		return dateFirstEnqueued;
	}

	/**
	 * Input path for transcodeVideo; here it is the same file name that getLocalFilePath returns.
	 */
	public String getFilePathForTranscoding() {
		return getLocalFilePath();
	}

	public String getLocalFilePath() {
		return getFileName();
	}

	/**
	 * True for NEW, ENQUEUED, TRANSCODING, TRANSCODED and UPLOAD_S3_FAILED. False for
	 * UPLOADING_S3, UPLOADED_S3, SYNCED and SYNC_FAILED, so this check does not send a SYNC_FAILED
	 * asset to S3 again.
	 */
	public boolean needsToBeUploaded() {
		UploadState localAssetState = getUploadedState();
		return localAssetState.equals(UploadState.NEW) || localAssetState.equals(UploadState.UPLOAD_S3_FAILED)
				|| localAssetState.equals(UploadState.TRANSCODED) || localAssetState.equals(UploadState.TRANSCODING)
				|| localAssetState.equals(UploadState.ENQUEUED);
	}

	/**
	 * Builds the S3 image request; a null return means skip this asset. Videos send a frame
	 * extracted at the raw keyframe time, as a stream with its metadata. A video file that cannot
	 * be opened, an image with no name, or an image file that no longer exists has its row deleted
	 * through the store; a video with no extractable frame is only reported and kept.
	 */
	@Override
	public PutObjectRequest createRequest(String userFolder, String fileName, Store courtOfLawAssetStore) {
		if (isVideo) {
			// videos upload an extracted keyframe as the image
			Pair<InputStream, ObjectMetadata> hack;
			try {
				hack = VideoUtils.extractFrameFromPath(getLocalFilePath(), videoKeyframeTimeSeconds);
			} catch (FileNotFoundException e) {
				AppLog.error(LOG_TAG, "Local asset not found for purposes or getting the keyframe. deleting: " + this);
				courtOfLawAssetStore.delete(this);
				return null;
			}
			if (hack == null) {
				AppLog.assertFail("unable to find image to upload for video. skipping. local asset: " + getIdentifier());
				return null;
			}
			// A stream-backed request, so generateMd5Base64Hash returns null for it.
			return new PutObjectRequest(userFolder, fileName, hack.first, hack.second);
		}

		if (getFileName() == null) {
			AppLog.assertFail("Local asset has null file name: " + this);
			courtOfLawAssetStore.delete(this);
			return null;
		}
		File file = new File(getFileName());
		if (!file.exists()) {
			courtOfLawAssetStore.delete(this);
			// file doesn't exist, bail out
			return null;
		}
		// A file-backed request, so generateMd5Base64Hash can hash its file.
		return new PutObjectRequest(userFolder, fileName, file);
	}

	/**
	 * Sends the transcoded clip; handleVideoRequest decides whether transcoding runs inline.
	 */
	@Override
	public PutObjectRequest createVideoRequest(String userFolder, String fileName, Store courtOfLawAssetStore) {
		return handleVideoRequest(userFolder, fileName, courtOfLawAssetStore);
	}

	/**
	 * Hashes the request's file contents with the SDK's Md5Utils. Stream-backed requests and read
	 * failures give null, and read failures are also reported through assertFail.
	 */
	@Override
	public String generateMd5Base64Hash(PutObjectRequest request) {
		String hash;

		if (request.getFile() == null) {
			// hashing is only supported for file-backed requests
			AppLog.debug(LOG_TAG, "Cannot generate hash, PutObjectRequest has no file " + this);
			return null;
		}
		try {
			hash = Md5Utils.md5AsBase64(request.getFile());
		} catch (IOException e) {
			AppLog.assertFail("Local asset has failed to hash: " + e);
			return null;
		}
		return hash;
	}

	/**
	 * The four user-rect getters fold the reset sentinel into null, so callers and the back-end
	 * comparison in update(Asset, ...) treat a reset crop like an absent one.
	 */
	private Rect getUserLandscapeRect() {
		return userLandscapeRect == null || userLandscapeRect.equals(NULL_RECT_TO_UPLOAD)
			? null : userLandscapeRect;
	}

	private Rect getUserPortraitRect() {
		return userPortraitRect == null || userPortraitRect.equals(NULL_RECT_TO_UPLOAD)
			? null : userPortraitRect;
	}

	private Rect getUserLandscape1610Rect() {
		return userLandscape1610Rect == null || userLandscape1610Rect.equals(NULL_RECT_TO_UPLOAD)
			? null : userLandscape1610Rect;
	}

	private Rect getUserPortrait45Rect() {
		return userPortrait45Rect == null || userPortrait45Rect.equals(NULL_RECT_TO_UPLOAD)
			? null : userPortrait45Rect;
	}

	/**
	 * 0 or a negative value means not glaciered and gives null.
	 */
	@Override
	public Date getGlacieredAt() {
		return glacieredAt <= 0 ? null : new Date(glacieredAt);
	}

	/**
	 * True when the asset is not glaciered, or was glaciered at least GLACIERED_AT_BUFFER ago.
	 * Example in milliseconds: now 200000 gives a cutoff of 140000; a glaciered time of 150000 is
	 * after the cutoff, so false, while 140000 is not after it, so true.
	 */
	@Override
	public boolean shouldReupload() {
		Date glacieredAt = getGlacieredAt();
		return glacieredAt == null || !glacieredAt.after(new Date(System.currentTimeMillis() - GLACIERED_AT_BUFFER));
	}

	/**
	 * With preferRect1610, preferPortrait is ignored: the landscape 16:10 rect wins, else the
	 * portrait 4:5 rect. Each is the user rect first, and the auto rect only with useAutoRect.
	 * Otherwise it returns the user rect for the orientation, then the auto rect if allowed. May
	 * return null.
	 */
	@Override
	public Rect getBestRect(boolean preferPortrait, boolean preferRect1610, boolean useAutoRect) {
		if (preferRect1610) {
			Rect bestRect = getLandscape1610Rect(useAutoRect);
			return bestRect == null ? getPortrait45Rect(useAutoRect) : bestRect;
		}
		Rect rect = getDefaultUserRect(preferPortrait);
		if (rect == null && useAutoRect) {
			rect = getDefaultAutoRect(preferPortrait);
		}
		return rect;
	}

	/**
	 * Picks the portrait slot when exactly one of portraitOriented and isSideways(rotation) is
	 * true, because a sideways rotation swaps which stored rect matches the requested orientation.
	 * Example: a portrait request on an asset whose rotation isSideways reports as sideways reads
	 * the landscape rect. The result passes through AssetUtil.rotateRect together with this asset.
	 */
	@Override
	public Rect getDefaultUserRect(boolean portraitOriented) {
		boolean oppositeOrientation = AssetUtil.isSideways(getRotationCw());
		Rect rect = null;
		if (portraitOriented && !oppositeOrientation || !portraitOriented && oppositeOrientation) {
			rect = getUserPortraitRect();
		} else {
			rect = getUserLandscapeRect();
		}
		return AssetUtil.rotateRect(rect, this);
	}

	/**
	 * Uses the same slot choice as getDefaultUserRect, but over the automatic portraitRect and
	 * landscapeRect, which do not pass through the sentinel filter.
	 */
	@Override
	public Rect getDefaultAutoRect(boolean portraitOriented) {
		boolean oppositeOrientation = AssetUtil.isSideways(getRotationCw());
		Rect rect = null;
		if (portraitOriented && !oppositeOrientation || !portraitOriented && oppositeOrientation) {
			rect = portraitRect;
		} else {
			rect = landscapeRect;
		}
		return AssetUtil.rotateRect(rect, this);
	}

	/**
	 * The user 16:10 rect comes first, and the automatic one only with useAutoRect; unlike the
	 * default rects, no rotateRect step is applied.
	 */
	@Override
	public Rect getLandscape1610Rect(boolean useAutoRect) {
		Rect result = getUserLandscape1610Rect();
		Rect autoRect = autoLandscape1610Rect;
		if (result == null && useAutoRect) {
			result = autoRect;
		}
		return result;
	}

	/**
	 * Mirror of getLandscape1610Rect for the 4:5 portrait crop.
	 */
	@Override
	public Rect getPortrait45Rect(boolean useAutoRect) {
		Rect result = getUserPortrait45Rect();
		Rect autoRect = autoPortrait45Rect;
		if (result == null && useAutoRect) {
			result = autoRect;
		}
		return result;
	}

	@Override
	public String getLocalIdentifier() {
		return getIdentifier();
	}

	/**
	 * Records a finished S3 upload. It tracks an analytics event when an earlier non-null remote
	 * name changes, deletes the cached transcode for videos, and moves to UPLOADED_S3, which
	 * zeroes the failure count. It then stores the remote names and the hash. These fields change
	 * in memory even with a null store, in which case it returns false without saving.
	 */
	@Override
	public boolean saveCompletedUpload(Store courtOfLawAssetStore, String remoteFileName, String base64Md5Hash, String remoteVideoFileName) {
		if (this.remoteFileName != null && !this.remoteFileName.equals(remoteFileName)) {
			// the remote file changed
			ClientAnalytics.getInstance().track(new AEvent.Background.AssetModificationUploaded(
					getIdentifier(), this.remoteFileName, remoteFileName));
		}

		if (isVideo) {
			// drop the cached transcode
			File cacheFolderReference = ClientApplication.Companion.getContext().getCacheDir();
			// Same name as getCacheVideoFileName, keyed by the media-store id, so this deletes the
			// file transcodeVideo produced.
			String cachedVideoName = VideoUtils.formatVideoFileName(String.valueOf(getLocalStoreId()));
			new File(cacheFolderReference, cachedVideoName).delete();
		}

		// setUploadState's values carry only state columns, so the remote names and the hash are
		// added after it.
		ContentValues contentValues = setUploadState(UploadState.UPLOADED_S3);
		this.remoteFileName = remoteFileName;
		this.imageBase64Md5Hash = base64Md5Hash;
		this.remoteVideoFileName = remoteVideoFileName;
		contentValues.put(LocalAsset.REMOTE_FILE_NAME, this.remoteFileName);
		contentValues.put(LocalAsset.IMAGE_BASE64_MD5_HASH, this.imageBase64Md5Hash);
		contentValues.put(LocalAsset.REMOTE_VIDEO_FILE_NAME, this.remoteVideoFileName);

		return courtOfLawAssetStore != null && courtOfLawAssetStore.save(this, contentValues);
	}

	/**
	 * Plain failures count once each.
	 */
	@Override
	public boolean saveUploadState(Store courtOfLawAssetStore, UploadState uploadState) {
		return saveUploadState(courtOfLawAssetStore, uploadState, true);
	}

	/**
	 * Persists only the columns from setUploadState; with no store it returns false, though the
	 * in-memory state has already changed.
	 */
	@Override
	public boolean saveUploadState(Store courtOfLawAssetStore, UploadState uploadState, boolean incrementFailureCount) {
		ContentValues values = setUploadState(uploadState, incrementFailureCount);

		return courtOfLawAssetStore != null && courtOfLawAssetStore.save(this, values);
	}

	/**
	 * Public form that counts a failure state as a single failure.
	 */
	public ContentValues setUploadState(UploadState uploadState) {
		return setUploadState(uploadState, true);
	}

	/**
	 * Moves to a new state stamped with the current time and returns the ContentValues to persist.
	 * A failure state adds to uploadedFailureCount, UPLOADED_S3 and SYNCED reset it, and other
	 * states leave it unchanged. Example: a count of 2 with UPLOAD_S3_FAILED and
	 * incrementFailureCount false gives 5.
	 */
	private ContentValues setUploadState(UploadState uploadState, boolean incrementFailureCount) {
		this.uploadedState = uploadState;
		this.uploadedStateAt = System.currentTimeMillis();

		// failures count one each, or 3 at once when not incrementing
		if (uploadState.equals(UploadState.SYNC_FAILED) || uploadState.equals(UploadState.UPLOAD_S3_FAILED)) {
			if (incrementFailureCount) {
				uploadedFailureCount++;
			} else if (uploadState.equals(UploadState.SYNC_FAILED)) {
				uploadedFailureCount += Integer.valueOf("3");
			} else {
				uploadedFailureCount += Integer.valueOf("3");
			}
		} else if (uploadState.equals(UploadState.SYNCED) || uploadState.equals(UploadState.UPLOADED_S3)) {
			uploadedFailureCount = 0;
		}
		// Built after the count changes, so it holds the new count; it also writes the current
		// dateFirstEnqueued, which is still 0 at this point for a first ENQUEUED.
		ContentValues contentValues = getUploadStateValues();
		// Stamped only on the first ENQUEUED; the put replaces the 0 that getUploadStateValues
		// just wrote.
		if (UploadState.ENQUEUED.equals(uploadState) && dateFirstEnqueued == 0) {
			dateFirstEnqueued = System.currentTimeMillis();
			contentValues.put(DATE_FIRST_ENQUEUED, dateFirstEnqueued);
		}
		return contentValues;
	}

	/**
	 * With a store, it saves and returns null; without one, it returns the values for the caller
	 * to persist, with the fields already changed.
	 */
	@Override
	public ContentValues saveUploadPriority(Store store, int uploadPriority) {
		ContentValues values = updateUploadPriority(uploadPriority);
		if (store != null) {
			store.save(this, values);
			return null;
		} else {
			return values;
		}
	}

	/**
	 * Only the in-memory flag changes; the next getContentValues or getUploadStateValues carries
	 * it to the database.
	 */
	@Override
	public void setCheckForReupload(boolean shouldReupload) {
		checkForReupload = shouldReupload;
	}

	/**
	 * Starts from the full row so the result can be saved on its own, then applies three rules in
	 * order. A modification waiting for selection is queued as NEW once the priority drops to 50
	 * or below. A SYNCED asset that shouldReupload allows is flagged for reupload when its
	 * previous priority was above 55. The eligibility time is stamped on reaching 50 or below and
	 * cleared above it.
	 */
	public ContentValues updateUploadPriority(int uploadPriority) {
		int existingUploadPriority = this.uploadPriority;
		this.uploadPriority = uploadPriority;
		ContentValues contentValues = this.getContentValues();
		contentValues.put(LocalAsset.UPLOAD_PRIORITY, this.uploadPriority);
		// Runs before the reupload check, and its move to NEW makes that check's SYNCED test fail.
		if (uploadModificationWhenSelected && uploadPriority <= UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF) {
			AppLog.error(LOG_TAG, "asset modification - existing detection being uploaded due to selection");
			this.uploadModificationWhenSelected = false;
			contentValues.put(UPLOAD_MODIFICATION_WHEN_SELECTED, 0);
			contentValues.putAll(setUploadState(UploadState.NEW));
		}
		// Example: previous priority 100, new priority 20, state SYNCED and not glaciered within
		// the last minute sets the flag; a previous priority of 50 does not.
		if (uploadedState.equals(UploadState.SYNCED) && shouldReupload() && existingUploadPriority > UPLOAD_PRIORITY_SELECTED_ALBUM_REMOTE) {
			checkForReupload = true;
			contentValues.put(CHECK_FOR_REUPLOAD, 1);
		}
		// Example: 100 to 20 stamps the current time, 40 to 20 keeps the earlier stamp, and 20 to
		// 100 clears it to 0.
		if (uploadPriority <= UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF) {
			if (this.dateEligibleForUpload == 0) {
				this.dateEligibleForUpload = System.currentTimeMillis();
				contentValues.put(LocalAsset.DATE_ELIGIBLE_FOR_UPLOAD, this.dateEligibleForUpload);
			}
		} else if (this.dateEligibleForUpload > 0) {
			this.dateEligibleForUpload = 0;
			contentValues.put(LocalAsset.DATE_ELIGIBLE_FOR_UPLOAD, 0L);
		}
		return contentValues;
	}

	/**
	 * Subset of columns that describes the upload state. Reaching SYNCED clears
	 * hasModificationsPending and checkForReupload in memory as well as in the returned values, so
	 * a state change alone ends a pending modification.
	 */
	@Override
	public ContentValues getUploadStateValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put(LocalAsset.UPLOAD_STATE, this.uploadedState.ordinal());
		contentValues.put(LocalAsset.UPLOAD_STATE_AT, this.uploadedStateAt);
		contentValues.put(LocalAsset.UPLOAD_STATE_FAILURE_COUNT, this.uploadedFailureCount);
		if (this.uploadedState.equals(UploadState.SYNCED)) {
			hasModificationsPending = false;
			checkForReupload = false;
			contentValues.put(LocalAsset.HAS_MODIFICATIONS_PENDING, 0);
		}
		contentValues.put(LocalAsset.CHECK_FOR_REUPLOAD, checkForReupload ? 1 : 0);
		// Always included, so saving these values writes the current first-enqueued time.
		contentValues.put(LocalAsset.DATE_FIRST_ENQUEUED, dateFirstEnqueued);
		return contentValues;
	}

	/**
	 * Every column except _id and the three face detection columns. Rects go through rectToString,
	 * so a reset sentinel is stored as 0,0,0,0. IS_VIDEO is put as a Boolean and the other flags
	 * as 0 or 1.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(UNIQUE_IDENTIFER, uniqueLocalId);
		values.put(FILE_NAME, localFileName);
		values.put(UPLOAD_STATE, uploadedState.ordinal());
		values.put(UPLOAD_STATE_AT, uploadedStateAt);
		values.put(DATE_ELIGIBLE_FOR_UPLOAD, dateEligibleForUpload);
		values.put(DATE_FIRST_ENQUEUED, dateFirstEnqueued);
		values.put(UPLOAD_STATE_FAILURE_COUNT, uploadedFailureCount);
		values.put(UPLOAD_PRIORITY, uploadPriority);
		values.put(REMOTE_FILE_NAME, remoteFileName);
		values.put(IMAGE_ID, localStoreId);
		values.put(DATE_ADDED, dateAdded);
		values.put(DATE_TAKEN, dateTaken);
		values.put(DATE_MODIFIED, dateModified);
		values.put(LATITUDE, latitude);
		values.put(LONGITUDE, longitude);
		values.put(MEDIA_STORE_ORIENTATION, mediaStoreOrientation);
		values.put(WIDTH, width);
		values.put(HEIGHT, height);
		values.put(BUCKET_ID, bucketId);
		values.put(BUCKET_DISPLAY_NAME, bucketName);
		values.put(ASSET_ID, assetId);

		values.put(LANDSCAPE_RECT, rectToString(landscapeRect));
		values.put(USER_LANDSCAPE_RECT, rectToString(userLandscapeRect));

		values.put(AUTO_LANDSCAPE_16_10_RECT, rectToString(autoLandscape1610Rect));
		values.put(USER_LANDSCAPE_16_10_RECT, rectToString(userLandscape1610Rect));

		values.put(PORTRAIT_RECT, rectToString(portraitRect));
		values.put(USER_PORTRAIT_RECT, rectToString(userPortraitRect));

		values.put(AUTO_PORTRAIT_4_5_RECT, rectToString(autoPortrait45Rect));
		values.put(USER_PORTRAIT_4_5_RECT, rectToString(userPortrait45Rect));

		values.put(DUPLICATE_ID, duplicateId);
		values.put(ROTATION_CW, rotationCw);
		values.put(IMAGE_BASE64_MD5_HASH, imageBase64Md5Hash);
		values.put(UPLOAD_MODIFICATION_WHEN_SELECTED, uploadModificationWhenSelected ? 1 : 0);
		values.put(HAS_MODIFICATIONS_PENDING, hasModificationsPending ? 1 : 0);
		values.put(CHECK_FOR_REUPLOAD, checkForReupload ? 1 : 0);
		values.put(DATE_GLACIERED_AT, glacieredAt);

		values.put(IS_VIDEO, isVideo);
		values.put(REMOTE_VIDEO_FILE_NAME, remoteVideoFileName);
		values.put(VIDEO_TOTAL_DURATION, videoDurationMillis);
		values.put(VIDEO_SELECTED_DURATION, videoSelectedDurationSeconds);
		values.put(VIDEO_SELECTED_START_TIME, videoSelectedStartTimeSeconds);
		values.put(VIDEO_KEYFRAME_TIME, videoKeyframeTimeSeconds);

		return values;
	}

	public long getDateModified() {
		return dateModified;
	}

	@Override
	public long getDateTaken() {
		return dateTaken;
	}

	@Override
	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public String getFaceDetectionVersion() {
		return faceDetectionVersion;
	}

	public Integer getFaceDetectionErrorCode() {
		return faceDetectionErrorCode;
	}

	public long getFaceDetectionQueuedAt() {
		return faceDetectionQueuedAt;
	}

	@Override
	public boolean isLivePhoto() {
		return false;
	}

	public Integer getMediaStoreOrientation() {
		return mediaStoreOrientation;
	}

	/**
	 * Converts the media-store degrees through AssetUtil.degreesToExif; getWidth, getHeight and
	 * the JSON orientation all derive from it.
	 */
	@Override
	public int getExifOrientation() {
		return AssetUtil.degreesToExif(mediaStoreOrientation);
	}

	/**
	 * Hides the 360 marker, so callers see 0 for both unset and explicit zero; toJSON and
	 * getCropApiData read the raw field to tell the two apart.
	 */
	@Override
	public int getRotationCw() {
		return rotationCw == ROTATION_ZERO_TO_UPLOAD ? 0 : rotationCw;
	}


	@Override
	public Double getLatitude() {
		return latitude;
	}

	@Override
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Width as displayed: when the EXIF orientation is transposed, the stored height is returned.
	 * A null dimension gives 0.
	 */
	@Override
	public float getWidth() {
		if (AssetUtil.isTransposed(this.getExifOrientation())) {
			return height == null ? 0 : height.floatValue();
		} else {
			return width == null ? 0 : width.floatValue();
		}
	}

	@Override
	public float getHeight() {
		if (AssetUtil.isTransposed(this.getExifOrientation())) {
			return width == null ? 0 : width.floatValue();
		} else {
			return height == null ? 0 : height.floatValue();
		}
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	/**
	 * A 0 latitude or longitude counts as no location, so (0.0, 12.5) is dropped; both Doubles are
	 * unboxed only after the null checks.
	 */
	private boolean hasLocation() {
		return latitude != null && longitude != null && latitude != 0 && longitude != 0;
	}

	@Override
	public boolean isSubscription() {
		return false;
	}

	@Override
	public boolean isPortrait() {
		return AssetUtil.isPortraitOriented(this);
	}

	/**
	 * The (String) cast selects the provider-name constructor with a null provider; no accuracy is
	 * set, so toJSON's horizontal_accuracy reads 0.
	 */
	@Override
	public Location getLocation() {
		if (hasLocation()) {
			Location location = new Location((String) null);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			return location;
		} else {
			return null;
		}
	}

	/**
	 * Adopts width, height and, when the given asset has one, orientation from the given asset.
	 * Returns null when nothing differs, and a null incoming orientation counts as no difference.
	 * Otherwise it returns a JSON body with the new size, plus the flipped EXIF code when an
	 * orientation came in, paired with ContentValues for the same columns. Width and height are
	 * copied even when null.
	 */
	public Pair<JSONObject, ContentValues> fixSize(LocalAsset asset) {
		if (Objects.equals(asset.width, width) && Objects.equals(asset.height, height)
				&& (asset.mediaStoreOrientation == null
				|| Objects.equals(asset.mediaStoreOrientation, mediaStoreOrientation))) {
			return null;
		}
		width = asset.width;
		height = asset.height;
		if (asset.mediaStoreOrientation != null) {
			mediaStoreOrientation = asset.mediaStoreOrientation;
		}
		ContentValues values = new ContentValues();
		values.put(WIDTH, width);
		values.put(HEIGHT, height);
		if (asset.mediaStoreOrientation != null) {
			values.put(MEDIA_STORE_ORIENTATION, mediaStoreOrientation);
		}
		JSONObject results = new JSONObject();
		try {
			results.put("local_identifier", uniqueLocalId);
			results.put("width", this.width);
			results.put("height", this.height);
			if (asset.mediaStoreOrientation != null) {
				results.put("orientation", AssetUtil.flipExifCode(getExifOrientation()));
			}
		} catch (JSONException e) {
			AppLog.errorThrowable(LOG_TAG, "fixSize exception", e);
			return null;
		}
		return new Pair<>(results, values);
	}

	/**
	 * Stores the user crop in the portrait or landscape slot using the same exactly-one-true rule
	 * as getDefaultUserRect, but with the given rotation instead of the stored one. The slot is
	 * chosen before a rotation of 0 becomes 360, which makes toJSON send an explicit 0.
	 */
	@Override
	public ContentValues setDefaultUserRect(Rect userRect, int rotationCw, boolean portraitOriented) {
		ContentValues values = new ContentValues();
		boolean opposite = AssetUtil.isSideways(rotationCw);
		if (portraitOriented && !opposite || !portraitOriented && opposite) {
			userPortraitRect = userRect;
			values.put(USER_PORTRAIT_RECT, rectToString(userRect));
		} else {
			userLandscapeRect = userRect;
			values.put(USER_LANDSCAPE_RECT, rectToString(userRect));
		}
		if (rotationCw == 0) {
			rotationCw = ROTATION_ZERO_TO_UPLOAD;
		}
		this.rotationCw = rotationCw;
		values.put(ROTATION_CW, rotationCw);
		return values;
	}

	/**
	 * The 16:10 and 4:5 user crops exclude each other: setting one nulls the other, and both
	 * columns are written so the cleared one is stored as null. A rotation of 0 becomes 360, as in
	 * setDefaultUserRect.
	 */
	@Override
	public ContentValues setUserLandscape1610Rect(Rect userRect, int rotationCw) {
		ContentValues values = new ContentValues();
		userLandscape1610Rect = userRect;
		userPortrait45Rect = null;
		if (rotationCw == 0) {
			rotationCw = ROTATION_ZERO_TO_UPLOAD;
		}
		this.rotationCw = rotationCw;
		values.put(ROTATION_CW, rotationCw);
		values.put(USER_LANDSCAPE_16_10_RECT, rectToString(userLandscape1610Rect));
		values.put(USER_PORTRAIT_4_5_RECT, rectToString(userPortrait45Rect));
		return values;
	}

	/**
	 * Unlike the 16:10 and 4:5 setters, this stores the rotation as given, so 0 stays 0 and toJSON
	 * leaves rotation_cw out.
	 */
	@Override
	public ContentValues setUserLandscapeRect(Rect userRect, int rotationCw) {
		ContentValues values = new ContentValues();
		userLandscapeRect = userRect;
		this.rotationCw = rotationCw;
		values.put(ROTATION_CW, rotationCw);
		values.put(USER_LANDSCAPE_RECT, rectToString(userLandscapeRect));
		return values;
	}

	/**
	 * Mirror of setUserLandscape1610Rect: sets the 4:5 crop and nulls the 16:10 one.
	 */
	@Override
	public ContentValues setUserPortrait45Rect(Rect userRect, int rotationCw) {
		ContentValues values = new ContentValues();
		userLandscape1610Rect = null;
		userPortrait45Rect = userRect;
		if (rotationCw == 0) {
			rotationCw = ROTATION_ZERO_TO_UPLOAD;
		}
		this.rotationCw = rotationCw;
		values.put(ROTATION_CW, rotationCw);
		values.put(USER_LANDSCAPE_16_10_RECT, rectToString(userLandscape1610Rect));
		values.put(USER_PORTRAIT_4_5_RECT, rectToString(userPortrait45Rect));
		return values;
	}

	/**
	 * Stores the rotation as given, like setUserLandscapeRect.
	 */
	@Override
	public ContentValues setUserPortraitRect(Rect userRect, int rotationCw) {
		ContentValues values = new ContentValues();
		userPortraitRect = userRect;
		this.rotationCw = rotationCw;
		values.put(ROTATION_CW, rotationCw);
		values.put(USER_PORTRAIT_RECT, rectToString(userPortraitRect));
		return values;
	}

	/**
	 * Database text format left,top,right,bottom, and null gives null. Example: Rect(10, 20, 110,
	 * 220) gives 10,20,110,220. JSON and Java serialization use Asset.rectToApiString instead.
	 */
	public String rectToString(Rect original) {
		if (original == null) {
			return null;
		}
		return original.left + "," + original.top + "," + original.right + "," + original.bottom;
	}

	@Override
	public Map<String, Object> getCropApiData() {
		// The raw fields are passed, so a 360 rotation and NULL_RECT_TO_UPLOAD rects reach
		// buildRectParams unchanged.
		return AssetUtil.buildRectParams(userPortraitRect, userLandscapeRect, userPortrait45Rect, userLandscape1610Rect, rotationCw);
	}

	/**
	 * Passes the raw fields as well, so the 360 marker and any sentinel rects arrive as stored.
	 */
	@Override
	public AssetCropData getCropRectangles() {
		return new AssetCropData(this.rotationCw, this.portraitRect, this.landscapeRect, this.autoPortrait45Rect, this.autoLandscape1610Rect, this.userPortraitRect, this.userLandscapeRect, this.userPortrait45Rect, this.userLandscape1610Rect);
	}

	/**
	 * File name inside the app cache directory, derived from the media-store id; transcodeVideo
	 * writes it, handleVideoRequest uploads it and saveCompletedUpload deletes it.
	 */
	public String getCacheVideoFileName() {
		return VideoUtils.formatVideoFileName(String.valueOf(getLocalStoreId()));
	}

	/**
	 * Any Throwable from super.clone, including a checked CloneNotSupportedException, is rethrown
	 * unchanged without a throws clause.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public boolean shouldUploadModificationWhenSelected() {
		return uploadModificationWhenSelected;
	}

	/**
	 * Sets a new trim start and resets the asset for a fresh upload; an unchanged start returns an
	 * empty ContentValues, not null. The length is what remains after the start, capped at 30
	 * seconds: a 45000 ms video trimmed at 5 s gets min(40, 30) = 30, and trimmed at 30 s it gets
	 * 15. The keyframe moves to the start, the remote names and hash are cleared, and the state
	 * returns to NEW.
	 */
	public ContentValues updateTrimStartTime(float videoClipStartTimeSeconds) {
		// Trim video from the front of the clip
		if (this.videoSelectedStartTimeSeconds != null && this.videoSelectedStartTimeSeconds == videoClipStartTimeSeconds) {
			return new ContentValues(); // no change
		}

		this.videoSelectedStartTimeSeconds = videoClipStartTimeSeconds;
		this.videoSelectedDurationSeconds = Math.min((videoDurationMillis / 1000F) - videoSelectedStartTimeSeconds, MAX_VIDEO_CLIP_DURATION_SECONDS);
		this.videoKeyframeTimeSeconds = videoSelectedStartTimeSeconds;

		this.remoteFileName = null;
		this.imageBase64Md5Hash = null;
		this.remoteVideoFileName = null;
		this.uploadedState = UploadState.NEW;
		this.uploadedStateAt = System.currentTimeMillis();
		// Same rule as updateUploadPriority: at or below 50 the asset is eligible now, and above
		// 50 it is not.
		this.dateEligibleForUpload = this.uploadPriority <= UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF ? System.currentTimeMillis() : 0;
		this.dateFirstEnqueued = 0;

		ContentValues values = new ContentValues();
		values.put(VIDEO_SELECTED_START_TIME, videoSelectedStartTimeSeconds);
		values.put(VIDEO_SELECTED_DURATION, videoSelectedDurationSeconds);
		values.put(VIDEO_KEYFRAME_TIME, videoKeyframeTimeSeconds);
		values.put(REMOTE_FILE_NAME, remoteFileName);
		values.put(IMAGE_BASE64_MD5_HASH, imageBase64Md5Hash);
		values.put(REMOTE_VIDEO_FILE_NAME, remoteVideoFileName);
		values.put(UPLOAD_STATE, uploadedState.ordinal());
		values.put(UPLOAD_STATE_AT, uploadedStateAt);
		values.put(DATE_ELIGIBLE_FOR_UPLOAD, dateEligibleForUpload);
		values.put(DATE_FIRST_ENQUEUED, dateFirstEnqueued);
		return values;
	}

	/**
	 * Merges a newer media-store reading into this row and returns only the changed columns, or
	 * null if none changed. A size or orientation change counts as a file modification and resets
	 * any user crop. Without one, the asset counts as modified only when date modified, latitude
	 * and longitude all changed. A modification sets hasModificationsPending and either re-queues
	 * the upload or defers it until the asset is selected.
	 */
	public ContentValues update(LocalAsset remoteAsset) {
		ContentValues values = new ContentValues();
		int oldOrientation = mediaStoreOrientation == null ? 0 : mediaStoreOrientation;
		int newOrientation = remoteAsset.mediaStoreOrientation == null ? 0 : remoteAsset.mediaStoreOrientation;

		// only take a new orientation if it is set, or for videos
		if (oldOrientation != newOrientation && (newOrientation > 0 || isVideo)) {
			mediaStoreOrientation = remoteAsset.mediaStoreOrientation;
			values.put(MEDIA_STORE_ORIENTATION, mediaStoreOrientation);
		}

		if (remoteAsset.dateAdded != dateAdded) {
			dateAdded = remoteAsset.dateAdded;
			values.put(DATE_ADDED, dateAdded);
		}
		if (remoteAsset.dateModified != dateModified) {
			dateModified = remoteAsset.dateModified;
			values.put(DATE_MODIFIED, dateModified);
		}
		if (remoteAsset.dateTaken != dateTaken) {
			dateTaken = remoteAsset.dateTaken;
			values.put(DATE_TAKEN, dateTaken);
		}
		if (!Objects.equals(remoteAsset.latitude, latitude)) {
			latitude = remoteAsset.latitude;
			values.put(LATITUDE, latitude);
		}
		if (!Objects.equals(remoteAsset.longitude, longitude)) {
			longitude = remoteAsset.longitude;
			values.put(LONGITUDE, longitude);
		}
		// dimensions of 0 are not taken over
		if ((width == null ? 0 : width) != (remoteAsset.width == null ? 0 : remoteAsset.width)
				&& (remoteAsset.width == null ? 0 : remoteAsset.width) > 0) {
			width = remoteAsset.width;
			values.put(WIDTH, width);
		}
		if ((height == null ? 0 : height) != (remoteAsset.height == null ? 0 : remoteAsset.height)
				&& (remoteAsset.height == null ? 0 : remoteAsset.height) > 0) {
			height = remoteAsset.height;
			values.put(HEIGHT, height);
		}
		if (!Objects.equals(remoteAsset.bucketId, bucketId)) {
			bucketId = remoteAsset.bucketId;
			values.put(BUCKET_ID, bucketId);
		}
		if (!Objects.equals(remoteAsset.bucketName, bucketName)) {
			bucketName = remoteAsset.bucketName;
			values.put(BUCKET_DISPLAY_NAME, bucketName);
		}
		// The new duration is taken even when it is 0; the mp4 branch only logs an unchanged
		// duration.
		if (this.videoDurationMillis != remoteAsset.videoDurationMillis) {
			videoDurationMillis = remoteAsset.videoDurationMillis;
			values.put(VIDEO_TOTAL_DURATION, videoDurationMillis);
			AppLog.debug(LOG_TAG, "updated duration");
		} else if (localFileName.endsWith("mp4")){
			AppLog.debug(LOG_TAG, "duration not updated for video " +
					"[videoDurationMillis: " + videoDurationMillis +
					"][localAsset.videoDurationMillis: " + remoteAsset.videoDurationMillis + "]");
		}

		// Example: when only DATE_MODIFIED changed, LATITUDE is absent, so the values return
		// without marking a modification; only when all three change does it fall through to the
		// modification path.
		if (!values.containsKey(WIDTH) && !values.containsKey(HEIGHT) && !values.containsKey(MEDIA_STORE_ORIENTATION)) {
			if (!values.containsKey(DATE_MODIFIED) || !values.containsKey(LATITUDE) || !values.containsKey(LONGITUDE)) {
				// not treated as a modification of the file
				if (values.size() == 0) {
					return null;
				}
				AppLog.debug(LOG_TAG, "update local, not modified [values: " + values + "]");
				return values;
			}
		} else {
			// a changed size or orientation resets any user crop
			if (getUserLandscapeRect() != null
					|| getUserPortraitRect() != null
					|| getUserLandscape1610Rect() != null
					|| getUserPortrait45Rect() != null
					|| getRotationCw() != 0) {
				// The sentinels in memory make toJSON send explicit nulls and rotation 0, while
				// the rect columns in the database get null; the copies keep these fields from
				// sharing the mutable constant.
				userLandscapeRect = new Rect(NULL_RECT_TO_UPLOAD);
				userPortraitRect = new Rect(NULL_RECT_TO_UPLOAD);
				userLandscape1610Rect = new Rect(NULL_RECT_TO_UPLOAD);
				userPortrait45Rect = new Rect(NULL_RECT_TO_UPLOAD);
				rotationCw = ROTATION_ZERO_TO_UPLOAD;
				values.put(USER_LANDSCAPE_RECT, rectToString(null));
				values.put(USER_PORTRAIT_RECT, rectToString(null));
				values.put(USER_LANDSCAPE_16_10_RECT, rectToString(null));
				values.put(USER_PORTRAIT_4_5_RECT, rectToString(null));
				values.put(ROTATION_CW, rotationCw);
			}
			ClientAnalytics.getInstance().track(new AEvent.Background.AssetSizeModified());
		}

		// Reached only on a modification: a size or orientation change, or date, latitude and
		// longitude all changed.
		hasModificationsPending = true;
		values.put(HAS_MODIFICATIONS_PENDING, 1);

		// Without a stored hash, a priority at or below 50 queues the upload now. Above it,
		// uploadModificationWhenSelected defers the upload until updateUploadPriority sees a
		// selection priority or update(Asset, ...) receives a server hash.
		if (imageBase64Md5Hash == null) {
			if (uploadPriority <= UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF) {
				AppLog.error(LOG_TAG, "asset modification - new detection being uploaded due to upload priority");
				values.putAll(setUploadState(UploadState.NEW));
			} else {
				AppLog.error(LOG_TAG, "asset modification - new detection not being uploaded due to no existing md5 stored");
				uploadModificationWhenSelected = true;
				values.put(UPLOAD_MODIFICATION_WHEN_SELECTED, 1);
			}
		} else {
			AppLog.error(LOG_TAG, "asset modification - new detection being uploaded due existing md5 stored");
			values.putAll(setUploadState(UploadState.NEW));
		}
		AppLog.debug(LOG_TAG, "update local [values: " + values + "]");
		return values;
	}

	/**
	 * Merges back-end state into this row and returns the changed columns, or null. While a local
	 * modification is pending, it returns null at once. frameId is compared with the back-end
	 * owner and must not be null. Null back-end values never clear local ones, except that a
	 * missing remote file name on a SYNCED asset sends it back to NEW.
	 */
	public ContentValues update(Asset backEndAsset, UUID frameId, String identifier) {
		// don't lock in state that may have changed
		if (hasModificationsPending) {
			return null;
		}
		ContentValues values = new ContentValues();

		if (!frameId.equals(backEndAsset.getOwnerId())) {
			// the asset no longer belongs to us: make it eligible to be uploaded again
			if (assetId != null && assetId.equals(backEndAsset.getAssetId())) {
				// The reset runs only when the back-end record is the one this row points to; a
				// record with a different asset id leaves the row unchanged and yields null.
				assetId = null;
				remoteFileName = null;
				uploadedState = UploadState.NEW;
				uploadedStateAt = System.currentTimeMillis();
				dateEligibleForUpload = uploadPriority <= UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF ? System.currentTimeMillis() : 0;
				dateFirstEnqueued = 0;
				uploadedFailureCount = 0;
				duplicateId = null;
				checkForReupload = false;
				glacieredAt = 0;
				values.put(ASSET_ID, assetId);
				values.put(REMOTE_FILE_NAME, remoteFileName);
				values.put(UPLOAD_STATE, uploadedState.ordinal());
				values.put(UPLOAD_STATE_AT, uploadedStateAt);
				values.put(DATE_ELIGIBLE_FOR_UPLOAD, dateEligibleForUpload);
				values.put(DATE_FIRST_ENQUEUED, dateFirstEnqueued);
				values.put(UPLOAD_STATE_FAILURE_COUNT, 0);
				values.put(DUPLICATE_ID, duplicateId);
				values.put(CHECK_FOR_REUPLOAD, 0);
				values.put(DATE_GLACIERED_AT, glacieredAt);
			}
			return values.size() == 0 ? null : values;
		}

		// Adopted only when the back end has a value that differs; the assignment inside put
		// updates the field and the column together.
		if (backEndAsset.getAssetId() != null && !backEndAsset.getAssetId().equals(assetId)) {
			values.put(ASSET_ID, assetId = backEndAsset.getAssetId());
		}

		if (backEndAsset.getDuplicateId() != null && !backEndAsset.getDuplicateId().equals(duplicateId)) {
			values.put(DUPLICATE_ID, duplicateId = backEndAsset.getDuplicateId());
		}
		// Compared as Dates, so a local 0, which getGlacieredAt turns into null, always differs
		// from a back-end time.
		if (backEndAsset.getGlacieredAt() != null && !backEndAsset.getGlacieredAt().equals(getGlacieredAt())) {
			glacieredAt = backEndAsset.getGlacieredAt().getTime();
			values.put(DATE_GLACIERED_AT, glacieredAt);
		}

		if (backEndAsset.getRemoteFileName() != null && !backEndAsset.getRemoteFileName().equals(remoteFileName)) {
			// the back end knows the file and can override our file name
			remoteFileName = backEndAsset.getRemoteFileName();
			// Adopting the server's file name marks the asset SYNCED without touching the failure
			// count or the hash.
			uploadedState = UploadState.SYNCED;
			uploadedStateAt = System.currentTimeMillis();
			values.put(REMOTE_FILE_NAME, remoteFileName);
			values.put(UPLOAD_STATE, uploadedState.ordinal());
			values.put(UPLOAD_STATE_AT, uploadedStateAt);
		} else if (backEndAsset.getRemoteFileName() == null && uploadedState.equals(UploadState.SYNCED)) {
			// synced locally but the back end has no file: upload again
			String backEndUploadPriority = backEndAsset.getUploadPriority();
			AppLog.warn(LOG_TAG, "UnexpectedlyMissingBackendFileName local asset synced but b/e missing file name " +
					"[id: " + backEndAsset.getId() + "]" +
					"[localId: " + backEndAsset.getLocalIdentifier() + "]" +
					"[lastUploadStateAt: " + getUploadedStateAt() + "]" +
					"[upload_priority local: " + uploadPriority + "]" +
					"[upload_priority remote: " + backEndUploadPriority + "]");

			remoteFileName = null;
			uploadedState = UploadState.NEW;
			uploadedStateAt = System.currentTimeMillis();
			dateEligibleForUpload = 0;
			dateFirstEnqueued = 0;
			uploadedFailureCount = 0;
			// The back end's priority string replaces the local one; null gives 100, and a
			// non-numeric string makes parseInt throw NumberFormatException.
			uploadPriority = backEndUploadPriority == null ? UPLOAD_PRIORITY_DEFAULT : Integer.parseInt(backEndUploadPriority);
			// Recomputed from the new priority, overriding the 0 set a few lines above.
			dateEligibleForUpload = uploadPriority <= UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF ? System.currentTimeMillis() : 0;
			values.put(REMOTE_FILE_NAME, remoteFileName);
			values.put(UPLOAD_STATE, uploadedState.ordinal());
			values.put(UPLOAD_STATE_AT, uploadedStateAt);
			values.put(DATE_ELIGIBLE_FOR_UPLOAD, dateEligibleForUpload);
			values.put(DATE_FIRST_ENQUEUED, dateFirstEnqueued);
			values.put(UPLOAD_STATE_FAILURE_COUNT, 0);
			values.put(UPLOAD_PRIORITY, uploadPriority);
		}

		// Automatic rects compare against the raw fields, while user rects compare against the
		// sentinel-filtering getters, so a back-end crop replaces a locally reset one.
		if (backEndAsset.getLandscapeRect() != null && !backEndAsset.getLandscapeRect().equals(landscapeRect)) {
			landscapeRect = backEndAsset.getLandscapeRect();
			values.put(LANDSCAPE_RECT, rectToString(landscapeRect));
		}

		if (backEndAsset.getUserLandscapeRect() != null && !backEndAsset.getUserLandscapeRect().equals(getUserLandscapeRect())) {
			userLandscapeRect = backEndAsset.getUserLandscapeRect();
			values.put(USER_LANDSCAPE_RECT, rectToString(userLandscapeRect));
		}

		if (backEndAsset.getLandscape1610Rect() != null && !backEndAsset.getLandscape1610Rect().equals(autoLandscape1610Rect)) {
			autoLandscape1610Rect = backEndAsset.getLandscape1610Rect();
			values.put(AUTO_LANDSCAPE_16_10_RECT, rectToString(autoLandscape1610Rect));
		}

		if (backEndAsset.getUserLandscape1610Rect() != null && !backEndAsset.getUserLandscape1610Rect().equals(getUserLandscape1610Rect())) {
			userLandscape1610Rect = backEndAsset.getUserLandscape1610Rect();
			values.put(USER_LANDSCAPE_16_10_RECT, rectToString(userLandscape1610Rect));
		}

		if (backEndAsset.getPortraitRect() != null && !backEndAsset.getPortraitRect().equals(portraitRect)) {
			portraitRect = backEndAsset.getPortraitRect();
			values.put(PORTRAIT_RECT, rectToString(portraitRect));
		}

		if (backEndAsset.getUserPortraitRect() != null && !backEndAsset.getUserPortraitRect().equals(getUserPortraitRect())) {
			userPortraitRect = backEndAsset.getUserPortraitRect();
			values.put(USER_PORTRAIT_RECT, rectToString(userPortraitRect));
		}

		if (backEndAsset.getPortrait45Rect() != null && !backEndAsset.getPortrait45Rect().equals(autoPortrait45Rect)) {
			autoPortrait45Rect = backEndAsset.getPortrait45Rect();
			values.put(AUTO_PORTRAIT_4_5_RECT, rectToString(autoPortrait45Rect));
		}

		if (backEndAsset.getUserPortrait45Rect() != null && !backEndAsset.getUserPortrait45Rect().equals(getUserPortrait45Rect())) {
			userPortrait45Rect = backEndAsset.getUserPortrait45Rect();
			values.put(USER_PORTRAIT_4_5_RECT, rectToString(userPortrait45Rect));
		}

		// Compared through getRotationCw: a local 360 equals a back-end 0, so the explicit-zero
		// marker survives; any other difference takes the back-end value.
		if (backEndAsset.getRotationCw() != getRotationCw()) {
			rotationCw = backEndAsset.getRotationCw();
			values.put(ROTATION_CW, rotationCw);
		}

		if (backEndAsset.getExifOrientation() != this.getExifOrientation()) {
			// the local orientation is kept
			AppLog.warn(LOG_TAG, "orientation mismatch, keeping local orientation " + getExifOrientation() + ", remote is " +
					backEndAsset.getExifOrientation());
		}

		// A first hash from the server is adopted and, if a modification was waiting for one,
		// queues the upload. A hash that differs from a stored one re-queues the upload and keeps
		// the local hash.
		if (backEndAsset.getBase64Md5Hash() != null && !backEndAsset.getBase64Md5Hash().equals(imageBase64Md5Hash)) {
			if (imageBase64Md5Hash == null) {
				imageBase64Md5Hash = backEndAsset.getBase64Md5Hash();
				values.put(IMAGE_BASE64_MD5_HASH, imageBase64Md5Hash);

				if (uploadModificationWhenSelected) {
					AppLog.error(LOG_TAG, "asset modification - existing detection being uploaded due to new server md5");
					uploadModificationWhenSelected = false;
					values.put(UPLOAD_MODIFICATION_WHEN_SELECTED, 0);
					values.putAll(setUploadState(UploadState.NEW));
				}
			} else {
				// the server's md5 differs from ours, upload again
				ClientAnalytics.getInstance()
						.track(new AEvent.Background.AssetServerModificationTriggeredUpload(getIdentifier()));
				values.putAll(setUploadState(UploadState.NEW));
			}
		}

		if (values.size() == 0) {
			return null;
		}
		AppLog.debug(LOG_TAG, "update remote [values: " + values + "]");
		return values;
	}

	/**
	 * Never earlier than the clip start: a start of 5 s with a keyframe at 2 s gives 5, and with
	 * no trim the raw value is returned.
	 */
	@Override
	public float getVideoKeyframeTimeSeconds() {
		return videoSelectedStartTimeSeconds != null && videoKeyframeTimeSeconds < videoSelectedStartTimeSeconds ?
				videoSelectedStartTimeSeconds : videoKeyframeTimeSeconds;
	}

	/**
	 * Trimmed length when it is set and non-zero, else the full length: 12500 ms gives 12.5.
	 */
	@Override
	public float getVideoDurationSeconds() {
		return videoSelectedDurationSeconds != null && videoSelectedDurationSeconds != 0 ?
				videoSelectedDurationSeconds: videoDurationMillis / 1000F;
	}

	@Override
	public float getUnclippedVideoDurationSeconds() {
		return videoDurationMillis / 1000F;
	}

	@Override
	public Float getVideoClipStart() {
		return videoSelectedStartTimeSeconds;
	}

	@Override
	public String getVideoFileName() {
		return remoteVideoFileName;
	}

	@Override
	public String getRemoteFileName() {
		return remoteFileName;
	}

	@Override
	public void setRemoteFileName(String filename) {
		remoteFileName = filename;
	}

	@Override
	public boolean isVideo() {
		return isVideo;
	}

	/**
	 * Writes the selected clip to the cache file and reports success. Non-videos return true,
	 * since there is nothing to transcode. The cache file is deleted first, so the existence check
	 * below sees only this run's output. Exceptions are tracked and turned into false.
	 */
	@Override
	public boolean transcodeVideo() {
		ClientAnalytics client = ClientAnalytics.getInstance();
		try {
			client.track(new AEvent.Transcode.Begin(getLocalFilePath()));
			if (!isVideo) {
				client.track(new AEvent.Transcode.NotAVideo(getLocalFilePath()));
				return true;
			}

			File cacheFolderReference = ClientApplication.Companion.getContext().getCacheDir();
			File cachedVideo = new File(cacheFolderReference, getCacheVideoFileName());
			cachedVideo.delete();

			long started = System.currentTimeMillis();

			float selectedVideoStartTimeSeconds = videoSelectedStartTimeSeconds == null ? 0F : videoSelectedStartTimeSeconds;
			float selectedVideoDurationSeconds = videoSelectedDurationSeconds == null ? 0F : videoSelectedDurationSeconds;
			// A missing or zero length means to the end; getVideoDurationSeconds then gives the
			// full length, since the selection is null or 0. Example: a 50000 ms video from 10 s
			// gives 40, which the next line caps to 30.
			if (selectedVideoDurationSeconds <= 0) {
				selectedVideoDurationSeconds = getVideoDurationSeconds() - selectedVideoStartTimeSeconds;
			}
			selectedVideoDurationSeconds = Math.min(selectedVideoDurationSeconds, MAX_VIDEO_CLIP_DURATION_SECONDS);
			VideoRequest request = VideoUtils.prepareTranscodedVideo(
					getFilePathForTranscoding(),
					cachedVideo.getAbsolutePath(),
					selectedVideoStartTimeSeconds,
					selectedVideoDurationSeconds);
			// Null output means the transcoder did not run; the state is left to the caller.
			if (request == null) {
				AppLog.warn(LOG_TAG, "error transcoding video... ffmpeg in use");
				client.track(new AEvent.Transcode.NoOutput(getLocalFilePath()));

				return false;
			}

			// Failure is a missing output file or a non-zero exit code.
			if (!cachedVideo.exists() || (request.getExitCode() != 0)) {
				AppLog.info(LOG_TAG, "error transcoding video " + request.getOutputLog());
				// The background error event is sent only while no failure has been counted; the
				// transcode error event is sent every time, along with the count.
				if (uploadedFailureCount == 0) {
					ClientAnalytics.getInstance().track(new AEvent.Background.TranscodedVideoError(
							System.currentTimeMillis() - started,
							selectedVideoDurationSeconds,
							getIdentifier(),
							request.getExitCode()));
				}
				client.track(new AEvent.Transcode.Error(
						getLocalFilePath(),
						request.getWidth(),
						request.getHeight(),
						request.getBitrate(),
						request.getFrameRate(),
						uploadedFailureCount,
						request.getExitCode(),
						request.getDurationMillis(),
						request.getErrorOutput(),
						request.getOutputLog()));
				return false;
			}

			ClientAnalytics.getInstance().track(new AEvent.Background.TranscodedVideo(
					System.currentTimeMillis() - started,
					selectedVideoDurationSeconds,
					getIdentifier()));
			client.track(new AEvent.Transcode.Success(
					getLocalFilePath(),
					request.getWidth(),
					request.getHeight(),
					request.getBitrate(),
					request.getFrameRate(),
					request.getDurationMillis()));
			return true;
		} catch (Exception e) {
			client.track(new AEvent.Transcode.ExceptionThrown(getLocalFilePath(), e.getMessage()));
			return false;
		}
	}

	/**
	 * Reuses the cached transcode when the state is TRANSCODED and the cache file exists and is
	 * non-empty. Otherwise it transcodes inline, saving TRANSCODING first and TRANSCODED on
	 * success; neither state changes the failure count. Returns null if transcoding fails, which
	 * leaves the state at TRANSCODING.
	 */
	public PutObjectRequest handleVideoRequest(String userFolder, String fileName, Store courtOfLawAssetStore) {
		PutObjectRequest request = null;
		File cacheFolderReference = ClientApplication.Companion.getContext().getCacheDir();
		File cachedVideo = new File(cacheFolderReference, getCacheVideoFileName());
		if (!UploadState.TRANSCODED.equals(uploadedState) || !cachedVideo.exists() || cachedVideo.length() <= 0) {
			AppLog.error(LOG_TAG, "createRequestForFileName performing transcoding --- this is not generally expected for threading reasons, but ok");
			saveUploadState(courtOfLawAssetStore, UploadState.TRANSCODING);
			if (transcodeVideo() && cachedVideo.exists() && cachedVideo.length() > 0) {
				saveUploadState(courtOfLawAssetStore, UploadState.TRANSCODED);
				request = new PutObjectRequest(userFolder, fileName, cachedVideo);
			}
		} else {
			request = new PutObjectRequest(userFolder, fileName, cachedVideo);
		}
		return request;
	}

	/**
	 * Same identity and size keys as toJSON; videos always report orientation 1, and images send
	 * the flipped EXIF code.
	 */
	public JSONObject jsonForExifRepair() throws JSONException {
		JSONObject results = new JSONObject();
		results.put("local_identifier", uniqueLocalId);
		results.put("original_file_name", localFileName);
		results.put("width", this.width);
		results.put("height", this.height);
		if (!isVideo()) {
			results.put("orientation", AssetUtil.flipExifCode(getExifOrientation()));
		} else {
			results.put("orientation", 1);
		}

		return results;
	}

	/**
	 * Builds the back-end batch parameters. Dates are included only when non-zero, and a location
	 * goes as a [longitude, latitude] array. A null md5 hash is left out because JSONObject.put
	 * removes the key for a null value, and the remote names are skipped by explicit checks.
	 */
	@Override
	public JSONObject toJSON() {
		try {
			JSONObject params = new JSONObject();
			params.put("local_identifier", uniqueLocalId);
			params.put("original_file_name", localFileName);
			params.put("width", this.width);
			params.put("height", this.height);
			if (dateTaken != 0) {
				params.put("taken_at", PushdModel.formatDateForJSON(new Date(dateTaken)));
			}
			if (dateModified != 0) {
				params.put("modified_at", PushdModel.formatDateForJSON(new Date(dateModified)));
			}
			params.put("selected", true);
			params.put("favorite", false);
			if (!isVideo()) {
				params.put("orientation", AssetUtil.flipExifCode(getExifOrientation()));
			} else {
				params.put("orientation", 1);
			}

			Location location = getLocation();
			if (location != null) {
				JSONArray lngLat = new JSONArray();
				lngLat.put(0, location.getLongitude());
				lngLat.put(1, location.getLatitude());
				params.put("location", lngLat);
				params.put("horizontal_accuracy", location.getAccuracy());
			}

			if (remoteFileName != null) {
				params.put("file_name", remoteFileName);
			}
			if (remoteVideoFileName != null) {
				params.put("video_file_name", remoteVideoFileName);
			}

			// a NULL_RECT_TO_UPLOAD user rect is sent as an explicit null
			if (userLandscapeRect != null) {
				if (userLandscapeRect.equals(NULL_RECT_TO_UPLOAD)) {
					params.put("user_landscape_rect", JSONObject.NULL);
				} else {
					params.put("user_landscape_rect", Asset.rectToApiString(userLandscapeRect));
				}
			}
			if (userPortraitRect != null) {
				if (userPortraitRect.equals(NULL_RECT_TO_UPLOAD)) {
					params.put("user_portrait_rect", JSONObject.NULL);
				} else {
					params.put("user_portrait_rect", Asset.rectToApiString(userPortraitRect));
				}
			}
			if (userLandscape1610Rect != null) {
				if (userLandscape1610Rect.equals(NULL_RECT_TO_UPLOAD)) {
					params.put("user_landscape_16_10_rect", JSONObject.NULL);
				} else {
					params.put("user_landscape_16_10_rect", Asset.rectToApiString(userLandscape1610Rect));
				}
			}
			if (userPortrait45Rect != null) {
				if (userPortrait45Rect.equals(NULL_RECT_TO_UPLOAD)) {
					params.put("user_portrait_4_5_rect", JSONObject.NULL);
				} else {
					params.put("user_portrait_4_5_rect", Asset.rectToApiString(userPortrait45Rect));
				}
			}

			// 0 means unset and is left out; the 360 marker is sent as an explicit 0.
			if (rotationCw != 0) {
				if (rotationCw == ROTATION_ZERO_TO_UPLOAD) {
					params.put(ROTATION_CW, 0);
				} else {
					params.put(ROTATION_CW, rotationCw);
				}
			}
			params.put("md5_hash", imageBase64Md5Hash);
			params.put(LocalAsset.UPLOAD_PRIORITY, uploadPriority);
			// For videos, duration is the trimmed length, and video_clip_start carries the clamped
			// keyframe time rather than the trim start.
			if (isVideo()) {
				params.put("duration", getVideoDurationSeconds());
				params.put("video_clip_start", getVideoKeyframeTimeSeconds());
			}

			AppLog.debug(LOG_TAG, "batch_params: " + params);
			return params;
		} catch (Throwable t) {
			// JSONException and any other Throwable leave unchanged through rethrow, without being
			// declared.
			throw rethrow(t);
		}
	}

	@Override
	public boolean checkForReupload() {
		return checkForReupload;
	}

	@Override
	public String toString() {
		return "LocalAsset{" +
				"id=" + id +
				", uniqueLocalId='" + uniqueLocalId + '\'' +
				", assetId='" + assetId + '\'' +
				", duplicateId='" + duplicateId + '\'' +
				", rotationCw='" + rotationCw + '\'' +
				", uploadedState=" + uploadedState +
				", uploadedStateAt=" + uploadedStateAt +
				", uploadPriority=" + uploadPriority +
				", uploadedFailureCount=" + uploadedFailureCount +
				", uploadModificationWhenSelected=" + uploadModificationWhenSelected +
				", hasModificationsPending=" + hasModificationsPending +
				", remoteFileName='" + remoteFileName + '\'' +
				", remoteVideoFileName='" + remoteVideoFileName + '\'' +
				"} " + super.toString();
	}

	/**
	 * Uses the displayed dimensions, swapped for transposed orientations.
	 */
	@Override
	public boolean hasGoodResolution() {
		return AssetUtil.isGoodResolution(getWidth(), getHeight());
	}

	/**
	 * No granularity is kept locally, matching the setter that does nothing.
	 */
	@Override
	public Asset.TakenAtGranularity getDateGranularity() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the contract with the Parcel constructor. A null selected start or
	 * duration is written as -1, and the state as its ordinal.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(id);
		dest.writeString(uniqueLocalId);
		dest.writeInt(uploadedState.ordinal());
		dest.writeLong(uploadedStateAt);
		dest.writeLong(dateEligibleForUpload);
		dest.writeLong(dateFirstEnqueued);
		dest.writeInt(uploadedFailureCount);
		dest.writeInt(uploadPriority);

		dest.writeString(remoteFileName);

		dest.writeParcelable(userLandscapeRect, flags);
		dest.writeParcelable(userPortraitRect, flags);
		dest.writeParcelable(autoLandscape1610Rect, flags);
		dest.writeParcelable(userLandscape1610Rect, flags);
		dest.writeParcelable(autoPortrait45Rect, flags);
		dest.writeParcelable(userPortrait45Rect, flags);

		dest.writeString(assetId);
		dest.writeParcelable(landscapeRect, flags);
		dest.writeParcelable(portraitRect, flags);
		dest.writeString(duplicateId);
		dest.writeString(imageBase64Md5Hash);
		dest.writeInt(rotationCw);
		dest.writeInt(uploadModificationWhenSelected ? 1 : 0);
		dest.writeInt(hasModificationsPending ? 1 : 0);
		dest.writeInt(checkForReupload ? 1 : 0);
		dest.writeLong(glacieredAt);
		dest.writeInt(isVideo ? 1 : 0);
		dest.writeString(remoteVideoFileName);
		dest.writeLong(videoDurationMillis);
		dest.writeFloat(videoSelectedDurationSeconds == null ? -1 : videoSelectedDurationSeconds);
		dest.writeFloat(videoSelectedStartTimeSeconds == null ? -1 : videoSelectedStartTimeSeconds);
		dest.writeFloat(videoKeyframeTimeSeconds);
	}

	/**
	 * Compares nearly every field, including uploadProgress and the timestamps, so two readings of
	 * the same row differ once either one's progress or state time has changed.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		LocalAsset that = (LocalAsset) o;
		return id == that.id &&
				uploadedStateAt == that.uploadedStateAt &&
				dateEligibleForUpload == that.dateEligibleForUpload &&
				dateFirstEnqueued == that.dateFirstEnqueued &&
				uploadedFailureCount == that.uploadedFailureCount &&
				uploadPriority == that.uploadPriority &&
				rotationCw == that.rotationCw &&
				uploadModificationWhenSelected == that.uploadModificationWhenSelected &&
				hasModificationsPending == that.hasModificationsPending &&
				checkForReupload == that.checkForReupload &&
				glacieredAt == that.glacieredAt &&
				faceDetectionQueuedAt == that.faceDetectionQueuedAt &&
				uploadProgress == that.uploadProgress &&
				isVideo == that.isVideo &&
				videoDurationMillis == that.videoDurationMillis &&
				Float.compare(that.videoKeyframeTimeSeconds, videoKeyframeTimeSeconds) == 0 &&
				Objects.equals(LOG_TAG, that.LOG_TAG) &&
				Objects.equals(uniqueLocalId, that.uniqueLocalId) &&
				uploadedState == that.uploadedState &&
				Objects.equals(remoteFileName, that.remoteFileName) &&
				Objects.equals(assetId, that.assetId) &&
				Objects.equals(landscapeRect, that.landscapeRect) &&
				Objects.equals(userLandscapeRect, that.userLandscapeRect) &&
				Objects.equals(autoLandscape1610Rect, that.autoLandscape1610Rect) &&
				Objects.equals(userLandscape1610Rect, that.userLandscape1610Rect) &&
				Objects.equals(portraitRect, that.portraitRect) &&
				Objects.equals(userPortraitRect, that.userPortraitRect) &&
				Objects.equals(autoPortrait45Rect, that.autoPortrait45Rect) &&
				Objects.equals(userPortrait45Rect, that.userPortrait45Rect) &&
				Objects.equals(duplicateId, that.duplicateId) &&
				Objects.equals(imageBase64Md5Hash, that.imageBase64Md5Hash) &&
				Objects.equals(faceDetectionVersion, that.faceDetectionVersion) &&
				Objects.equals(faceDetectionErrorCode, that.faceDetectionErrorCode) &&
				Objects.equals(remoteVideoFileName, that.remoteVideoFileName) &&
				Objects.equals(videoSelectedDurationSeconds, that.videoSelectedDurationSeconds) &&
				Objects.equals(videoSelectedStartTimeSeconds, that.videoSelectedStartTimeSeconds);
	}

	/**
	 * Hashes the same fields that equals compares, keeping the two consistent.
	 */
	@Override
	public int hashCode() {

		return Objects.hash(
				super.hashCode(), LOG_TAG, id, uniqueLocalId, uploadedState,
				uploadedStateAt, dateEligibleForUpload, dateFirstEnqueued, uploadedFailureCount,
				uploadPriority, remoteFileName, assetId, landscapeRect, userLandscapeRect,
				autoLandscape1610Rect, userLandscape1610Rect, portraitRect, userPortraitRect,
				autoPortrait45Rect, userPortrait45Rect, duplicateId, rotationCw, imageBase64Md5Hash,
				uploadModificationWhenSelected, hasModificationsPending, checkForReupload,
				glacieredAt, faceDetectionVersion, faceDetectionErrorCode,
				faceDetectionQueuedAt, uploadProgress, isVideo, remoteVideoFileName,
				videoDurationMillis, videoSelectedDurationSeconds, videoSelectedStartTimeSeconds,
				videoKeyframeTimeSeconds
		);
	}

	// rethrows a throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no cast happens at run time and any Throwable
		// propagates; the declared RuntimeException return type lets callers write throw
		// rethrow(t), so the compiler sees that path end.
		throw (T) thrown;
	}

}
