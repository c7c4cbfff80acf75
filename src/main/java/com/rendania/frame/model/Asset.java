/*
 * Models one photo or video item: it holds image and video links, capture dates, size, location,
 * owner and source, and the automatic and user-chosen crop rectangles in four shapes. The field
 * annotations let Gson map these keys by reflection, while parse reads them by hand from a
 * JSONObject that may be wrapped under "asset". parse also sizes the portrait and landscape image
 * links to the display class and then picks mUrl, the link that getUrl(int, int) reads. Crop
 * rectangles are kept as "x,y,w,h" strings; getters turn them into Rects and setters write them
 * back, clearing the opposite crop of the same kind.
 */
package com.rendania.frame.model;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import unnamed.AssetUtil;
import unnamed.DeviceIdUtil;
import unnamed.DeviceType;
import unnamed.ImageUrlBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.JsonAdapter;
import unnamed.UrlFormatter;

/**
 * The data comes in through parse, the Gson annotations or the setters, and leaves through the
 * getters required by DisplayableAsset. Fields marked transient are left out of Java
 * serialization.
 */
public class Asset extends PushdModel implements DisplayableAsset, Serializable {

    private static final long serialVersionUID = 20151120;
    /**
     * Eight orientation codes, 0 to 7. getExifOrientation returns 0, the same value as
     * OrientationUp, when no orientation was parsed.
     */
    public static final int OrientationUp = 0;
    public static final int OrientationDown = 1;
    public static final int OrientationLeft = 2;
    public static final int OrientationRight = 3;
    public static final int OrientationUpMirrored = 4;
    public static final int OrientationDownMirrored = 5;
    public static final int OrientationLeftMirrored = 6;
    public static final int OrientationRightMirrored = 7;
    public static final String JSON_KEY_LANDSCAPE_RECT = "landscape_rect";
    public static final String JSON_KEY_PORTRAIT_RECT = "portrait_rect";
    public static final String JSON_KEY_EXIF_ORIENTATION = "exif_orientation";
    public static final String JSON_KEY_FILE_NAME = "file_name";
    public static final String JSON_KEY_VIDEO_FILE_NAME = "video_file_name";
    public static final String JSON_KEY_USER_ID = "user_id";
    public static final String JSON_KEY_WIDTH = "width";
    public static final String JSON_KEY_HEIGHT = "height";
    public static final String JSON_KEY_GOOD_RESOLUTION = "good_resolution";
    private static final String JSON_KEY_CREATED_AT_ON_CLIENT = "created_at_on_client";
    private static final String JSON_KEY_TAKEN_AT = "taken_at";
    public static final String JSON_KEY_TAKEN_AT_GRANULARITY = "taken_at_granularity";
    private static final String JSON_KEY_SUBSCRIPTION = "is_subscription";
    private static final String JSON_KEY_ATTRIBUTION_STRING = "attribution_string";
    private static final String JSON_KEY_LOCATION = "location";
    private static final String JSON_KEY_LOCATION_NAME = "location_name";
    private static final String JSON_KEY_SOURCE_ID = "source_id";
    private static final String JSON_KEY_SOURCE_NAME = "source_name";
    private static final String JSON_KEY_SELECTED = "selected";
    private static final String JSON_KEY_USER = "user";
    public static final String JSON_KEY_LOCAL_IDENTIFIER = "local_identifier";
    public static final String JSON_KEY_UPLOAD_PRIORITY = "upload_priority";
    public static final String JSON_KEY_LANDSCAPE_16_10_RECT = "auto_landscape_16_10_rect";
    public static final String JSON_KEY_PORTRAIT_4_5_RECT = "auto_portrait_4_5_rect";
    public static final String JSON_KEY_USER_LANDSCAPE_RECT = "user_landscape_rect";
    public static final String JSON_KEY_USER_PORTRAIT_RECT = "user_portrait_rect";
    public static final String JSON_KEY_USER_LANDSCAPE_16_10_RECT = "user_landscape_16_10_rect";
    public static final String JSON_KEY_USER_PORTRAIT_4_5_RECT = "user_portrait_4_5_rect";
    public static final String JSON_KEY_PORTRAIT_URL = "portrait_url";
    public static final String JSON_KEY_LANDSCAPE_URL = "landscape_url";
    public static final String JSON_KEY_LANDSCAPE_16_10_URL = "landscape_16_10_url";
    public static final String JSON_KEY_PORTRAIT_4_5_URL = "portrait_4_5_url";
    public static final String JSON_KEY_VIDEO_URL = "video_url";
    public static final String JSON_KEY_WIDGET_URL = "widget_url";
    public static final String JSON_KEY_MINIBAR_UNCROPPED_URL = "minibar_url";
    public static final String JSON_KEY_MINIBAR_LANDSCAPE_URL = "minibar_landscape_url";
    public static final String JSON_KEY_MINIBAR_PORTRAIT_URL = "minibar_portrait_url";
    public static final String JSON_KEY_DUPLICATE_OF_ID = "duplicate_of_id";
    public static final String JSON_KEY_MD5_HASH = "md5_hash";
    public static final String JSON_KEY_GLACIERED_AT = "glaciered_at";
    public static final String JSON_KEY_PORTRAIT_URL_PADDING = "portrait_url_padding";
    public static final String JSON_KEY_PORTRAIT_4_5_URL_PADDING = "portrait_4_5_url_padding";
    public static final String JSON_KEY_LANDSCAPE_URL_PADDING = "landscape_url_padding";
    public static final String JSON_KEY_LANDSCAPE_16_10_URL_PADDING = "landscape_16_10_url_padding";
    public static final String JSON_KEY_DURATION = "duration";
    public static final String JSON_KEY_DURATION_UNCLIPPED = "duration_unclipped";
    public static final String JSON_KEY_VIDEO_CLIP_START = "video_clip_start";
    public static final String JSON_KEY_VIDEO_EXCLUDES_AUDIO = "video_clip_excludes_audio";
    public static final String JSON_KEY_VIDEO_CLIPPED_BY_USER_AT = "video_clipped_by_user_at";
    public static final String JSON_KEY_ROTATION_CW = "rotation_cw";
    public static final String JSON_KEY_ATTACHMENTS = "attachments";
    private static final String JSON_KEY_HORIZONTAL_ACCURACY = "horizontal_accuracy";
    private static final String JSON_KEY_FACES = "faces";
    /**
     * Each annotated field is filled by Gson from the key it names; parse sets most of the same
     * fields directly from the same keys.
     */
    @SerializedName(JSON_KEY_EXIF_ORIENTATION)
    public Integer mExifOrientation;
    @SerializedName(JSON_KEY_FILE_NAME)
    protected String mFileName;
    @SerializedName(JSON_KEY_VIDEO_FILE_NAME)
    public String mVideoFileName;
    /**
     * Has no JSON key. setUrlForOrientation and initUrlForOrientation set it, and getUrl(int, int)
     * adds size parameters to it.
     */
    public URL mUrl;
    @SerializedName("thumbnail_url")
    public URL mThumbnailUrl;
    /**
     * For Gson reads, the named deserializer classes build these two links. parse builds them
     * itself through appendSizeParams.
     */
    @JsonAdapter(PortraitImageURLDeserializer.class)
    @SerializedName(JSON_KEY_PORTRAIT_URL)
    public URL mPortraitUrl;
    @JsonAdapter(LandscapeImageURLDeserializer.class)
    @SerializedName(JSON_KEY_LANDSCAPE_URL)
    public URL mLandscapeUrl;
    @SerializedName(JSON_KEY_LANDSCAPE_16_10_URL)
    public URL mLandscape1610Url;
    @SerializedName(JSON_KEY_PORTRAIT_4_5_URL)
    public URL mPortrait45Url;
    @SerializedName(JSON_KEY_VIDEO_URL)
    public String mVideoUri;
    @SerializedName(JSON_KEY_WIDGET_URL)
    public String mWidgetUri;
    @SerializedName(JSON_KEY_MINIBAR_UNCROPPED_URL)
    public String mMinibarUncroppedUri;
    @SerializedName(JSON_KEY_MINIBAR_LANDSCAPE_URL)
    public String mMinibarLandscapeUri;
    @SerializedName(JSON_KEY_MINIBAR_PORTRAIT_URL)
    public String mMinibarPortraitUri;
    @SerializedName(JSON_KEY_CREATED_AT_ON_CLIENT)
    public Date mCreatedAtOnClient;
    @SerializedName(JSON_KEY_TAKEN_AT)
    public Date mTakenAt;
    @SerializedName(JSON_KEY_TAKEN_AT_GRANULARITY)
    public TakenAtGranularity mTakenAtGranularity;
    /**
     * Set only by the constructor that takes a feed time, and cleared by clearFeedTime.
     */
    public Date mFeedTime;
    @SerializedName(JSON_KEY_GLACIERED_AT)
    public Date mGlacieredAt;
    @SerializedName(JSON_KEY_VIDEO_CLIPPED_BY_USER_AT)
    public Date mVideoClippedByUserAt;
    @SerializedName(JSON_KEY_LOCAL_IDENTIFIER)
    public String mLocalIdentifier;
    /**
     * Declared as float, but parse fills it with optInt, so a fractional JSON value is cut to an
     * int and a missing key gives 0.
     */
    @SerializedName(JSON_KEY_WIDTH)
    public float mWidth;
    @SerializedName(JSON_KEY_HEIGHT)
    public float mHeight;
    /**
     * Null means the JSON gave no value; hasGoodResolution then works the answer out from the
     * width and height.
     */
    @SerializedName(JSON_KEY_GOOD_RESOLUTION)
    public Boolean mGoodResolution;
    @SerializedName(JSON_KEY_SUBSCRIPTION)
    public Boolean mSubscription;
    /**
     * Each crop string holds "x,y,w,h" with a width and height, not a right and bottom; parseRect
     * and rectToApiString convert between the string and a Rect.
     */
    @SerializedName(JSON_KEY_LANDSCAPE_RECT)
    public String mLandscapeRect;
    @SerializedName(JSON_KEY_USER_LANDSCAPE_RECT)
    public String mUserLandscapeRect;
    @SerializedName(JSON_KEY_LANDSCAPE_16_10_RECT)
    public String mLandscape1610Rect;
    @SerializedName(JSON_KEY_USER_LANDSCAPE_16_10_RECT)
    public String mUserLandscape1610Rect;
    @SerializedName(JSON_KEY_PORTRAIT_RECT)
    public String mPortraitRect;
    @SerializedName(JSON_KEY_USER_PORTRAIT_RECT)
    public String mUserPortraitRect;
    @SerializedName(JSON_KEY_PORTRAIT_4_5_RECT)
    public String mPortrait45Rect;
    @SerializedName(JSON_KEY_USER_PORTRAIT_4_5_RECT)
    public String mUserPortrait45Rect;
    @SerializedName(JSON_KEY_PORTRAIT_URL_PADDING)
    public Padding mPortraitURLPadding;
    @SerializedName(JSON_KEY_PORTRAIT_4_5_URL_PADDING)
    public Padding mPortrait45URLPadding;
    @SerializedName(JSON_KEY_LANDSCAPE_URL_PADDING)
    public Padding mLandscapeURLPadding;
    @SerializedName(JSON_KEY_LANDSCAPE_16_10_URL_PADDING)
    public Padding mLandscape1610URLPadding;
    /**
     * The Float being null, zero or positive decides between isVideo and isLivePhoto.
     */
    @SerializedName(JSON_KEY_DURATION)
    public Float mDuration;
    @SerializedName(JSON_KEY_DURATION_UNCLIPPED)
    public float mUnclippedDuration;
    @SerializedName(JSON_KEY_ROTATION_CW)
    public int mRotationCw;
    @SerializedName(JSON_KEY_VIDEO_CLIP_START)
    public Float mVideoClipStart;
    @SerializedName(JSON_KEY_VIDEO_EXCLUDES_AUDIO)
    public boolean mVideoExcludesAudio;
    @SerializedName(JSON_KEY_SELECTED)
    public boolean mSelected;
    /**
     * Set only through setLastImpressionId and not read by parse.
     */
    private UUID mLastImpressionId = null;
    @SerializedName(JSON_KEY_DUPLICATE_OF_ID)
    public UUID mDuplicateOfId;
    @SerializedName(JSON_KEY_LOCATION)
    public LatLng mLocation;
    @SerializedName(JSON_KEY_LOCATION_NAME)
    public String mLocationName;
    @SerializedName(JSON_KEY_ATTRIBUTION_STRING)
    public String mAttributionString;
    @SerializedName(JSON_KEY_MD5_HASH)
    public String mBase64Md5Hash;
    @SerializedName(JSON_KEY_USER)
    public User mUser;
    @SerializedName(JSON_KEY_SOURCE_NAME)
    public String mSourceName;
    @SerializedName("uploadPriority")
    public String mUploadPriority = null;
    @SerializedName(JSON_KEY_SOURCE_ID)
    public UUID mSourceId;

