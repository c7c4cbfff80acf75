/*
 * Models one frame's settings and state: parse fills it from server JSON, and getters, setters and
 * capability checks expose it. A single static current frame is shared across the process.
 * getCurrentFrame creates it lazily, and fetchFrame asks the API client for fresh data with at
 * most one request in flight. parse installs any frame that is not a shared album as the current
 * frame, which in turn runs updateFrameOrientation. That method compares the device orientation
 * and the last sensor pitch with the stored values, and uploads the frame when they differ enough.
 * Hardware capabilities come from prefix rules on the serial string.
 */
package com.rendania.frame.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Analytics;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceType;
import com.google.gson.annotations.SerializedName;
import unnamed.TimeUtils;

/**
 * Serializable so a whole instance can be passed around; static state such as the current frame
 * and the last pitch is not part of what gets serialized.
 */
public class Frame extends CallbackPushdModel implements Serializable  {	
	private static final long serialVersionUID = 20151120L;

	private static final String LOG_TAG = "FrameModel";

    /**
     * Orientation codes stored in mOrientation and returned by getCurrentOrientation; -1 marks an
     * unknown orientation, and orientationIsPortrait treats only Left and Right as portrait.
     */
    public static final int OrientationUnknown = -1;
    public static final int OrientationUp = 0;
    public static final int OrientationDown = 1;
    public static final int OrientationLeft = 2;
    public static final int OrientationRight = 3;

    
    public static final String DISPLAY_ASPECT_RATIO_WIDESCREEN = "landscape_16_10";

    /**
     * Age past which isOffline reports the frame offline: 3 hours, which is 10,800,000 ms.
     */
    private static final long STATUS_OFFLINE_AGE = TimeUnit.HOURS.toMillis(3);
    
    /**
     * Exclusive bound, in seconds, for the random offset that getScheduledDisplayOnAt adds to its
     * copy of the on-time.
     */
    public static final int SCHEDULED_DISPLAY_ON_JITTER = 60; 
    
    /**
     * Slideshow interval given to demo frames; converting seconds to seconds leaves it at 5.
     */
    private static final int DEMO_SLIDESHOW_INTERVAL = (int) TimeUnit.SECONDS.toSeconds(5);
    
    /**
     * Process-wide current frame, set by setCurrentFrame (including from parse) and created lazily
     * by getCurrentFrame; it is read and written without any locking.
     */
    private static Frame sCurrentFrame;
    
    /**
     * Latest pitch reported through setCurrentPitch; volatile so a value written on one thread is
     * seen by updateFrameOrientation on another. It stays null until the first report, and while
     * it is null updateFrameOrientation skips updates when only the pitch could have changed.
     */
    private static volatile Float sLastPitch; 
	
	/**
	 * Compared by email in parse, so analytics and log identifiers are only re-sent when the
	 * owner's email changes.
	 */
	@Deprecated
	private static User sIdentifiedOwner; // owner last used for crash logging and analytics identifiers
	
	@SerializedName(value = "battery_percent")
	private int mBatteryPercent;

	@SerializedName(value = "brightness")
	private Integer mBrightness;
	
	@SerializedName(value = "build_version")
	private String mBuildVersion;
	
	@SerializedName(value = "calibrations_last_modified_at")
	private Date mCalibrationsLastModifiedAt;
	
	@SerializedName(value = "cold_boot_at")
	private Date mColdBootAt;
	
	@SerializedName(value = "contributors")
	private List<User> mContributors;

	@SerializedName(value = "contributor_tokens")
	private List<ContributorToken> mContributorTokens;
	
	@SerializedName(value = "created_at")
	private Date mCreatedAt;
	
	@SerializedName(value = "dedicated_frame_phone_number")
	private DedicatedFramePhoneNumber mDedicatedFramePhoneNumber;
	
	@SerializedName(value = "delivered_frame_gift")
	private FrameGift mDeliveredFrameGift;
	
	@SerializedName(value = "description")
	private String mDescription;
	
	@SerializedName(value = "digits")
	private Integer mDigits;

	@SerializedName(value = "display_aspect_ratio")
	private String mDisplayAspectRatio;

	@SerializedName(value = "scheduled_display_off_at")
	private Calendar mDisplayOffAt;

	@SerializedName(value = "scheduled_display_on_at")
	private Calendar mDisplayOnAt;

	@SerializedName(value = "email_address")
	private String mEmailAddress;
	
	@SerializedName(value = "features")
	private Set<String> mFeatures;

	@SerializedName(value = "forced_wifi_recipient_email")
	private String mForcedWifiRecipientEmail;
	
	@SerializedName(value = "forced_wifi_state")
	private String mForcedWifiState;
	
	/**
	 * parse never leaves this null because Type.fromString falls back to NORMAL; getFrameType
	 * still maps a null to NORMAL.
	 */
	@SerializedName(value = "frame_type")
	private Type mFrameType = Type.NORMAL;

	@SerializedName(value = "frame_gift")
	private FrameGift mFrameGift;
	
	@SerializedName(value = "gestures_on")
	private boolean mGestureControl;
	
	@SerializedName(value = "has_claimable_gift")
	private boolean mHasClaimableGift;

	@SerializedName(value = "gift_billing_hint")
	private String mGiftBillingHint;
	
	@SerializedName(value = "is_charity_water_frame")
	private boolean mIsCharityWater;

	@SerializedName(value = "scheduled_display_sleep")
	private boolean mIsDisplaySleepScheduled;

	/**
	 * Either of two feature names turns captions on; each getFeatures call builds a fresh copy of
	 * the set, so this check copies it twice.
	 */
	public boolean isCaptionsEnabled() {
		return getFeatures().contains(Feature.ATTACHMENT_CAPTIONS_ON_FRAME.getName())
				|| getFeatures().contains(Feature.ATTACHMENT_CAPTIONS_ON_FRAME_1_28_2025.getName());
	}
	/**
	 * False whenever the server sent no features, because getFeatures then returns an empty set.
	 */
	public boolean isDedicatedPhoneNumberEnabled() { return getFeatures().contains(Feature.DEDICATED_FRAME_PHONE_NUMBER.getName()); }

	@SerializedName(value = "last_asset")
	private Asset mLastAsset;

	@SerializedName(value = "last_feed_item")
	private FeedItem mLastFeedItem;
	
	@SerializedName(value = "last_online_at")
	private Date mLastOnlineAt;
	
	@SerializedName(value = "live_photos_on")
	private boolean mLivePhotos;
	
	@SerializedName(value = "locale")
	private String mLocale;
	
	@SerializedName(value = "matting_color")
	private String mMattingColor;

    /**
     * These defaults apply only to frames built without parse; when the keys are missing, parse
     * uses its own fallbacks of 1 for min and 100 for max.
     */
    @SerializedName(value = "max_brightness")
    private Integer mMaxBrightness = 255;

    @SerializedName(value = "min_brightness")
	private Integer mMinBrightness = 1;

	@SerializedName(value = "name")
	private String mName;
	
	@SerializedName(value = "num_assets")
	private Integer mNumAssets;
	
	/**
	 * Starts as Unknown, so the first updateFrameOrientation call treats any known device
	 * orientation as a change.
	 */
	@SerializedName(value = "orientation")
	private int mOrientation = OrientationUnknown;
	
	@SerializedName(value = "user")
	private User mOwner;
	
	/**
	 * Null when unknown; parse turns a missing or non-numeric pitch into null rather than NaN.
	 */
	@SerializedName(value = "pitch")
	private Float mPitch;
	
	@SerializedName(value = "playlists")
	private Playlist.Collection mPlaylists;

	@SerializedName(value = "plugged_in")
	private boolean mIsPluggedIn;

	@SerializedName(value = "offline")
	private boolean mIsBatteryOffline;
	
	@SerializedName(value = "portrait_pairing_off")
	private boolean mPortraitPairingOff;
	
	@SerializedName(value = "prompt_for_post_checkout_survey")
	private Boolean mPromptForPostCheckoutSurvey;
	
	@SerializedName(value = "recent_assets")
	private List<DisplayableAsset> mRecentAssets;
	
	@SerializedName(value = "representative_asset")
	private DisplayableAsset mRepresentativeAsset; 
	
	@SerializedName(value = "hw_serial")
	private String mSerial;
	
	/**
	 * True by default, the same fallback parse uses when sense_motion is missing; auto brightness
	 * and slideshow auto below follow the same rule.
	 */
	@SerializedName(value = "sense_motion")
	private boolean mSenseMotion = true;
	
	@SerializedName(value = "child_albums")
	private List<Frame> mSharedAlbums;

	@SerializedName(value = "auto_brightness")
	private boolean mAutoBrightnessEnabled = true;

	@SerializedName(value = "slideshow_auto")
	private boolean mSlideshowAuto = true;
	
	@SerializedName(value = "slideshow_interval")
	private int mSlideshowInterval = 0;
	
	@SerializedName(value = "smart_adds")
	private List<SmartAdd> mSmartAdds;
	
	@SerializedName(value = "software_version")
	private String mSoftwareVersion;
	
	@SerializedName(value = "sort_mode")
	private SortMode mSortMode;
	
	@SerializedName(value = "thanks_on")
	private boolean mThanks;
	
	@SerializedName(value = "time_zone")
	private TimeZone mTimeZone;
	
	@SerializedName(value = "trim_color")
	private String mTrimColor;
	
	@SerializedName(value = "volume")
	private int mVolume;

	/**
	 * Default of 24, the same value parse falls back to when the key is absent.
	 */
	@SerializedName(value = "whole_feed_mode_max_hours_btw_feed_refresh")
	private int mWholeFeedModeMaxHoursBtwFeedRefreshBase = 24;
	
	@SerializedName(value = "wifi_network")
	private String mWifiNetwork;

	/**
	 * -1 marks an unknown frequency, both here and as the parse fallback.
	 */
	@SerializedName(value = "wifi_frequency")
	private int mWifiFrequency = -1;

	/**
	 * Not annotated; parse sets it from letterbox_style, and any value other than image gives
	 * BLACK.
	 */
	private LetterboxStyle mLetterboxStyle = LetterboxStyle.BLACK;

	/**
	 * Only demoInstance sets this; updateFrameOrientation returns before uploading when it is
	 * true.
	 */
	private boolean mDemoMode = false;

    /**
     * Takes the configured frame id but does not start a fetch.
     */
    public Frame() {
        this(true, false);
    }
	
	/**
	 * useCurrentUser copies the configured frame id into mId, except in the client package, where
	 * this constructor assigns no id. fetchFrameOnInit starts the asynchronous static fetchFrame,
	 * which returns at once and does nothing in the client package.
	 */
	public Frame(boolean useCurrentUser, boolean fetchFrameOnInit) {
		super();
		Config config = Config.getInstance();

		if (useCurrentUser && !config.isClientPackage()) {
			// Current identifiers
			mId = UUID.fromString(config.getFrameId().toString());
		}
		
		if (fetchFrameOnInit) {
			fetchFrame();
		}
	}
	
	/**
	 * Builds a frame from JSON alone: no configured id and no fetch. parse may still make this
	 * frame the current one.
	 */
	public Frame(JSONObject frameData) throws MalformedURLException, JSONException {
		this(false, false);
		parse(frameData);
	}

	/**
	 * Local-only frame with gestures, live photos, thanks and portrait pairing on, manual
	 * slideshow and a 5 second interval; the demo flag stops updateFrameOrientation from sending
	 * it to the server.
	 */
	public static Frame demoInstance() {
		Frame frame = new Frame(true, false);
		frame.mGestureControl = true;
		frame.mLivePhotos = true;
		frame.mPortraitPairingOff = false;
		frame.mThanks = true;
		frame.mSlideshowAuto = false;
		frame.mDemoMode = true;
		frame.mSlideshowInterval = DEMO_SLIDESHOW_INTERVAL;
		return frame;
	}
	