    /**
     * Starts as an empty list, and parse adds to it without clearing it first.
     */
    @SerializedName(JSON_KEY_ATTACHMENTS)
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Created on first use by getTimer and dropped by resetTimer. Both methods are synchronized,
     * so they can't run on one asset at the same moment.
     */
    private transient AppLog.SplitTimer mTimer;
    /**
     * Caches mId as a string for getAssetId. Any code that changes mId must set this back to null,
     * as parse and setAssetId do.
     */
    private String mAssetId;
    private static final String LOG_TAG = "AssetModel";
    private static final String JSON_ROOT_NAME = "asset";
    /**
     * Filled on the first initUrlForOrientation call that doesn't use the file link, and kept for
     * later calls.
     */
    private Frame mFrameContext;

    /**
     * Returns the largest rect with the screen's aspect ratio that fits centred in the image. It
     * trims the image's width when the image is relatively wider and its height when it is
     * relatively taller. Both bad-input cases return an empty rect at the origin.
     */
    public static Rect centerCrop(Size imageSize, float screenAspect) {
        // Given an aspect ratio and an image size, return a rect to crop the image on the smaller
        // bound to match the aspect ratio.

        Rect cropRect;
        // Checking for zero first keeps the aspect division below from dividing by zero.
        if (imageSize.getWidth() == 0 || imageSize.getHeight() == 0) {
            AppLog.warn(LOG_TAG, "attempted to center crop with a dimension of 0");
            return new Rect(0, 0, 0 , 0);
        }

        // A zero or negative aspect would give a zero or negative crop size, so it is reported and
        // an empty rect is returned.
        if (screenAspect <= 0) {
            AppLog.assertFail("bad aspect for center crop: " + screenAspect);
            return new Rect(0, 0, 0 , 0);
        }

        // Size's getters return float, so this is float division. For 4000x3000 the aspect is
        // 1.333, not 1.
        float assetAspect = imageSize.getWidth() / imageSize.getHeight();
        // Example: a 4000x3000 image with aspect 1.0 gives width 3000 and offset 500, so the rect
        // is (500, 0, 3500, 3000).
        if (assetAspect > screenAspect) {
            float width = imageSize.getHeight() * screenAspect;
            float offset = (imageSize.getWidth() - width) / 2;
            cropRect = new Rect((int)offset,
                    0,
                    (int)(offset + width),
                    (int) imageSize.getHeight());
        } else if (assetAspect < screenAspect){
            // Example: a 3000x4000 image with aspect 1.6 gives height 1875 and offset 1062.5. The
            // casts give the rect (0, 1062, 3000, 2937).
            float height = imageSize.getWidth() / screenAspect;
            float offset = (imageSize.getHeight() - height) / 2;
            cropRect = new Rect(0,
                    (int) offset,
                    (int) imageSize.getWidth(),
                (int) (height + offset));
        } else {
            // The image is exactly at the size.
            cropRect = new Rect(0, 0,
                    (int)imageSize.getWidth(),
                    (int)imageSize.getHeight());
        }
        return cropRect;
    }

    public Asset() {
        super();
    }

    /**
     * mAssetId is still null here, so getAssetId turns this id into a string the first time it is
     * called.
     */
    public Asset(UUID id) {
        this.mId = id;
    }

    @Override
    public String getAssetId() {
        // The string is built once from getId and reused. A null id gives null, and it is tried
        // again on the next call.
        if (mAssetId == null) {
            UUID id = getId();
            mAssetId = id == null ? null : id.toString();
        }

        return mAssetId;
    }

    @Override
    public int getRotationCw() {
        return mRotationCw;
    }

    @Override
    public long getDateTaken() {
        // A missing capture date reads as 0 milliseconds rather than null.
        return getTakenAt() == null ? 0 : getTakenAt().getTime();
    }

    @Override
    public TakenAtGranularity getDateGranularity() {
        return getTakenAtGranularity();
    }

    public void setLastImpressionId(UUID id) {
        this.mLastImpressionId = id;
    }

    public UUID getLastImpressionId() {
        return this.mLastImpressionId;
    }

    @Override
    public void setDateTaken(long timeInMillis) {
        this.mTakenAt = new Date(timeInMillis);
    }

    @Override
    public void setDateGranularity(TakenAtGranularity granularity) {
        setTakenAtGranularity(granularity);
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public boolean hasGoodResolution() {
        // A value from the server wins over the computed one, even when it is false.
        return mGoodResolution == null ? AssetUtil.isGoodResolution(mWidth, mHeight)
                                       : mGoodResolution;
    }

    public TakenAtGranularity getTakenAtGranularity() {
        // Never returns null: a missing granularity reads as UNKNOWN.
        return mTakenAtGranularity == null ? TakenAtGranularity.UNKNOWN : mTakenAtGranularity;
    }

    public void setTakenAtGranularity(TakenAtGranularity takenAtGranularity) {
        mTakenAtGranularity = takenAtGranularity;
    }

    @Override
    public UUID getUserId() {
        return mUserId;
    }

    @Override
    public UUID getSourceId() {
        return mSourceId;
    }

    @Override
    public UUID getOwnerId() {
        return getUserId();
    }

    public String getSourceName() {
        return mSourceName;
    }

    public User getUser() {
        return mUser;
    }

    @Override
    public boolean isSubscription() {
        // Null and false both give false.
        return Boolean.TRUE.equals(mSubscription);
    }

    public String getAttributionString() {
        return mAttributionString;
    }

    @Override
    public String getRemoteFileName() {
        return mFileName;
    }

    @Override
    public void setRemoteFileName(String remoteFileName) {
        setFileName(remoteFileName);
    }

    public void setUrlForOrientation(boolean forPortrait) {
        // Picks one of the two links parse has already sized. mUrl becomes null if the chosen one
        // is absent.
        mUrl = forPortrait ? mPortraitUrl : mLandscapeUrl;
    }

    public URL getUrl(boolean getPortrait) {
        return getPortrait ? mPortraitUrl : mLandscapeUrl;
    }

    /**
     * Adds the given size to mUrl, or returns null when mUrl is unset.
     */
    public URL getUrl(int width, int height) {
        return appendSizeParams(width, height, mUrl);
    }

    @SneakyThrows
    public static URL appendSizeParams(int width, int height, URL url) {
        if (url == null) {
            return null;
        }

        // toExternalForm gives the full link text that OkHttp's HttpUrl needs for parsing.
        HttpUrl parsed = HttpUrl.parse(url.toExternalForm());
        HttpUrl.Builder builder = parsed.newBuilder();
        builder.setQueryParameter("cs","srgb");
        builder.setQueryParameter("w", String.valueOf(width));
        builder.setQueryParameter("h", String.valueOf(height));

        // A host that ImageUrlBuilder accepts gets the built link back as it is. Every other host
        // goes through UrlFormatter first.
        if (ImageUrlBuilder.isTrustedHost(parsed.toString())) {
            return builder.build().url();
        }

        // The formatted Uri is turned into a java.net.URL; a failure is logged and then thrown
        // again to the caller.
        try {
            url = new URL(UrlFormatter.formatUri(Uri.parse(builder.build().toString())).toString());
        } catch (MalformedURLException e) {
            AppLog.errorThrowable(LOG_TAG, "cant parse our own url", e);
            throw e;
        }
        return url;
    }

    private JSONArray makeAttachmentJSONStub() throws JSONException{
        JSONObject captionJSON = new JSONObject();
        captionJSON.put("type", "caption");
        captionJSON.put("data", "this is a caption!!");
        captionJSON.put("created_at", "2024-12-04T20:57:11.546Z");
        captionJSON.put("updated_at", "2024-12-04T20:57:11.546Z");
        JSONArray attachmentsJsonArray = new JSONArray();
        attachmentsJsonArray.put(captionJSON);
        return attachmentsJsonArray;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        super.parse(json);
        // The id may have changed in super.parse, so the cached id string is cleared before anyone
        // reads it again.
        mAssetId = null;

        // Accepts the fields either at the top level or nested under the "asset" key.
        if (json.has(getJSONRootName())) {
            json = json.getJSONObject(getJSONRootName());
        }
        mCreatedAtOnClient = parseDate(json, JSON_KEY_CREATED_AT_ON_CLIENT);
        mTakenAt = parseDate(json, JSON_KEY_TAKEN_AT);
        // An absent value, or one that matches none of the granularities, becomes UNKNOWN.
        mTakenAtGranularity = TakenAtGranularity.fromString(optString(json, JSON_KEY_TAKEN_AT_GRANULARITY));

        // A value that isn't a valid UUID is logged and skipped, so mUserId keeps whatever value
        // it had.
        String userId = optString(json, JSON_KEY_USER_ID);
        if (userId != null) {
            try {
                mUserId = UUID.fromString(userId);
            } catch (IllegalArgumentException e) {
                AppLog.warn(LOG_TAG, "invalid uuid for user id: " + userId);
            }
        }

        // isNull is true for a missing key as well as an explicit null, so getInt runs only when a
        // value is present.
        if (!json.isNull(JSON_KEY_EXIF_ORIENTATION)) {
            mExifOrientation = json.getInt(JSON_KEY_EXIF_ORIENTATION);
        }

        mFileName = optString(json, JSON_KEY_FILE_NAME);
        mVideoFileName = optString(json, JSON_KEY_VIDEO_FILE_NAME);

        // The location is a JSON array of latitude then longitude. An array with fewer than two
        // numbers throws JSONException.
        if (!json.isNull(JSON_KEY_LOCATION)) {
            JSONArray loc = json.getJSONArray(JSON_KEY_LOCATION);
            double lat = loc.getDouble(0);
            double lng = loc.getDouble(1);
            mLocation = new LatLng(lat, lng);
        }

        mLocalIdentifier = optString(json, JSON_KEY_LOCAL_IDENTIFIER);

        // optInt returns 0 when a key is missing, so these three fields are reset on every parse.
        mWidth = json.optInt(JSON_KEY_WIDTH);
        mHeight = json.optInt(JSON_KEY_HEIGHT);
        mRotationCw = json.optInt(JSON_KEY_ROTATION_CW);
        // Keeps the three states true, false and unknown. An explicit null or a missing key leaves
        // the value null, so hasGoodResolution falls back to computing it.
        mGoodResolution = json.isNull(JSON_KEY_GOOD_RESOLUTION)
                ? null
                : Boolean.valueOf(json.optBoolean(JSON_KEY_GOOD_RESOLUTION));
        // Read before the user block below, because the attribution string is taken only for
        // subscription assets.
        mSubscription = json.optBoolean(JSON_KEY_SUBSCRIPTION, false);

        if (!json.isNull(JSON_KEY_VIDEO_URL)) {
            mVideoUri = json.getString(JSON_KEY_VIDEO_URL);
        }

        if (!json.isNull(JSON_KEY_LOCATION_NAME)) {
            mLocationName = json.getString(JSON_KEY_LOCATION_NAME);
        }

        if (!json.isNull(JSON_KEY_USER)) {
            JSONObject user = json.getJSONObject(JSON_KEY_USER);
            mUser = new User(user);
            // Reads the attribution from the nested user object, not the asset, and only when
            // is_subscription is true.
            if (mSubscription) {
                mAttributionString = optString(user, JSON_KEY_ATTRIBUTION_STRING);
            }
        }

        if (!json.isNull(JSON_KEY_SOURCE_NAME)) {
            mSourceName = json.getString(JSON_KEY_SOURCE_NAME);
        }

        // optString is a helper defined outside this class; its result is null-checked by callers
        // throughout this method, so null stands for a missing value.
        mUploadPriority = optString(json, JSON_KEY_UPLOAD_PRIORITY);

        String sourceId = optString(json, JSON_KEY_SOURCE_ID);
        if (sourceId != null) {
            try {
                mSourceId = UUID.fromString(sourceId);
            } catch (IllegalArgumentException e) {
                AppLog.warn(LOG_TAG, "invalid uuid for source id: " + sourceId);
            }
        }

        // The server link is sized to the display class: 960x1200 on wide displays, 1200x1600 on
        // mid displays and 1536x2048 otherwise. Landscape below uses the same sizes swapped,
        // except 1920x1200 on wide displays.
        String artUri = optString(json, JSON_KEY_PORTRAIT_URL);
        if (artUri != null) {
            mPortraitUrl = new URL(artUri);
            if (!DeviceType.isWideDisplay()) {
                mPortraitUrl = DeviceType.isMidDisplay()
                        ? appendSizeParams(1200, 1600, mPortraitUrl)
                        : appendSizeParams(1536, 2048, mPortraitUrl);
            } else {
                mPortraitUrl = appendSizeParams(960, 1200, mPortraitUrl);
            }
        }

        artUri = optString(json, JSON_KEY_LANDSCAPE_URL);
        if (artUri != null) {
            mLandscapeUrl = new URL(artUri);
            if (!DeviceType.isWideDisplay()) {
                mLandscapeUrl = DeviceType.isMidDisplay()
                        ? appendSizeParams(1600, 1200, mLandscapeUrl)
                        : appendSizeParams(2048, 1536, mLandscapeUrl);
            } else {
                mLandscapeUrl = appendSizeParams(1920, 1200, mLandscapeUrl);
            }
        }

        // The 16:10 and 4:5 links are kept exactly as given, with no size parameters added.
        artUri = optString(json, JSON_KEY_LANDSCAPE_16_10_URL);
        if (artUri != null) {
            mLandscape1610Url = new URL(artUri);
        }

        artUri = optString(json, JSON_KEY_PORTRAIT_4_5_URL);
        if (artUri != null) {
            mPortrait45Url = new URL(artUri);
        }

        mWidgetUri = optString(json, JSON_KEY_WIDGET_URL);
        mMinibarLandscapeUri = optString(json, JSON_KEY_MINIBAR_LANDSCAPE_URL);
        mMinibarPortraitUri = optString(json, JSON_KEY_MINIBAR_PORTRAIT_URL);
        mMinibarUncroppedUri = optString(json, JSON_KEY_MINIBAR_UNCROPPED_URL);
        mLandscapeRect = optString(json, JSON_KEY_LANDSCAPE_RECT);
        mUserLandscapeRect = optString(json, JSON_KEY_USER_LANDSCAPE_RECT);
        mLandscape1610Rect = optString(json, JSON_KEY_LANDSCAPE_16_10_RECT);
        mUserLandscape1610Rect = optString(json, JSON_KEY_USER_LANDSCAPE_16_10_RECT);
        mPortraitRect = optString(json, JSON_KEY_PORTRAIT_RECT);
        mUserPortraitRect = optString(json, JSON_KEY_USER_PORTRAIT_RECT);
        mPortrait45Rect = optString(json, JSON_KEY_PORTRAIT_4_5_RECT);
        mUserPortrait45Rect = optString(json, JSON_KEY_USER_PORTRAIT_4_5_RECT);
        // A missing key counts as selected, because the default is true.
        mSelected = json.optBoolean(JSON_KEY_SELECTED, true);

        String duplicateOfId = optString(json, JSON_KEY_DUPLICATE_OF_ID);
        if (duplicateOfId != null) {
            try {
                mDuplicateOfId = UUID.fromString(duplicateOfId);
            } catch (IllegalArgumentException e) {
                AppLog.warn(LOG_TAG, "invalid uuid for duplicateOfId: " + duplicateOfId);
            }
        }

        mBase64Md5Hash = optString(json, JSON_KEY_MD5_HASH);
        mGlacieredAt = parseDate(json, JSON_KEY_GLACIERED_AT);
        // optDouble returns NaN for a missing or non-numeric value, so mDuration stays null in
        // that case and the asset does not count as a video.
        double duration = json.optDouble(JSON_KEY_DURATION);
        if (!Double.isNaN(duration)) {
            mDuration = (float) duration;
        }
        // These two default to 0.0, so after parse mVideoClipStart is never null.
        mUnclippedDuration = (float) json.optDouble(JSON_KEY_DURATION_UNCLIPPED, 0.0);
        mVideoClipStart = (float)json.optDouble(JSON_KEY_VIDEO_CLIP_START, 0.0);
        mVideoExcludesAudio = json.optBoolean(JSON_KEY_VIDEO_EXCLUDES_AUDIO, false);
        mVideoClippedByUserAt = parseDate(json, JSON_KEY_VIDEO_CLIPPED_BY_USER_AT);
        if (!json.isNull(JSON_KEY_PORTRAIT_URL_PADDING)) {
            mPortraitURLPadding = new Padding(json.getJSONObject(JSON_KEY_PORTRAIT_URL_PADDING));
        }
        if (!json.isNull(JSON_KEY_PORTRAIT_4_5_URL_PADDING)) {
            mPortrait45URLPadding = new Padding(json.getJSONObject(JSON_KEY_PORTRAIT_4_5_URL_PADDING));
        }
        if (!json.isNull(JSON_KEY_LANDSCAPE_URL_PADDING)) {
            mLandscapeURLPadding = new Padding(json.getJSONObject(JSON_KEY_LANDSCAPE_URL_PADDING));
        }
        if (!json.isNull(JSON_KEY_LANDSCAPE_16_10_URL_PADDING)) {
            mLandscape1610URLPadding = new Padding(json.getJSONObject(JSON_KEY_LANDSCAPE_16_10_URL_PADDING));
        }

        // Null elements are skipped. Each other element must be a JSON object, or getJSONObject
        // throws.
        if (!json.isNull(JSON_KEY_ATTACHMENTS)) {
            JSONArray attachmentsJsonArray = json.getJSONArray(JSON_KEY_ATTACHMENTS);
            for (int i = 0; i < attachmentsJsonArray.length(); i++) {
                if (!attachmentsJsonArray.isNull(i)) {
                    mAttachments.add(new Attachment(attachmentsJsonArray.getJSONObject(i)));
                }
            }
        }

        // mUrl is chosen last, after both oriented links exist: the portrait link when Config
        // reports the client package, otherwise the landscape one.
        setUrlForOrientation(Config.getInstance().isClientPackage());
    }

    public String getBase64Md5Hash() {
        return mBase64Md5Hash;
    }

    public List<Attachment> getAttachments(){
        return mAttachments;
    }

    public void setAttachments(List<Attachment> attachments){
        mAttachments = attachments;
    }

    @Override
    public Double getLatitude() {
        return mLocation != null ? mLocation.getLat() : null;
    }

    @Override
    public Double getLongitude() {
        return mLocation != null ? mLocation.getLng() : null;
    }

    public String getLocalFilePath(UUID thisUserId) {
        // The asset counts as ours only when its source id equals the given user id; a null on
        // either side means not ours. The opposite of that flag goes to DeviceIdUtil.stripDeviceId
        // along with the local identifier.
        boolean ours = mSourceId != null && thisUserId != null && mSourceId.equals(thisUserId);
        return DeviceIdUtil.stripDeviceId(mLocalIdentifier, !ours);
    }

    public String getLocalIdentifier() {
        return mLocalIdentifier;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getVideoFileName() {
        return mVideoFileName;
    }

    @Override
    public String getDuplicateId() {
        // Null when there is no duplicate; otherwise the UUID in its standard string form.
        return getDuplicateOfId() == null ? null : getDuplicateOfId().toString();
    }

    @Override
    public void setAssetId(String assetUuid) {
        // Throws IllegalArgumentException if the string is not a valid UUID. The cache is cleared
        // so getAssetId picks up the new id.
        this.mId = UUID.fromString(assetUuid);
        mAssetId = null;
    }

    public boolean isTransient() {
        return false;
    }

    @Override
    public boolean isLivePhoto() {
        // True when a video source exists but no positive duration does. This cannot be true at
        // the same time as isVideo.
        return (mVideoUri != null || mVideoFileName != null) && (mDuration == null || mDuration <= 0);
    }

    @Override
    public boolean isVideo() {
        // Only a positive duration makes an asset a video; null, zero and negative durations do
        // not.
        if (mDuration != null && mDuration > 0) {
            return true;
        }
        return false;
    }

    @Override
    public float getVideoKeyframeTimeSeconds() {
        // Returns 0 when the clip start is null, which can happen only when parse was never run.
        return mVideoClipStart == null ? 0 : mVideoClipStart;
    }

    @Override
    public float getVideoDurationSeconds() {
        return mDuration == null ? 0 : mDuration;
    }

    @Override
    public float getUnclippedVideoDurationSeconds() {
        return mUnclippedDuration;
    }

    public boolean doesVideoExcludeAudio() {
        return mVideoExcludesAudio;
    }

    @Override
    public Float getVideoClipStart() {
        return mVideoClipStart;
    }

    @Override
    public Date getGlacieredAt() {
        return mGlacieredAt;
    }

    @Override
    public String getIdentifier() {
        // The local identifier is preferred over the server id. With neither one set, the
        // assertion fires and an empty string is returned.
        String localId = getLocalIdentifier();
        if (localId != null) {
            return localId;
        }

        String assetId = getAssetId();
        if (assetId != null) {
            return assetId;
        }

        AppLog.assertFail("Asset has null ids");
        return "";
    }

    public Boolean getGoodResolution() {
        return this.mGoodResolution;
    }

    @Deprecated
    public boolean isSelected() {
        return mSelected;
    }

    public Rect getPortraitRect() {
        return parseRect(mPortraitRect);
    }

    public Rect getUserPortraitRect() {
        return parseRect(mUserPortraitRect);
    }

    public Rect getLandscapeRect() {
        return parseRect(mLandscapeRect);
    }

    public Rect getUserLandscapeRect() {
        return parseRect(mUserLandscapeRect);
    }

    public Rect getPortrait45Rect() {
        return parseRect(mPortrait45Rect);
    }

    @Override
    public Rect getPortrait45Rect(boolean fallback) {
        // The user's 4:5 crop wins. The automatic one is used only when the user's is missing and
        // fallback is true.
        Rect r = getUserPortrait45Rect();
        return r == null && fallback ? getPortrait45Rect() : r;
    }

    public Rect getUserPortrait45Rect() {
        return parseRect(mUserPortrait45Rect);
    }

    public Rect getLandscape1610Rect() {
        return parseRect(mLandscape1610Rect);
    }

    @Override
    public Rect getLandscape1610Rect(boolean fallback) {
        Rect r = getUserLandscape1610Rect();
        return r == null && fallback ? getLandscape1610Rect() : r;
    }

    public Rect getUserLandscape1610Rect() {
        return parseRect(mUserLandscape1610Rect);
    }

    public Padding getPortraitURLPadding() {
        return mPortraitURLPadding;
    }

    public Padding getPortrait45URLPadding() {
        return mPortrait45URLPadding;
    }

    public Padding getLandscapeURLPadding() {
        return mLandscapeURLPadding;
    }

    public Padding getLandscape1610URLPadding() {
        return mLandscape1610URLPadding;
    }

    public URL getLandscapeUrl() {
        return mLandscapeUrl;
    }

    public URL getLandscape1610Url() {
        return mLandscape1610Url;
    }

    public URL getPortraitUrl() {
        return mPortraitUrl;
    }

    public URL getPortrait45Url() {
        // Falls back to the sized portrait link when no 4:5 link was given.
        return mPortrait45Url != null ? mPortrait45Url : mPortraitUrl;
    }

    public Uri getVideoUri() {
        if (mVideoUri != null)
            return Uri.parse(mVideoUri);
        return null;
    }

    public URL getVideoUrl() {
        // A malformed link returns null instead of throwing, unlike the parse path.
        try {
            if (mVideoUri != null)
                return new URL(mVideoUri);
        } catch (MalformedURLException e) {
            return null;
        }
        return null;
    }

    public Uri getWidgetUri() {
        if (mWidgetUri != null)
            return Uri.parse(mWidgetUri);
        return null;
    }

    public Uri getMinibarUncroppedUri() {
        if (mMinibarUncroppedUri != null) {
            return Uri.parse(mMinibarUncroppedUri);
        }
        return null;
    }

    public Uri getBestMinibarUri() {
        // Tries the uncropped link first, then landscape, then portrait, and returns null if none
        // is set.
        Uri minibarUrl = getMinibarUncroppedUri();
        if (minibarUrl == null) {
            minibarUrl = getMinibarLandscapeUri();
        }
        if (minibarUrl == null) {
            minibarUrl = getMinibarPortraitUri();
        }
        return minibarUrl;
    }

    public Uri getMinibarLandscapeUri() {
        if (mMinibarLandscapeUri != null) {
            return Uri.parse(mMinibarLandscapeUri);
        }
        return null;
    }

    public Uri getMinibarPortraitUri() {
        if (mMinibarPortraitUri != null) {
            return Uri.parse(mMinibarPortraitUri);
        }
        return null;
    }

    public Date getCreatedAtOnClient() {
        return mCreatedAtOnClient;
    }

    public Date getTakenAt() {
        return mTakenAt;
    }

    public Date getFeedTime() {
        return mFeedTime;
    }

    public void clearFeedTime() {
        this.mFeedTime = null;
    }

    @Override
    public String toString() {
        return "Asset{" +
                "mId=" + mId +
                ", mFileName='" + mFileName + '\'' +
                ", mUrl=" + mUrl +
                ", mPortraitUrl=" + mPortraitUrl +
                ", mLandscapeUrl=" + mLandscapeUrl +
                ", mVideoUrl=" + mVideoUri +
                ", mCreatedAtOnClient=" + mCreatedAtOnClient +
                ", mTakenAt=" + mTakenAt +
                ", mUserId=" + mUserId +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mLandscapeRect='" + mLandscapeRect + '\'' +
                ", mPortraitRect='" + mPortraitRect + '\'' +
                ", mUserLandscapeRect='" + mUserLandscapeRect + '\'' +
                ", mUserPortraitRect='" + mUserPortraitRect + '\'' +
                ", mLastImpressionId=" + mLastImpressionId +
                ", mSelected=" + mSelected +
                ", mDuplicateOfId=" + mDuplicateOfId +
                ", mLocationName=" + mLocationName +
                ", mBase64Md5Hash=" + mBase64Md5Hash +
                ", mDuration=" + mDuration +
                '}';
    }

    @Override
    public String getJSONRootName() {
        return JSON_ROOT_NAME;
    }

    public boolean isSticky() {
        return false;
    }

    public boolean hasCannedVideo() {
        return false;
    }

    public boolean isCanned() {
        return false;
    }

    public int getCannedVideoId(Context context) {
        return 0;
    }

    public File getCannedVideoFile(Context context) {
        return null;
    }

    public Size naturalImageSize() {
        // The float size is cut to ints here, so 1000.7 becomes 1000.
        return new Size((int)getWidth(), (int)getHeight());
    }

    @Override
    public boolean isPortrait() {
        return AssetUtil.isPortraitOriented(this);
    }

    public Integer getmExifOrientation() {
        return mExifOrientation;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    /**
     * The orientation and the two sizes are set together, so the stored width and height match the
     * orientation given.
     */
    public void setExifOrientation(Integer orientation, float width, float height) {
        this.mExifOrientation = orientation;
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setmRotationCw(int rotationCw) {
        this.mRotationCw = rotationCw;
    }

    /**
     * When useFileUrl is true, mUrl comes from the file name and is left unchanged if there is
     * none. Otherwise it follows the orientation of the current frame.
     */
    public void initUrlForOrientation(boolean useFileUrl) throws MalformedURLException {
        if (useFileUrl) {
            String newurl = makeImageURL(Asset.this);
            if (newurl != null) {
                mUrl = new URL(newurl);
            }
            return;
        }

        // The frame is looked up once and then cached. Later calls use the same frame even if the
        // current one changes.
        if (mFrameContext == null) {
            mFrameContext = Frame.getCurrentFrame();
        }
        setUrlForOrientation(mFrameContext.isPortrait());
    }

    /**
     * Returns null when there is no file name; otherwise UrlFormatter builds the link text from
     * it.
     */
    private String makeImageURL(Asset asset) {
        String fileName = asset.mFileName;
        String imageUrl = null;
        if (fileName == null) {
            return imageUrl;
        }
        imageUrl = UrlFormatter.imageUrlForFileName(fileName);
        return imageUrl;
    }

    /**
     * Reads "x,y,w,h" into a Rect. Example: "10,20,100,50" becomes (10, 20, 110, 70). An empty
     * string, a wrong count or a non-integer gives null.
     */
    public static Rect parseRect(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }

        // Three parts, five parts, or a trailing empty part after a comma all fail the length
        // check.
        String[] values = json.split(",");
        if (values.length != 4) {
            return null;
        }

        try {
            int x = Integer.valueOf(values[0]);
            int y = Integer.valueOf(values[1]);
            int w = Integer.valueOf(values[2]);
            int h = Integer.valueOf(values[3]);
            // Rect takes right and bottom, so the width and height are added to x and y.
            return new Rect(x, y, x + w, y + h);
        } catch(NumberFormatException e) {
            return null;
        }
    }

    public static String rectToApiString(Rect rect) {
        if (rect == null) {
            return null;
        }
        // The inverse of parseRect: (10, 20, 110, 70) becomes "10,20,100,50". A null rect gives
        // null, which clears the stored crop.
        return rect.left + "," + rect.top + "," + rect.width() + "," + rect.height();
    }

    private void setUserLandscapeRect(Rect rect) {
        mUserLandscapeRect = rectToApiString(rect);
    }

    private void setUserLandscape1610Rect(Rect rect) {
        mUserLandscape1610Rect = rectToApiString(rect);
    }

    private void setUserPortraitRect(Rect rect) {
        mUserPortraitRect = rectToApiString(rect);
    }

    private void setUserPortrait45Rect(Rect rect) {
        mUserPortrait45Rect = rectToApiString(rect);
    }

    @Override
    public Map<String, Object> getCropApiData() {
        // Only the user-chosen crops and the rotation go into the API data; the automatic crops
        // are left out.
        return AssetUtil.buildRectParams(
                getUserPortraitRect(),
                getUserLandscapeRect(),
                getUserPortrait45Rect(),
                getUserLandscape1610Rect(),
                mRotationCw
        );
    }

    @Override
    public AssetCropData getCropRectangles() {
        // Gathers the rotation, then the four automatic crops, then the four user crops, in the
        // order the AssetCropData constructor expects.
        return new AssetCropData(mRotationCw, getPortraitRect(), getLandscapeRect(), getPortrait45Rect(), getLandscape1610Rect(),
                getUserPortraitRect(), getUserLandscapeRect(), getUserPortrait45Rect(), getUserLandscape1610Rect());
    }

    @Override
    public ContentValues setUserLandscape1610Rect(Rect rect, int rotationCw) {
        // Storing a 16:10 crop clears the 4:5 one, so at most one of the pair is set. Like the
        // other setters here it changes only the fields and returns null.
        setUserLandscape1610Rect(rect);
        // Clear any 4x5 crop
        setUserPortrait45Rect(null);
        this.mRotationCw = rotationCw;
        return null;
    }

    @Override
    public ContentValues setUserPortrait45Rect(Rect rect, int rotationCw) {
        // Clear the 16x10 crop
        setUserLandscape1610Rect(null);
        // The 16:10 crop has just been cleared, so the 4:5 crop is the only one of the pair left.
        setUserPortrait45Rect(rect);
        this.mRotationCw = rotationCw;
        return null;
    }

    @Override
    public ContentValues setUserLandscapeRect(Rect rect, int rotationCw) {
        // A landscape crop and a portrait crop of the standard shape replace each other in the
        // same way as the 16:10 and 4:5 pair.
        setUserLandscapeRect(rect);
        setUserPortraitRect(null);
        this.mRotationCw = rotationCw;
        return null;
    }

    @Override
    public ContentValues setUserPortraitRect(Rect rect, int rotationCw) {
        setUserLandscapeRect(null);
        setUserPortraitRect(rect);
        this.mRotationCw = rotationCw;
        return null;
    }

    @Override
    public ContentValues setDefaultUserRect(Rect rect, int rotationCw, boolean inFrameOrientation) {
        // Whether a rotation counts as sideways is decided by AssetUtil.isSideways.
        boolean sideways = AssetUtil.isSideways(rotationCw);
        // The portrait slot is chosen when exactly one of inFrameOrientation and sideways is true.
        // For example, frame orientation with a sideways rotation stores the landscape crop.
        if (inFrameOrientation && !sideways || !inFrameOrientation && sideways) {
            setUserPortraitRect(rect);
        } else {
            setUserLandscapeRect(rect);
        }
        this.mRotationCw = rotationCw;
        return null;
    }

    @Override
    public Rect getDefaultUserRect(boolean inFrameOrientation) {
        // Uses the same either-but-not-both rule as setDefaultUserRect, so it reads back the slot
        // that method wrote for the same rotation.
        boolean sideways = AssetUtil.isSideways(getRotationCw());
        Rect rect = inFrameOrientation && !sideways || !inFrameOrientation && sideways
                ? getUserPortraitRect()
                : getUserLandscapeRect();
        // The stored crop is rotated through AssetUtil.rotateRect before it is returned, so
        // callers get it in the rotated frame.
        return AssetUtil.rotateRect(rect, this);
    }

    @Override
    public Rect getDefaultAutoRect(boolean inFrameOrientation) {
        boolean sideways = AssetUtil.isSideways(getRotationCw());
        Rect rect = inFrameOrientation && !sideways || !inFrameOrientation && sideways
                ? getPortraitRect()
                : getLandscapeRect();
        return AssetUtil.rotateRect(rect, this);
    }

    @Override
    public Rect getBestRect(boolean preferPortrait, boolean allow1610, boolean useFallback) {
        if (allow1610) {
            Rect bestRect = getLandscape1610Rect(useFallback);
            if (bestRect == null) {
                bestRect = getPortrait45Rect(useFallback);
            }
            return bestRect;
        } else {
            Rect userRect = getDefaultUserRect(preferPortrait);
            if (userRect == null && useFallback) {
                return getDefaultAutoRect(preferPortrait);
            }
            return userRect;
        }
    }

    /**
     * tall picks the 4:5 or 16:10 pair and portrait picks the side. Unlike getDefaultUserRect, no
     * rotation is applied to the result.
     */
    public Rect customCropRectForOrientation(boolean portrait, boolean tall, boolean autoFallback) {
        Rect r = null;
        if (!tall) {
            r = portrait ? getUserPortraitRect() : getUserLandscapeRect();
            if (r == null && autoFallback) {
                r = portrait ? getPortraitRect() : getLandscapeRect();
            }
        } else {
            r = portrait ? getUserPortrait45Rect() : getUserLandscape1610Rect();
            if (r == null && autoFallback) {
                r = portrait ? getPortrait45Rect() : getLandscape1610Rect();
            }
        }
        return r;
    }

    public String getLocationDisplay() {
        return mLocationName;
    }

    /**
     * Runs parse on an object with no earlier values, so every field gets either its parsed value
     * or its default.
     */
    public Asset(JSONObject json) throws MalformedURLException, JSONException {
        parse(json);
    }

    public Asset(JSONObject json, Date feedTime) throws MalformedURLException, JSONException {
        // The feed time is set after parse, so parsing can't overwrite it.
        this(json);
        this.mFeedTime = feedTime;
    }

    @Deprecated
    public URL getUrl() {
        return mUrl;
    }

    /**
     * If a timer has finished, it is reset and the same timer is returned, not a new one. The
     * label uses mId, so the id must be set before the first call.
     */
    public synchronized AppLog.SplitTimer getTimer() {
        if (mTimer == null) {
            mTimer = new AppLog.SplitTimer("asset " + mId.toString());
        }

        if (mTimer.isFinished()) {
            mTimer.reset();
        }

        return mTimer;
    }
    /**
     * The next getTimer call creates a new timer.
     */
    public synchronized void resetTimer() {
        mTimer = null;
    }

    public UUID getDuplicateOfId() {
        return mDuplicateOfId;
    }

    public String getUploadPriority() {
        return mUploadPriority;
    }

    @Override
    public int getExifOrientation() {
        // A missing orientation reads as 0, the same value as OrientationUp.
        return mExifOrientation == null ? 0 : mExifOrientation;
    }

    @Override
    @SneakyThrows
    public Object clone() {
        // The copy gets its own User from mUser.clone(), so it does not share this asset's User. A
        // null user stays null.
        Asset copy =  (Asset)super.clone();
        copy.mUser = mUser != null ? (User)mUser.clone() : null;
        return copy;
    }

    public Bitmap getCannedBitmap(Context context) {
        return null;
    }

    /**
     * Each value holds the short code it is written as in JSON; UNKNOWN holds null.
     */
    public enum TakenAtGranularity {
        YEAR("Y"),
        MONTH("YM"),
        DAY("YMD"),
        UNKNOWN(null);

        private final String value;

        TakenAtGranularity(String s) {
            value = s;
        }

        /**
         * Compares the input with each value's toString, which is its code. For example, "YM"
         * gives MONTH, and null or any other text gives UNKNOWN.
         */
        public static TakenAtGranularity fromString(String str) {
            if (str == null) {
                return UNKNOWN;
            } else if (str.equals(YEAR.toString())) {
                return YEAR;
            } else if (str.equals(MONTH.toString())) {
                return MONTH;
            } else if (str.equals(DAY.toString())) {
                return DAY;
            }

            return UNKNOWN;
        }

        @Override
        public String toString() {
            // Returns the JSON code, not the constant's name, and null for UNKNOWN.
            return value;
        }
    }

    /**
     * An immutable integer width and height, with equality based on both values.
     */
    public static class Size {

        private final int mWidth;
        private final int mHeight;

        public Size(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) { return false; }
            if (this == obj) { return true; }
            if (obj instanceof Size) {
                Size other = (Size)obj;
                // Two sizes are equal only when both the width and the height match, which agrees
                // with hashCode.
                return this.mWidth == other.mWidth && this.mHeight == other.mHeight;
            }
            return false;
        }

        public float getAspect() {
            // The cast makes this float division. A height of 0 gives infinity, or NaN when the
            // width is also 0.
            return (float) mWidth / mHeight;
        }

        public float getHeight() {
            return mHeight;
        }

        @Override
        public int hashCode() {
            // XORs the height with the width rotated by 16 bits. For example, 1 by 1 gives 65537,
            // so the width and height do not cancel each other out.
            return mHeight ^ (mWidth >>> 16 | mWidth << 16);
        }

        public float getWidth() {
            return mWidth;
        }

        @Override
        public String toString() {
            return "Size{" +
                    "width=" + mWidth +
                    ", height=" + mHeight +
                    '}';
        }
    }

}