	/**
	 * Fills this frame from a server object, which may be wrapped under the frame root key. Fields
	 * guarded by isNull, has or a null check on optJSONObject keep their old values when the key
	 * is absent. Recent assets, smart adds and features are reset to null first, so a missing key
	 * clears them. Afterwards a frame that is not a shared album becomes the current frame, which
	 * can upload its orientation, and the parse listener is told last.
	 */
	@Override
	public void parse(JSONObject frameData) throws MalformedURLException, JSONException {
		// The superclass parses first, before unwrapping, so it sees the object exactly as passed
		// in.
		super.parse(frameData);

		// Unwrap the frame object if it is nested under its root key
		if (frameData.has(JSON_ROOT)) {
			frameData = frameData.getJSONObject(JSON_ROOT);
		}

		// A missing or JSON-null name leaves the previous name in place.
		if (!frameData.isNull(JSON_KEY_NAME))
			mName = frameData.getString(JSON_KEY_NAME);

		if (!frameData.isNull(JSON_KEY_USER)) {
			// The owner is rebuilt from JSON on every parse. Analytics identity is reset only when
			// no owner has been identified yet in this process or the email differs from the last
			// one, and never in the client package.
			mOwner = new User(frameData.getJSONObject(JSON_KEY_USER));
			String previousEmail = sIdentifiedOwner == null ? "" : sIdentifiedOwner.getEmail();
			String newEmail = mOwner != null ? mOwner.getEmail() : "";
			if (!Config.getInstance().isClientPackage() && (sIdentifiedOwner == null || !previousEmail.equals(newEmail)) ) {
				sIdentifiedOwner = mOwner;
				String frameId = getId().toString();
				String ownerId = mOwner.getUserId().toString();
				String email = mOwner.getEmail();

				// Crash-reporting ids are attached only on debuggable builds; analytics and log
				// identifiers are set on every build once this branch runs.
				if (Config.getInstance().isDebuggable()) {
					FirebaseCrashlytics.getInstance().setUserId(ownerId);
					FirebaseCrashlytics.getInstance().setCustomKey("frameId", frameId);
					AppLog.error(LOG_TAG, "Set crashlytics user " + ownerId + " email " + email);
				}

				Analytics.getInstance().trackUser(ownerId, email);
				AppLog.setIdentifiers(frameId, ownerId);
			}
		}

		// Any frame_type other than shared_album, including a missing one, becomes NORMAL; this
		// has to run before isSharedAlbum is consulted near the end of parse.
		mFrameType = Type.fromString(optString(frameData, JSON_KEY_FRAME_TYPE));
		mSerial = optString(frameData, JSON_KEY_SERIAL_NUMBER);
		mSoftwareVersion = optString(frameData, JSON_KEY_SOFTWARE_VERSION);
		mBuildVersion = optString(frameData, JSON_KEY_BUILD_VERSION);
        mSlideshowAuto = frameData.optBoolean(JSON_KEY_SLIDESHOW_AUTO, true);
        mSlideshowInterval = frameData.optInt(JSON_KEY_SLIDESHOW_INTERVAL, 0);
        mAutoBrightnessEnabled = frameData.optBoolean(JSON_KEY_AUTO_BRIGHTNESS, true);
        mMinBrightness = frameData.optInt(JSON_KEY_MIN_BRIGHTNESS, 1);
        mMaxBrightness = frameData.optInt(JSON_KEY_MAX_BRIGHTNESS, 100);
		// optInt yields 0 for a missing key, so 0 is stored as null meaning not set; a sent
		// brightness of 0 therefore also reads back as null. Example: brightness 40 gives 40,
		// while an object without the key gives null.
		mBrightness = frameData.optInt(JSON_KEY_BRIGHTNESS);
		if (mBrightness == 0) {
			mBrightness = null;
		}

		// Same zero-means-unset rule for digits; getDigits relies on it to return null.
		mDigits = frameData.optInt(JSON_KEY_DIGITS);
		if (mDigits == 0) {
			mDigits = null;
		}

		mDescription = optString(frameData, JSON_KEY_DESCRIPTION);
		mMattingColor = optString(frameData, JSON_KEY_MATTING_COLOR);
		mTrimColor = optString(frameData, JSON_KEY_TRIM_COLOR);
		mSenseMotion = frameData.optBoolean(JSON_KEY_MOTION_SENSING, true);
		mGestureControl = frameData.optBoolean(JSON_KEY_GESTURES_ON, true);
		mLivePhotos = frameData.optBoolean(JSON_KEY_LIVE_PHOTOS_ON, true);
		// optString gives an empty string for a missing key; getEmailAddress turns that back into
		// null.
		mEmailAddress = frameData.optString(JSON_KEY_EMAIL_ADDRESS);
		
		String locale = frameData.optString(JSON_KEY_LOCALE);
		// Keeps the previous locale unless a real value arrived; optString renders a JSON null as
		// the text null, hence the extra comparison.
		if (locale != null && !locale.isEmpty() && !locale.equals("null")) {
			mLocale = locale;
		}
		mPortraitPairingOff = frameData.optBoolean(JSON_KEY_PORTRAIT_PAIRING_OFF, false);
		mThanks = frameData.optBoolean(JSON_KEY_THANKS_ON, false);
		// A missing orientation falls back to Unknown, which makes the next updateFrameOrientation
		// treat the device's orientation as new.
		mOrientation = frameData.optInt(JSON_KEY_ORIENTATION, OrientationUnknown);
		mColdBootAt = parseDate(frameData, JSON_KEY_COLD_BOOT_AT);
		mCalibrationsLastModifiedAt = parseDate(frameData, JSON_KEY_CALIBRATIONS_LAST_MODIFIED_AT);

		JSONObject lastAssetData = frameData.optJSONObject(JSON_KEY_LAST_ASSET);
		if (lastAssetData != null) {
			mLastAsset = new Asset(lastAssetData);
		}
		
		JSONObject lastFeedItemData = frameData.optJSONObject(JSON_KEY_LAST_FEED_ITEM);
		if (lastFeedItemData != null) {
			mLastFeedItem = new FeedItem(lastFeedItemData);
		}
		
		// Playlists and contributors are replaced only when the helper returns a list; a null
		// result keeps the previous ones.
		List<Playlist> playlistList = (List<Playlist>) parseObjectList(frameData, JSON_KEY_PLAYLISTS, Playlist.class);
		if (playlistList != null) {
			mPlaylists = new Playlist.Collection(playlistList);
		}
		
		List<User> contributorList = (List<User>) parseObjectList(frameData, JSON_KEY_CONTRIBUTORS, User.class);
		if (contributorList != null) {
			mContributors = contributorList;
		}

		// Without a representative asset in the payload, the last asset stands in, including one
		// parsed just above; if neither exists the previous representative asset is kept.
		JSONObject representativeAssetData = frameData.optJSONObject(JSON_KEY_REPRESENTATIVE_ASSET);
		if (representativeAssetData != null) {
			mRepresentativeAsset = new Asset(representativeAssetData);
		} else {
			if (mLastAsset != null) {
				mRepresentativeAsset = mLastAsset;
			}
		}

		// Child albums are read as Frame objects; a null result keeps the previous list.
		List<Frame> sharedAlbumList = (List<Frame>) parseObjectList(frameData, JSON_KEY_CHILD_ALBUMS, Frame.class);
		if (sharedAlbumList != null) {
			mSharedAlbums = sharedAlbumList;
		}
		
		// Tokens are merged rather than replaced. addPendingContributor skips any token whose key
		// and frame id are already held, so parsing the same payload twice adds nothing, while
		// tokens no longer sent stay in the list.
		if (!frameData.isNull(JSON_KEY_CONTRIBUTOR_TOKENS)) {
			JSONArray results = frameData.getJSONArray(JSON_KEY_CONTRIBUTOR_TOKENS);

			if (results != null) {
				for (int i=0; i < results.length(); i++) {
					JSONObject pendingContributorData = results.getJSONObject(i);
					addPendingContributor(new ContributorToken(pendingContributorData));
				}
			}
		}
		
		mWifiNetwork = optString(frameData, JSON_KEY_WIFI_NETWORK);
		mWifiFrequency = frameData.optInt(JSON_KEY_WIFI_FREQUENCY, -1);
		
		// Java maps an unknown zone id to GMT, so a GMT result means either an unreadable id or a
		// frame that really is in GMT; any other zone is checked by logging the frame's local
		// time.
		String timeZoneId = optString(frameData, JSON_KEY_TIME_ZONE);
		if (timeZoneId != null) {
			mTimeZone = TimeZone.getTimeZone(timeZoneId);
			if (mTimeZone.getID().equals("GMT")) {
				AppLog.warn(LOG_TAG, "couldnt parse or actually in GMT " + timeZoneId);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(mTimeZone);
				AppLog.verbose(LOG_TAG, "Frame local time is " + sdf.format(new Date()) + " in " + timeZoneId + " parsed as " + mTimeZone);
			}
		}

		mIsCharityWater = frameData.optBoolean(JSON_KEY_IS_CHARITY_WATER, false);

		// Gift objects are replaced only when present and non-null; otherwise the previous gift
		// stays.
		if (frameData.has(JSON_KEY_FRAME_GIFT) && !frameData.isNull(JSON_KEY_FRAME_GIFT)) {
			mFrameGift = new FrameGift(frameData.getJSONObject(JSON_KEY_FRAME_GIFT));
		}

		if (frameData.has(JSON_KEY_DELIVERED_FRAME_GIFT) && !frameData.isNull(JSON_KEY_DELIVERED_FRAME_GIFT)) {
			mDeliveredFrameGift = new FrameGift(frameData.getJSONObject(JSON_KEY_DELIVERED_FRAME_GIFT));
		}

		mHasClaimableGift = frameData.optBoolean(JSON_KEY_HAS_CLAIMABLE_GIFT, false);
		mGiftBillingHint = frameData.optString(JSON_KEY_GIFT_BILLING_HINT);

		// A missing num_assets gives 0 here, not null, unlike brightness and digits.
		mNumAssets = frameData.optInt(JSON_KEY_NUM_ASSETS);
		mCreatedAt = parseDate(frameData, JSON_KEY_CREATED_AT);

		// last_online_at comes from the nested frame_environment object, which is null when
		// absent; that null is handed to parseDate as is.
		JSONObject frameEnvironmentData = frameData.optJSONObject(JSON_KEY_FRAME_ENVIRONMENT);
		mLastOnlineAt = parseDate(frameEnvironmentData, JSON_KEY_LAST_ONLINE_AT);
		mIsDisplaySleepScheduled = frameData.optBoolean(Frame.JSON_KEY_SCHEDULED_DISPLAY_SLEEP, false);

		// Always non-null after parse: false when the key is absent.
		mPromptForPostCheckoutSurvey = frameData.optBoolean(Frame.JSON_KEY_PROMPT_FOR_CHECKOUT_SURVEY, false);

		// scheduled display times are held in UTC calendars
		TimeZone outgoingUtcTime = TimeZone.getTimeZone("UTC");

		// The parsed instant itself is unchanged; only the calendar's zone is UTC, so field reads
		// such as hour of day give UTC values.
		Date displayOnAtDate = parseDate(frameData, JSON_KEY_SCHEDULED_DISPLAY_ON_AT);
		if (null != displayOnAtDate) {
			mDisplayOnAt = Calendar.getInstance(outgoingUtcTime);
			mDisplayOnAt.setTime(displayOnAtDate);
		}

		Date displayOffAtDate = parseDate(frameData, JSON_KEY_SCHEDULED_DISPLAY_OFF_AT);
		if (null != displayOffAtDate) {
			mDisplayOffAt = Calendar.getInstance(outgoingUtcTime);
			mDisplayOffAt.setTime(displayOffAtDate);
		}

		// The forced wifi fields pass null as the fallback, so isForcedWifiWaitingOnConnection
		// sees no state when the key is absent.
		mForcedWifiState = optString(frameData, JSON_KEY_FORCED_WIFI_STATE, null);
		mForcedWifiRecipientEmail = optString(frameData, JSON_KEY_FORCED_WIFI_RECIPIENT_EMAIL, null);

		// Reset first, so a payload without recent assets clears the list instead of keeping old
		// entries.
		mRecentAssets = null;

		if (frameData.has(JSON_KEY_RECENT_ASSETS) && !frameData.isNull(JSON_KEY_RECENT_ASSETS)) {
			JSONArray array = frameData.getJSONArray(JSON_KEY_RECENT_ASSETS);
			if (array != null) {
				mRecentAssets = new ArrayList<>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject assetJSON = array.getJSONObject(i);
					// Each entry is built as an Asset and stored under the wider DisplayableAsset
					// type.
					Asset asset = new Asset(assetJSON);

					mRecentAssets.add(asset);
				}
			}
		}

		mDisplayAspectRatio = optString(frameData, JSON_KEY_DISPLAY_ASPECT_RATIO);

		mVolume = frameData.optInt(JSON_KEY_VOLUME);

		// Same reset-then-fill rule as recent assets.
		mSmartAdds = null;

		if (frameData.has(JSON_KEY_SMART_ADDS) && !frameData.isNull(JSON_KEY_SMART_ADDS)) {
			JSONArray array = frameData.getJSONArray(JSON_KEY_SMART_ADDS);
			mSmartAdds = new ArrayList<SmartAdd>();

			for (int i = 0; i < array.length(); i++) {
				JSONObject smartAddJSON = array.getJSONObject(i);
				SmartAdd smartAdd = new SmartAdd(smartAddJSON);

				mSmartAdds.add(smartAdd);
			}
		}

		// Reset as well; with no features key, getFeatures returns an empty set and every feature
		// check is false.
		mFeatures = null;

		if (frameData.has(JSON_KEY_FEATURES) && !frameData.isNull(JSON_KEY_FEATURES)) {
			JSONArray array = frameData.getJSONArray(JSON_KEY_FEATURES);
			mFeatures = new HashSet<>();

			for (int i = 0; i < array.length(); i++) {
				String feature = array.getString(i);
				mFeatures.add(feature);
			}
		}

		// An unknown or missing sort mode leaves mSortMode null.
		mSortMode = SortMode.fromName(optString(frameData, JSON_KEY_SORT_MODE));
		mLetterboxStyle = LetterboxStyle.fromString(optString(frameData, JSON_KEY_LETTERBOX_STYLE));

		// optDouble falls back to NaN, the float cast keeps NaN, and the next check turns it into
		// null.
		mPitch = (float) frameData.optDouble(JSON_KEY_PITCH, Double.NaN);

		if (Float.isNaN(mPitch)) {
			mPitch = null;
		}

		mWholeFeedModeMaxHoursBtwFeedRefreshBase = frameData.optInt(JSON_KEY_WHOLE_FEED_MODE_MAX_HOURS_BTW_FEED_REFRESH_BASE, 24);

		// The battery fields default to 0 and false when absent.
		mBatteryPercent = frameData.optInt(JSON_KEY_BATTERY_PERCENT);
		mIsPluggedIn = frameData.optBoolean(JSON_KEY_PLUGGED_IN);
		mIsBatteryOffline = frameData.optBoolean(JSON_KEY_BATTERY_OFFLINE);

		if (frameData.has(JSON_KEY_DEDICATED_FRAME_PHONE_NUMBER) && !frameData.isNull(JSON_KEY_DEDICATED_FRAME_PHONE_NUMBER)) {
			mDedicatedFramePhoneNumber = new DedicatedFramePhoneNumber(frameData.getJSONObject(Frame.JSON_KEY_DEDICATED_FRAME_PHONE_NUMBER));
		}

		// Consistency check only: an analog frame that is not a shared album raises an assertion
		// failure, but parsing continues.
		Boolean isAnalogFrame = frameData.optBoolean(JSON_KEY_IS_ANALOG_FRAME, false);
		if (Boolean.TRUE.equals(isAnalogFrame) && !isSharedAlbum()) {
			AppLog.assertFail("an analog frame that is NOT a share album. this may be weird (and is definately unexpected) " +
					"[frame_id: " + getId() + "]" +
					"[user_id: " + getUserId() + "]");
		}

		// Only frames that are not shared albums become current. Outside the client package, and
		// once config has a context, the parsed id is first compared with the configured frame id
		// through AppLog.checkTrue; setCurrentFrame runs whatever the result.
		if (!isSharedAlbum()) {
			if (Config.getInstance().getContext() != null && !Config.getInstance().isClientPackage()) {

				AppLog.checkTrue(Config.getInstance().getFrameId().equals(mId),
						"setCurrentFrame id " +
								mId + " != " + Config.getInstance().getFrameId());
			}
			// setCurrentFrame also runs updateFrameOrientation, so parsing can lead to a server
			// update of this frame.
			setCurrentFrame(this);
		}
		
		// Listeners run last, after the current-frame and orientation logic.
		CallbackPushdModel.callParseListener(this);
		return;		
	}

	/**
	 * Finds a held token with the same key and frame id; returns null for a null token, a token
	 * without a key, or an empty or missing list.
	 */
	private ContributorToken findContributorToken(ContributorToken contributorToken) {
		if (mContributorTokens != null && contributorToken != null && contributorToken.getKey() != null) {
			for (ContributorToken currentContributorToken : mContributorTokens) {
				if (contributorToken.getKey().equals(currentContributorToken.getKey()) &&
						contributorToken.getFrameId().equals(currentContributorToken.getFrameId())) {
					return currentContributorToken;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Creates the list on first use, then adds the token only if no held token has the same key
	 * and frame id; returns true only when it was added.
	 */
	public boolean addPendingContributor(ContributorToken contributorToken) {
		if (mContributorTokens == null) {
			mContributorTokens = new ArrayList<ContributorToken>();
		}

		ContributorToken currentContributorToken = findContributorToken(contributorToken);
		
		if (currentContributorToken == null) {
			return mContributorTokens.add(contributorToken);
		}
		
		return false;
	}
	
	/**
	 * Removes the held token that matches by key and frame id, which may be a different object
	 * from the argument; false when nothing matched or no list exists.
	 */
	public boolean removePendingContributor(ContributorToken contributorToken) {
		if (mContributorTokens == null) {
			return false;
		}
		
		ContributorToken currentContributorToken = findContributorToken(contributorToken);
		
		if (currentContributorToken != null && mContributorTokens.remove(currentContributorToken)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Matches by id, not identity, and removes only the first match. With no contributors the list
	 * is the immutable empty one, so the loop never reaches remove.
	 */
	public boolean removeContributor(User contributor) {
		if (contributor != null && contributor.getId() != null) {
			for (User currentContributor : getContributors()) {
				if (contributor.getId().equals(currentContributor.getId())) {
					return mContributors.remove(currentContributor);
				}
			}
		}
		return false;
	}
	
	/**
	 * True when the given frame's id is among this frame's child albums; false for a null frame or
	 * null id.
	 */
	public boolean hasSharedAlbumAssigned(Frame currentFrame) {
		if (currentFrame != null && currentFrame.getId() != null) {
			for (Frame currentChildAlbum : getSharedAlbums()) {
				if (currentFrame.getId().equals(currentChildAlbum.getId())) {
					return true;
				}
			}
		}
		return false;
	}
	
    public boolean isSharedAlbum() {
        return Type.SHARED_ALBUM.equals(getFrameType());
    }
	
	public String getForcedWifiState() {
		return mForcedWifiState;
	}
	
	public String getForcedWifiRecipientEmail() {
		return mForcedWifiRecipientEmail;
	}

	public void setForcedWifiRecipientEmail(String forcedWifiRecipientEmail) {
		mForcedWifiRecipientEmail = forcedWifiRecipientEmail;
	}
	
	/**
	 * Any non-null state other than connected counts as waiting, so waiting, reconfiguring and
	 * unrecognised strings all return true.
	 */
	public boolean isForcedWifiWaitingOnConnection() {
		return (mForcedWifiState != null) && !mForcedWifiState.equals(FORCED_WIFI_CONNECTED);
	}
	
	public boolean hasClaimableGift() {
		return mHasClaimableGift;
	}

	public void setHasClaimableGift(boolean hasClaimableGift) {
		mHasClaimableGift = hasClaimableGift;
	}

	public boolean isGift() {
        return mFrameGift != null;
    }

    /**
     * A gift with no hardware serial.
     */
    public boolean isVirtualGift() {
		return isGift() && mSerial == null;
	}

	public FrameGift getFrameGift() {
		return mFrameGift;
	}

	public FrameGift getDeliveredFrameGift() {
		return mDeliveredFrameGift;
	}

	public DedicatedFramePhoneNumber getDedicatedFramePhoneNumber() { return mDedicatedFramePhoneNumber; }

	public void setDedicatedFramePhoneNumber(DedicatedFramePhoneNumber dedicatedFramePhoneNumber) {
		this.mDedicatedFramePhoneNumber = dedicatedFramePhoneNumber;
	}

	public String getGiftBillingHint() {
		return mGiftBillingHint;
	}
	
	public void setDeliveredFrameGift(FrameGift gift) {
		mDeliveredFrameGift = gift;
	}

	public String getName() {
		return mName;
	}

	/**
	 * The capability checks below combine the serial-based checks with gift, forced wifi and
	 * shared-album state.
	 */
	public boolean supportsPhotoBackground() {
		return !isMinibar();
	}

	public boolean supportsFrameTrimDisplay() {
		return !(isGift() || isForcedWifiWaitingOnConnection() || isSharedAlbum() || isMinibar());
	}
	
	/**
	 * Live updates also need a known wifi network, so a frame with no wifi_network from the server
	 * never qualifies.
	 */
	public boolean supportsLiveUpdates() {
		return !(isVirtualGift() || isSharedAlbum() || isForcedWifiWaitingOnConnection() || getWifiNetwork() == null || isMinibar());
	}
	
	public boolean supportsCroppedPhotos() {
		return !isMinibar();
	}
	
	/**
	 * Serial-based; isMinibarSerial holds the prefix rules.
	 */
	@Deprecated
	public boolean isMinibar() {
		return isMinibarSerial(mSerial);
	}
	
	public boolean supports5GhzWifi() {
		return isMinibar() || isWalden();
	}

	public boolean supportsVideoAutoPlay() {
		return !isMinibar() && !isInk();
	}

	public boolean supportsScheduling() {
		return !isInk();
	}

	public boolean supportsVolumeControl() {
		return !isMinibar() && !isInk();
	}

	public boolean supportsBatteryInfo() {
		return isInk();
	}

	public boolean usePerDayIntervalTiming() { return isInk(); }

	/**
	 * Decided by trim color alone, ignoring case, so Biscuit or BISCUIT also match.
	 */
	public boolean isPetFrame() {
		return mTrimColor != null && mTrimColor.equalsIgnoreCase("biscuit");
	}

	public String getDisplayAspectRatio() {
		return mDisplayAspectRatio;
	}

	public int getVolume() {
		return mVolume;
	}

	/**
	 * Returns a new list on every call, so changing it leaves the stored smart adds untouched;
	 * setSmartAddForUser changes them.
	 */
	public List<SmartAdd> getSmartAdds() {
		return mSmartAdds == null ? new ArrayList<>() : new ArrayList<>(mSmartAdds);
	}

	/**
	 * Returns the first smart add with the given user id, or null when there is none or no list.
	 */
	public SmartAdd getSmartAddForUser(UUID userId) {
		if (mSmartAdds == null) {
			return null;
		}

		for (SmartAdd smartAdd : mSmartAdds) {
			if (smartAdd.getUserId().equals(userId)) {
				return smartAdd;
			}
		}

		return null;
	}

	/**
	 * Removes at most one existing entry for userId and appends the new one at the end, so a
	 * replaced entry changes position. Example: entries for users A, B and C; setting B gives A,
	 * C, B. The new entry's own user id is not compared with userId.
	 */
	public void setSmartAddForUser(UUID userId, SmartAdd smartAdd) {
		if (mSmartAdds == null) {
			mSmartAdds = new ArrayList<SmartAdd>();
		}

		int index = -1;

		for (int i = 0, len = mSmartAdds.size(); i < len; ++i) {
			SmartAdd sa = mSmartAdds.get(i);
			if (sa.getUserId().equals(userId)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			mSmartAdds.remove(index);
		}

		mSmartAdds.add(smartAdd);
	}

	/**
	 * Unlike getSmartAdds, returns the stored list itself when present, so changes by callers
	 * affect the frame; with no list it returns a new empty one, and changes to that are lost.
	 */
	public List<DisplayableAsset> getRecentAssets() {
		return mRecentAssets == null ? new ArrayList<DisplayableAsset>() : mRecentAssets;
	}

	/**
	 * Replaces the same list that getRecentAssets hands out.
	 */
	public void setTopAssets(List<DisplayableAsset> assets) {
		mRecentAssets = assets;
	}
	
	public boolean isThanksEnabled() {
		return mThanks;
	}

	public void setVolume(int volume) {
		this.mVolume = volume;
	}

	public void setSortMode(SortMode sortMode) {
		this.mSortMode = sortMode;
	}

	public LetterboxStyle getLetterboxStyle() {
		return mLetterboxStyle;
	}

	public void setLetterboxStyle(LetterboxStyle letterboxStyle) {
		this.mLetterboxStyle = letterboxStyle;
	}

	public boolean isPortraitPairingOff() {
		return mPortraitPairingOff;
	}

	public boolean isGestureControlEnabled() {
		return mGestureControl;
	}

	public void setGestureControlEnabled(boolean gestureControl) {
		mGestureControl = gestureControl;
	}

	/**
	 * Reads the live photos flag; setLivePhotosEnabled writes the same field.
	 */
	public boolean isAutoplayVideosEnabled() {
		return mLivePhotos;
	}

	public void setLivePhotosEnabled(boolean enabled) {
		mLivePhotos = enabled;
	}

	public Asset getLastAsset() {
		return mLastAsset;
	}

	public FeedItem getLastFeedItem() {
		return mLastFeedItem;
	}

	@Override
	public String getJSONRootName() { return JSON_ROOT;  }
	
	/**
	 * Root key under which frame objects may be wrapped; parse unwraps it.
	 */
	public static final String JSON_ROOT = "frame";

	private static final String JSON_KEY_AUTO_BRIGHTNESS 	= "auto_brightness";
	public static final String JSON_KEY_BATTERY_OFFLINE = "offline";
	public static final String JSON_KEY_BATTERY_PERCENT = "battery_percent";
	private static final String JSON_KEY_BRIGHTNESS = "brightness";
	public static final String JSON_KEY_BUILD_VERSION = "build_version";
	private static final String JSON_KEY_CALIBRATIONS_LAST_MODIFIED_AT = "calibrations_last_modified_at";
	public static final String JSON_KEY_CHILD_ALBUMS = "child_albums";
	private static final String JSON_KEY_COLD_BOOT_AT = "cold_boot_at";
	private static final String JSON_KEY_CONTRIBUTORS = "contributors";
	private static final String JSON_KEY_CONTRIBUTOR_TOKENS = "contributor_tokens";
	private static final String JSON_KEY_CREATED_AT = "created_at";
	public static final String JSON_KEY_CURRENT_PRINT_SET = "current_print_set";
	public static final String JSON_KEY_DEDICATED_FRAME_PHONE_NUMBER = "dedicated_frame_phone_number";
	public static final String JSON_KEY_DESCRIPTION = "description";
	public static final String JSON_KEY_DIGITS = "digits";
	private static final String JSON_KEY_DELIVERED_FRAME_GIFT = "delivered_frame_gift";
	public static final String JSON_KEY_DISPLAY_ASPECT_RATIO = "display_aspect_ratio";
	public static final String JSON_KEY_EMAIL_ADDRESS = "email_address";
	public static final String JSON_KEY_FEATURES = "features";
	public static final String JSON_KEY_FORCED_WIFI_RECIPIENT_EMAIL = "forced_wifi_recipient_email";
	public static final String JSON_KEY_FORCED_WIFI_STATE = "forced_wifi_state";
	private static final String JSON_KEY_FRAME_ENVIRONMENT = "frame_environment";
	private static final String JSON_KEY_FRAME_GIFT = "frame_gift";
	public static final String JSON_KEY_FRAME_TYPE = "frame_type";
	public static final String JSON_KEY_GESTURES_ON = "gestures_on";
	public static final String JSON_KEY_GIFT_BILLING_HINT = "gift_billing_hint";
	public static final String JSON_KEY_HAS_CLAIMABLE_GIFT = "has_claimable_gift";
	public static final String JSON_KEY_HW_ANDROID_VERSION = "hw_android_version";
	public static final String JSON_KEY_HW_MODEL = "hw_model";
	public static final String JSON_KEY_HW_PRODUCT = "hw_product";
	public static final String JSON_KEY_IS_ANALOG_FRAME = "is_analog_frame";
	private static final String JSON_KEY_IS_CHARITY_WATER = "is_charity_water_frame";
	private static final String JSON_KEY_LAST_ASSET = "last_asset";
	private static final String JSON_KEY_LAST_FEED_ITEM = "last_feed_item";
	private static final String JSON_KEY_LAST_IMPRESSION = "last_impression";
	private static final String JSON_KEY_LAST_ONLINE_AT = "last_online_at";
	public static final String JSON_KEY_LETTERBOX_STYLE = "letterbox_style";
	public static final String JSON_KEY_LIVE_PHOTOS_ON = "live_photos_on";
	public static final String JSON_KEY_LOCALE = "locale";
	private static final String JSON_KEY_MATTING_COLOR = "matting_color";
	private static final String JSON_KEY_MAX_BRIGHTNESS = "max_brightness";
	private static final String JSON_KEY_MIN_BRIGHTNESS = "min_brightness";
	private static final String JSON_KEY_MOTION_SENSING = "sense_motion";
	public static final String JSON_KEY_NAME = "name";	
	private static final String JSON_KEY_NUM_ASSETS = "num_assets";
	private static final String JSON_KEY_ORIENTATION = "orientation";
	public static final String JSON_KEY_PITCH = "pitch";
	private static final String JSON_KEY_PLAYLISTS = "playlists";
	public static final String JSON_KEY_PLUGGED_IN = "plugged_in";
	public static final String JSON_KEY_PORTRAIT_PAIRING_OFF = "portrait_pairing_off";
	public static final String JSON_KEY_PROMPT_FOR_CHECKOUT_SURVEY = "prompt_for_post_checkout_survey";
	public static final String JSON_KEY_RECENT_ASSETS = "recent_assets";
	public static final String JSON_KEY_REPRESENTATIVE_ASSET = "representative_asset";
	public static final String JSON_KEY_SCHEDULED_DISPLAY_OFF_AT = "scheduled_display_off_at";
	public static final String JSON_KEY_SCHEDULED_DISPLAY_ON_AT = "scheduled_display_on_at";
	public static final String JSON_KEY_SCHEDULED_DISPLAY_SLEEP = "scheduled_display_sleep";
	public static final String JSON_KEY_SERIAL_NUMBER = "hw_serial";
	public static final String JSON_KEY_SLIDESHOW_AUTO = "slideshow_auto";
	public static final String JSON_KEY_SLIDESHOW_INTERVAL = "slideshow_interval";
	public static final String JSON_KEY_SMART_ADDS = "smart_adds";
	public static final String JSON_KEY_SOFTWARE_VERSION = "software_version";
	public static final String JSON_KEY_SORT_MODE = "sort_mode";
	public static final String JSON_KEY_THANKS_ON = "thanks_on";	
	public static final String JSON_KEY_TIME_ZONE = "time_zone";	
	private static final String JSON_KEY_TRIM_COLOR = "trim_color";	
	private static final String JSON_KEY_USER = "user";
	public static final String JSON_KEY_VOLUME = "volume";
	public static final String JSON_KEY_WHOLE_FEED_MODE_MAX_HOURS_BTW_FEED_REFRESH_BASE = "whole_feed_mode_max_hours_btw_feed_refresh";
	public static final String JSON_KEY_WIFI_FREQUENCY = "wifi_frequency";
	public static final String JSON_KEY_WIFI_NETWORK = "wifi_network";

	public User getOwner() {
		return mOwner;
	}
	
	public String getMattingColor() {
		return mMattingColor;
	}
	
	public String getTrimColor() {
		return mTrimColor;
	}
	
	public String getLocale() {
		return mLocale;
	}

	public void setLocale(String locale) {
		mLocale = locale;
	}
	
	public boolean isSlideshowAuto() {
		return mSlideshowAuto;
	}

	public void setSlideshowAuto(boolean slideshowAuto) {
		mSlideshowAuto = slideshowAuto;
	}

	public int getSlideshowInterval() {
		return mSlideshowInterval;
	}

	public void setSlideshowInterval(int slideshowInterval) {
		mSlideshowInterval = slideshowInterval;
	}
	
	public boolean isMotionSensingEnabled() {
		return mSenseMotion;
	}
	
	/**
	 * Falls back to the last asset when no representative asset is set.
	 */
	public DisplayableAsset getRepresentativeAsset() {
		if (mRepresentativeAsset != null) {
			return mRepresentativeAsset;
		} else {
			return mLastAsset;
		}
	}
	
	/**
	 * Lazily stores an immutable empty list, so callers must not add to the result when the frame
	 * had no contributors; a parsed list is returned as stored.
	 */
	public List<User> getContributors() {
		if (mContributors == null) {
			mContributors = Collections.emptyList();
		}
		
		return mContributors;
	}
	
	/**
	 * Returns an immutable empty set when features were never sent, and otherwise a copy, so
	 * callers cannot change the stored features.
	 */
	public Set<String> getFeatures() {
		if (mFeatures == null) return Collections.emptySet();
		return new HashSet<>(mFeatures);
	}
	
	/**
	 * Same lazy immutable empty list as getContributors.
	 */
	public List<Frame> getSharedAlbums() {
		if (mSharedAlbums == null) {
			mSharedAlbums = Collections.emptyList();
		}
		
		return mSharedAlbums;
	}

	/**
	 * Unlike contributors, this creates a mutable list and returns the stored one, so additions
	 * made through it bypass the duplicate check in addPendingContributor.
	 */
	public List<ContributorToken> getContributorTokens() {
		if (mContributorTokens == null) {
			mContributorTokens = new ArrayList<ContributorToken>();
		}
		
		return mContributorTokens;
	}
	
	/**
	 * Creates an empty collection on first use and keeps it, so callers always get a non-null
	 * collection shared with this frame.
	 */
	public Playlist.Collection getPlaylists() {
		if (mPlaylists == null) { 
			mPlaylists = new Playlist.Collection();
		}
		return mPlaylists;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public String getBuildVersion() {
		return mBuildVersion;
	}

	/**
	 * Null when the server sent no brightness or sent 0.
	 */
	public Integer getBrightness() {
		return mBrightness;
	}

    public int getBatteryPercent() { return mBatteryPercent; }

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	public Integer getMaxBrightness() {
		return mMaxBrightness;
	}

    public Integer getMinBrightness() {
        return mMinBrightness;
    }

	public boolean isAutoBrightnessEnabled() {
		return mAutoBrightnessEnabled;
	}

	public boolean isBatteryOffline() { return mIsBatteryOffline; }

    public boolean isPluggedIn() { return mIsPluggedIn; }

	public boolean isDemoMode() {
		return mDemoMode;
	}

	public boolean isDisplaySleepScheduled() {
		return mIsDisplaySleepScheduled;
	}

	public void setIsDisplaySleepScheduled(boolean mIsDisplaySleepScheduled) {
		this.mIsDisplaySleepScheduled = mIsDisplaySleepScheduled;
	}

	/**
	 * Each call returns a copy of the on-time moved by a random 0 to 59 seconds, because the
	 * nextInt bound is exclusive; the stored calendar stays as set. The minute-of-day getter below
	 * reads the stored calendar without adding any offset.
	 */
	public Calendar getScheduledDisplayOnAt() {
		Calendar displayOnAt = null != mDisplayOnAt ? (Calendar) mDisplayOnAt.clone() : null;
		if (null != displayOnAt) {
			// The random offset is applied to the copy only, so repeated calls do not add up.
			displayOnAt.add(Calendar.SECOND, new Random().nextInt(SCHEDULED_DISPLAY_ON_JITTER));
		}
		return displayOnAt;
	}

	/**
	 * -1 signals that no on-time is set, so callers must test for it before treating the result as
	 * a minute.
	 */
	public long getScheduledDisplayOnMinuteOfDay() {
		if (null == mDisplayOnAt) {
			return -1;
		}
		return TimeUtils.getMinuteOfDay(mDisplayOnAt);
	}

	/**
	 * Returns the stored calendar itself, unlike the on-time getter, so changes to it change this
	 * frame.
	 */
	public Calendar getScheduledDisplayOffAt() {
		return mDisplayOffAt;
	}

	/**
	 * -1 when no off-time is set.
	 */
	public long getScheduledDisplayOffMinuteOfDay() {
		if (null == mDisplayOffAt) {
			return -1;
		}
		return TimeUtils.getMinuteOfDay(mDisplayOffAt);
	}

	public void setScheduledDisplayOnAt(Calendar onscheduledDisplayOnAtTime) {
		mDisplayOnAt = onscheduledDisplayOnAtTime;
	}

	public void setScheduledDisplayOffAt(Calendar offscheduledDisplayOffAtTime) {
		mDisplayOffAt = offscheduledDisplayOffAtTime;
	}

	/**
	 * Compares the last online time from frame_environment with now. Example: last online 4 hours
	 * ago gives 14,400,000 ms, more than 10,800,000, so the frame is offline. With no timestamp
	 * the frame counts as online.
	 */
	public boolean isOffline() {
		if (mLastOnlineAt != null) {
			long lastOnlineMillis = mLastOnlineAt.getTime();

			long frameAge = System.currentTimeMillis() - lastOnlineMillis;
			return frameAge > STATUS_OFFLINE_AGE;
		} else {
			return false;
		}
	}

	public Date getColdBootAt() {
		return mColdBootAt;
	}
	
	/**
	 * A null list is ignored, so this cannot clear the playlists.
	 */
	public void setPlaylists(List<Playlist> playlists) {
		if (playlists != null) {
			mPlaylists = new Playlist.Collection(playlists);
		}
	}

	public Date getCalibrationsLastModifiedAt() {
		return mCalibrationsLastModifiedAt;	
	}
	
	public String getSerial() {
		return mSerial;
	}
	
	/**
	 * Ink serials are excluded first. Otherwise any serial starting with M counts, except those
	 * starting with M01, M02 or M20. Examples: M10 gives true, M01 gives false, and M05 gives
	 * false because it matches the ink pattern.
	 */
	private static boolean isMinibarSerial(String serial) {
		if (isInkSerial(serial)) {
			return false;
		}
		return serial != null && serial.startsWith("M") && !serial.startsWith("M01") && !serial.startsWith("M02") && !serial.startsWith("M20");
	}

	private static boolean isWaldenSerial(String serial) {
		return serial != null && serial.startsWith("V");
	}

	/**
	 * Static form that takes any serial; the instance supports5GhzWifi applies the same rule to
	 * mSerial.
	 */
	public static boolean supports5GhzWifi(String serial) {
		return isMinibarSerial(serial) || isWaldenSerial(serial);
	}

	private boolean isInk() {
		return isInkSerial(mSerial);
	}

	/**
	 * Matches M03, or M followed by any digit and then 4 or 5. Examples: M03 and M14 match; M13
	 * and M4 do not.
	 */
	private static boolean isInkSerial(String serial) {
		return serial != null && (serial.startsWith("M03") || serial.matches("^M\\d[4-5].*"));
	}

	private boolean isWalden() {
		return isWaldenSerial(mSerial);
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	/**
	 * Reports NORMAL when the field is null.
	 */
	public Type getFrameType() {
        return mFrameType == null ? Type.NORMAL : mFrameType;
    }
	
	public Integer getNumAssets() {
		return mNumAssets;
	}

	/**
	 * Treats an unknown count as 0 and clamps at 0. Example: a count of 2 and a delta of -5 give
	 * -3, which is reported as an assertion failure and stored as 0.
	 */
	public void adjustNumAssetsBy(int delta) {
		if (mNumAssets == null) {
			mNumAssets = 0;
		}
		mNumAssets = mNumAssets + delta;
		if (mNumAssets < 0) {
			AppLog.assertFail("updated num assets to below 0, setting to 0");
			mNumAssets = 0;
		}
	}

	// digits as single characters, zero padded to at least four
	public String[] getDigits() {
		if (mDigits == null) {
			return null;
		}

		// Example: 42 becomes 0042 and yields four one-character strings. 123456 is longer than
		// four digits and yields six. A negative value keeps its minus sign as the first element:
		// -5 becomes -005.
		String digits = String.format("%04d", mDigits);
		String[] result = new String[digits.length()];
		for (int i = 0; i < digits.length(); i++) {
			result[i] = String.valueOf(digits.charAt(i));
		}
		return result;
	}
	
	public void setPortraitPairingOff(boolean value) {
		mPortraitPairingOff = value;
	}
	
	/**
	 * Same as getCurrentFrame(true), so it may start a fetch when it has to create the frame.
	 */
	public static Frame getCurrentFrame() {
		return getCurrentFrame(true);
	}
	
	public String getEmailAddress() {
		if (mEmailAddress == null || mEmailAddress.isEmpty()) {
			return null;
		}

		return mEmailAddress;
	}

    public String getWifiNetwork() {
        return mWifiNetwork;
    }

	public int getWifiFrequency() { return mWifiFrequency; }

	public void setWifiFrequency(int wifiFrequency) {
		mWifiFrequency = wifiFrequency;
	}

	/**
	 * Creates the current frame from the configured id on the first call only. fetchFrameIfNeeded
	 * matters only then; later calls return the existing frame without fetching.
	 */
	public static Frame getCurrentFrame(boolean fetchFrameIfNeeded) {
		if (sCurrentFrame == null) {
			sCurrentFrame = new Frame(true, fetchFrameIfNeeded);
		}
		
		return sCurrentFrame;
	}
	
	/**
	 * A single permit, so only one frame fetch can be in flight.
	 */
	private static Semaphore sFrameFetchLock = new Semaphore(1);
	
	public static void fetchFrame() {
		fetchFrame(null);
	}
	
	/**
	 * Fetches the configured frame at most once at a time. tryAcquire never blocks: while a fetch
	 * runs, a new call is dropped with an error log and its onSuccess never runs. Each callback
	 * releases the permit, so every request that took the lock frees it when it finishes.
	 * onSuccess runs only on success.
	 */
	public static void fetchFrame(final Runnable onSuccess) {
		if (Config.getInstance().isClientPackage()) {
			return;
		}
		
		if (sFrameFetchLock == null) {
			sFrameFetchLock = new Semaphore(1);
		}
		
		if (sFrameFetchLock.tryAcquire()) {
			AppLog.debug(LOG_TAG, "Obtained fetch lock");
			
			APIClient.getInstance().fetchFrame(UUID.fromString(Config.getInstance().getFrameId().toString()), new APIClient.ListCallback<Frame>() {
				@Override
				public void handle(Frame data, List<Frame> list) {
					// Released before onSuccess, so a fetch started from onSuccess can take the
					// lock.
					sFrameFetchLock.release();

					Analytics.getInstance().trackSimpleEvent("fetchedFrameSuccess");
					
					if (onSuccess != null) {
						onSuccess.run();
					}
				}
				
				// Failure also releases the lock, so a later call can retry; onSuccess is not run.
				@Override
				public void handleError(APIClient.APIException e) {
                    AppLog.warnThrowable(LOG_TAG, e.getMessage(), e.getCause());
					
					Analytics.getInstance().trackSimpleEvent("fetchedFrameFailed");
					
					sFrameFetchLock.release();
				}
			});
		} else {
			AppLog.error(LOG_TAG, "Failed to obtain frame fetch lock (fetch in progress)");
		}
	}
	
	/**
	 * Non-tablets use the activity orientation from config. An unspecified value is reported, and
	 * then the display size decides, as on tablets. Display size only tells portrait from
	 * landscape: 800x1280 gives Left, while 1280x800 or a square gives Up.
	 */
	public static int getCurrentOrientation(Context context) {
		if (Config.getInstance().isClientPackage()) {
			return OrientationUnknown;
		}
		
		// NOTE: on tablets, orientation is determined by display metrics rather than the activity orientation setting
		if (DeviceType.isTablet() == false) {
			int activityOrientation = Config.getInstance().getCurrentOrientation();
			
			if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				return activityOrientationToFrameOrientation(activityOrientation);
			} else {
				AppLog.assertFail("current orientation unspecified");
			}
		}
		
		// Reached on tablets, and on other devices when the activity orientation is unspecified.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		
		if (dm.widthPixels < dm.heightPixels) {
			return OrientationLeft;
		}
		
		return OrientationUp;
	}
	
	/**
	 * Maps the four fixed activity orientations; any other value is reported and mapped to
	 * Unknown.
	 */
	public static int activityOrientationToFrameOrientation(int activityOrientation) {
		switch (activityOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				return OrientationUp;
				
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				return OrientationLeft;

			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				return OrientationDown;
			
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				return OrientationRight;
			
			default:
				AppLog.assertFail("Unmappable activitiy orientation " + activityOrientation);
				return OrientationUnknown;
		}
	}
	
	/**
	 * Left and Right are portrait; Up, Down and Unknown are not.
	 */
	public static boolean orientationIsPortrait(int orientation) {
		return orientation == OrientationLeft || orientation == OrientationRight;
	}

	public boolean isPortrait() {
		return orientationIsPortrait(mOrientation);
	}
	
	public static boolean isDeviceInPortraitMode(Context context) {
		return orientationIsPortrait(getCurrentOrientation(context));
	}

	/**
	 * Replaces the shared frame and then syncs orientation without force, which may upload the
	 * frame.
	 */
	public static void setCurrentFrame(Frame frame) {
		sCurrentFrame = frame;

		updateFrameOrientation(Config.getInstance().getContext(), false);
	}
	
	
	
	public static void setCurrentPitch(float currentPitch) {
		sLastPitch = currentPitch;
	}

	public static Float getCurrentPitch() {
		return sLastPitch;
	}
	
	public Float getPitch() {
		return mPitch;
	}

	public int getOrientation() {
		return mOrientation;
	}
	
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
	
	public void setPitch(Float pitch) {
		mPitch = pitch;
	}
	
	public TimeZone getTimeZone() {
		return mTimeZone;
	}

	public int getWholeFeedModeMaxHoursBtwFeedRefreshBase() {
		return mWholeFeedModeMaxHoursBtwFeedRefreshBase;
	}

	public SortMode getSortMode() {
		return mSortMode;
	}
	
	/**
	 * Null when no current frame exists, and unlike getCurrentFrame it never creates one; the
	 * frame's own zone may also be null.
	 */
	public static TimeZone getCurrentTimeZone() {
		Frame currentFrame = sCurrentFrame;
		
		if (currentFrame != null) {
			return currentFrame.getTimeZone();
		}
		
		return null;
	}
	
	/**
	 * Records the device orientation and latest pitch on the current frame and uploads it. Without
	 * force, nothing happens when the device orientation is unknown, or when it equals a known
	 * stored orientation and the pitch has not moved enough; force skips both checks. It returns
	 * early when config has no context. The upload is asynchronous, and its result is only logged
	 * and tracked.
	 */
	public static void updateFrameOrientation(final Context context, final boolean force) {

		if (Config.getInstance().getContext() == null) {
			return;
		}
		
		// getCurrentFrame may create the current frame, and start a fetch, when none exists yet.
		Frame currentFrame = Frame.getCurrentFrame();
		final int currentOrientation = Frame.getCurrentOrientation(context);
		final int existingOrientation = currentFrame.getOrientation();
		final Float existingPitch = currentFrame.getPitch();
		
        if (force == false) {
        	if (currentOrientation == Frame.OrientationUnknown) {
        		return;
        	}
        	
            // A change of orientation always updates; only an unchanged, known orientation goes on
            // to the pitch test.
            if (existingOrientation != Frame.OrientationUnknown && existingOrientation == currentOrientation) {
            	// Without any pitch reading there is nothing new to report.
            	if (sLastPitch == null) {
            		return;
            	}
            	
        		int currentRoundedPitch = Math.round(sLastPitch);
                Integer existingRoundedPitch = null;
            	
            	// existingRoundedPitch stays null only when existingPitch is null, and the
            	// condition below tests that first, so its later comparisons never unbox null.
            	// Example: stored 3.4 rounds to 3 and current 6.6 to 7; the gap is 4, but 5 is
            	// crossed, so it updates. Stored 10 and current 6 differ by 4 on the same side of
            	// 5, so it returns.
            	if (existingPitch != null) {
            		existingRoundedPitch = Math.round(existingPitch);
            	}

            	// update when the pitch moved by at least 5 degrees or crossed the 5 degree mark
            	if (existingPitch == null || Math.abs(existingRoundedPitch - currentRoundedPitch) >= 5
            			|| (existingRoundedPitch < 5 && currentRoundedPitch >= 5)
            			|| (existingRoundedPitch > 5 && currentRoundedPitch <= 5)) {
            		// do nothing, update async
            	} else {
                    return;
            	}
            }
        }

        AppLog.error(LOG_TAG, String.format("Updating frame orientation (device:%d saved:%d), pitch (device:%f saved:%f)", currentOrientation, existingOrientation, sLastPitch, existingPitch));

        // The frame changes locally before the upload, so the new values stay even if the request
        // fails.
        currentFrame.setOrientation(currentOrientation);
        currentFrame.setPitch(sLastPitch);

		// Only tablets have the cold boot time rewritten before the upload.
		if (DeviceType.isTablet()) {
			// approximate the cold boot time from the uptime
			currentFrame.setColdBootAt(new Date(System.currentTimeMillis() - (SystemClock.elapsedRealtime() + Config.getInstance().getUptimeAtInit() * 1000L)));
		}

		// demo frames are not uploaded
		if (currentFrame.isDemoMode()) {
			return;
		}
		
        // Sends the frame as changed above; the callback itself only logs the first returned frame
        // and tracks the orientation.
        APIClient.getInstance().updateFrame(currentFrame, new APIClient.ListCallback<Frame>() {
			@Override
			public void handle(Frame data, List<Frame> list) {
				if (list == null || list.size() == 0) {
					AppLog.warn(LOG_TAG, "No results from frame update request");
				} else {
					Frame updatedFrame = list.get(0);
                    AppLog.error(LOG_TAG, String.format("Updated frame orientation (device:%d saved:%d updated:%d) + pitch (device:%f saved:%f updated:%f)", currentOrientation, existingOrientation, updatedFrame.getOrientation(), sLastPitch, existingPitch, updatedFrame.getPitch()));
	
					Analytics.getInstance().trackEventPairs("updateFrameSuccess", "orientation", String.valueOf(currentOrientation));
				}
			}
			
			@Override
			public void handleError(APIClient.APIException e) {
                AppLog.warnThrowable(LOG_TAG, e.getMessage(), e.getCause());
	
				Analytics.getInstance().trackSimpleEvent("updateFrameFailed");
			}
		});
        
        return;
	}
	
	/**
	 * A fixed value of 3, independent of any frame state.
	 */
	public static int numRemainingAssetsForFeedFetch() {
		return 3;
	}

	public void setRepresentativeAsset(DisplayableAsset representativeAsset) {
		mRepresentativeAsset = representativeAsset;
	}
	
	public void setColdBootAt(Date coldBootAt) {
		mColdBootAt = coldBootAt;
	}

	public void setPromptForPostCheckoutSurvey(boolean prompt) {
		mPromptForPostCheckoutSurvey = prompt;
	}

	/**
	 * Null only before parse or setPromptForPostCheckoutSurvey, since parse always stores true or
	 * false.
	 */
	public boolean shouldPromptForPostCheckoutSurvey() {
		// default to false
		return mPromptForPostCheckoutSurvey != null && mPromptForPostCheckoutSurvey.booleanValue() == true;
	}

	/**
	 * Values of mForcedWifiState; only CONNECTED is tested here, in
	 * isForcedWifiWaitingOnConnection.
	 */
	public static final String FORCED_WIFI_WAITING = "forced_wifi_waiting";
	public static final String FORCED_WIFI_CONNECTED = "forced_wifi_connected";
	public static final String FORCED_WIFI_RECONFIGURING = "forced_wifi_reconfiguring";

	/**
	 * Feature names as sent in the features array; checks compare getName() against the strings
	 * from getFeatures.
	 */
	public static enum Feature {
		SKIP_VIDEO_PRELOAD("skip_video_preload"),
		UDP_COMMANDS("udp_commands"),
		MQTT_ENABLED("mqtt_enabled"),
		COMMENTS_ON_FRAME("comments_on_frame"),
		ATTACHMENT_CAPTIONS_ON_FRAME("attachment_captions_on_frame"),
		ATTACHMENT_CAPTIONS_ON_FRAME_1_28_2025("attachment_captions_on_frame_1_28_2025"),
		DEDICATED_FRAME_PHONE_NUMBER("text_to_frame_dedicated_frame_phone_number");

		private final String name;

		private Feature(String s) {
			name = s;
		}
		public String getName() {
			return name;
		}
	}

	public static enum SortMode {
		SHUFFLE("shuffle"),
		CHRONOLOGICAL("chronological");

		private final String name;

		private SortMode(String s) {
			name = s;
		}
		public String getName() {
			return name;
		}
		/**
		 * Exact, case-sensitive match on the name; null or unknown names give null.
		 */
		public static SortMode fromName(String name) {
			if (name == null) {
				return null;
			}
			for (SortMode sortMode : SortMode.values()) {
				if (sortMode.getName().equals(name)) {
					return sortMode;
				}
			}
			return null;
		}
	}

	public static enum LetterboxStyle {
		BLACK("black"),
		IMAGE("image");

		private final String text;

		private LetterboxStyle(String s) {
			text = s;
			}

		/**
		 * Only the exact text image selects IMAGE; null and every other value give BLACK.
		 */
		public static LetterboxStyle fromString(String s) {
			if ("image".equals(s))
				return IMAGE;
			else
				return BLACK;
		}

		public String toString() {
			return text;
			}
		}

	/**
	 * The SerializedName values serve Gson, while fromString serves parse. NORMAL carries null
	 * text, so its toString returns null even though Gson writes it as normal.
	 */
	public static enum Type {

		@SerializedName(value = "normal")
		NORMAL(null),
		@SerializedName(value = "shared_album")
		SHARED_ALBUM("shared_album");

		private final String text;

		Type(String s) {
			text = s;
		}

		/**
		 * Anything but the exact text shared_album, null included, gives NORMAL.
		 */
		public static Type fromString(String s) {
			if ("shared_album".equals(s))
				return SHARED_ALBUM;
			else
				return NORMAL;
		}

		public String toString() {
			return text;
		}
	}

	/**
	 * Orders frames owned by the given user first and the rest by frame id; frames of two other
	 * owners compare by id only. Example: an own frame with id 9 sorts before another user's frame
	 * with id 1.
	 */
	public static class NavigationComparator implements Comparator<Frame> {
		
		private UUID mOwner;
		
		public NavigationComparator(UUID owner) {
			mOwner = owner;
		}
		
		@Override
		public int compare(Frame lhs, Frame rhs) {
			//ordering by owner, then id
			int ownerCompare = 0;
			
			// check if owner is different
			if (lhs.getUserId().equals(rhs.getUserId()) == false) {
				
				if (lhs.getUserId().equals(mOwner)) { // see if lhs is self & let it win
					ownerCompare = -1;
				} else if (rhs.getUserId().equals(mOwner)) { // see if rhs is self & let it win
					ownerCompare = 1;
				} else {
					ownerCompare = 0; // both non-self
				}
			}
			
			// The same owner, or two owners of whom neither is mOwner, fall through to id order.
			if (ownerCompare == 0) {
				return lhs.getId().compareTo(rhs.getId());
			} else {
				return ownerCompare;
			}
		}
	}
}
