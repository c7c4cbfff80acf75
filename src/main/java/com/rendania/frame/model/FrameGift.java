/*
 * Holds a gifted frame. This covers the claim code and its recipient email, the gift message and
 * recipient name, the chosen asset, the fulfilled hardware serial, the related user and order, and
 * flags for setup steps that were skipped. parse fills it from JSON, bare or wrapped under
 * gift_frame, and builds Asset, User and Order from nested objects when they are present. The
 * setters change the editable parts locally. Each field's Gson name matches a key that parse
 * reads.
 */
package com.rendania.frame.model;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class FrameGift extends PushdModel implements Serializable {

	private static final long serialVersionUID = 20151120L;

	private static final String JSON_ROOT_NAME                               = "gift_frame";

	public static final String JSON_STRING_CLAIM_CODE                        = "claim_code";
	private static final String JSON_STRING_IS_TWEED_WOLF                    = "is_tweed_wolf";
	public static final String JSON_STRING_CLAIM_CODE_RECIPIENT_EMAIL        = "claim_code_recipient_email";
	public static final String JSON_STRING_RECIPIENT_NAME                    = "recipient_name";
	private static final String JSON_STRING_GIFT_MESSAGE                     = "gift_message";
	private static final String JSON_STRING_CLAIM_CODE_REMINDER_DATE         = "claim_code_reminder_date";
	private static final String JSON_BOOLEAN_HIGHLIGHT_CLAIM_CODE            = "highlight_claim_code";
	private static final String JSON_UUID_FRAME_ID                           = "frame_id";
	private static final String JSON_SELECTED_ASSET                          = "selected_asset";
	private static final String JSON_ORDER_ITEM_HW_SERIAL                    = "order_item_fulfilled_hw_serial";
	private static final String JSON_USER                                    = "user";
	private static final String JSON_ORDER                                   = "order";
	public static final String JSON_BOOLEAN_SKIPPED_INVITES                  = "skipped_invites";
	public static final String JSON_BOOLEAN_SKIPPED_MESSAGES                 = "skipped_message";
	public static final String JSON_BOOLEAN_SKIPPED_PHOTOS                   = "skipped_photos";
	public static final String JSON_BOOLEAN_SKIPPED_WIFI                     = "skipped_wifi";

	@SerializedName(JSON_STRING_CLAIM_CODE)
	private String mClaimCode;

	@SerializedName(JSON_STRING_IS_TWEED_WOLF)
	private boolean mIsTweedWolf;

	@SerializedName(JSON_STRING_CLAIM_CODE_RECIPIENT_EMAIL)
	private String mClaimCodeRecipientEmail;

	@SerializedName(JSON_STRING_RECIPIENT_NAME)
	private String mRecipientName;

	@SerializedName(JSON_STRING_GIFT_MESSAGE)
	private String mGiftMessage;

	@SerializedName(JSON_STRING_CLAIM_CODE_REMINDER_DATE)
	private Date mClaimCodeReminderDate;

	@SerializedName(JSON_BOOLEAN_HIGHLIGHT_CLAIM_CODE)
	private boolean mHighlightClaimCode;

	@SerializedName(JSON_UUID_FRAME_ID)
	private UUID mFrameId;

	@SerializedName(JSON_SELECTED_ASSET)
	private DisplayableAsset mSelectedAsset;

	@SerializedName(JSON_ORDER_ITEM_HW_SERIAL)
	private String mHwSerial;

	@SerializedName(JSON_USER)
	private User mUser;

	@SerializedName(JSON_ORDER)
	private Order mOrder;

	@SerializedName(JSON_BOOLEAN_SKIPPED_INVITES)
	private boolean mSkippedInvites;

	@SerializedName(JSON_BOOLEAN_SKIPPED_MESSAGES)
	private boolean mSkippedMessage;

	@SerializedName(JSON_BOOLEAN_SKIPPED_PHOTOS)
	private boolean mSkippedPhotos;

	/**
	 * Kept as a Boolean so it can hold three states: null when the key is absent or JSON null,
	 * otherwise true or false.
	 */
	@SerializedName(JSON_BOOLEAN_SKIPPED_WIFI)
	private Boolean mSkippedWifi;

	public FrameGift() { }

	public String getClaimCode() {
		return mClaimCode;
	}

	public String getClaimCodeRecipientEmail() {
		return mClaimCodeRecipientEmail;
	}

	public Date getClaimCodeReminderDate() {return mClaimCodeReminderDate;}

	public UUID getFrameId() {
		return this.mFrameId;
	}

	public String getFulfilledHwSerial() {
		return this.mHwSerial;
	}

	/**
	 * An empty message is reported as null, so callers need to test only for null. A message made
	 * of spaces is returned as is.
	 */
	public String getGiftMessage() {
		if (mGiftMessage != null && mGiftMessage.isEmpty()) {
			return null;
		} else {
			return mGiftMessage;
		}
	}

	@Override
	public String getJSONRootName() {
		return JSON_ROOT_NAME;
	}

	public Order getOrder() { return this.mOrder; }

	public String getRecipientName() {
		return mRecipientName;
	}

	public DisplayableAsset getSelectedAsset() {
		return mSelectedAsset;
	}

	public Boolean getSkippedWifi() {
		return mSkippedWifi;
	}

	public User getUser() { return this.mUser; }

	public boolean highlightClaimCode() {
		return mHighlightClaimCode;
	}

	public boolean isIsTweedWolf() {
		return mIsTweedWolf;
	}

	public boolean isSkippedInvites() {
		return mSkippedInvites;
	}

	public boolean isSkippedMessage() {
		return mSkippedMessage;
	}

	public boolean isSkippedPhotos() {
		return mSkippedPhotos;
	}

	@Override
	public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {
		super.parse(jsonObject);

		// Unwrapping here lets parse take both a wrapped response and the bare gift object.
		if (jsonObject.has(this.getJSONRootName())) {
			jsonObject = jsonObject.getJSONObject(this.getJSONRootName());
		}

		mGiftMessage 	   = optString(jsonObject, JSON_STRING_GIFT_MESSAGE);
		mFrameId  		   = optUUID(jsonObject, JSON_UUID_FRAME_ID);

		// The selected asset is always built as an Asset. When the key is absent or null the field
		// keeps its previous value rather than being cleared; user and order below behave the same
		// way.
		if (jsonObject.has(JSON_SELECTED_ASSET) && !jsonObject.isNull(JSON_SELECTED_ASSET)) {
			mSelectedAsset = new Asset(jsonObject.getJSONObject(JSON_SELECTED_ASSET));
		}

		mHwSerial          = optString(jsonObject, JSON_ORDER_ITEM_HW_SERIAL);

		if (jsonObject.has(JSON_USER) && !jsonObject.isNull(JSON_USER)) {
			mUser = new User(jsonObject.getJSONObject(JSON_USER));
		}

		if (jsonObject.has(JSON_ORDER) && !jsonObject.isNull(JSON_ORDER)) {
			mOrder = new Order(jsonObject.getJSONObject(JSON_ORDER));
		}

		// These flags become false when their keys are absent, so a re-parse resets them, unlike
		// the nested objects above.
		mIsTweedWolf 	   = jsonObject.optBoolean(JSON_STRING_IS_TWEED_WOLF, false);
		mRecipientName 	   = optString(jsonObject, JSON_STRING_RECIPIENT_NAME);
		mSkippedMessage    = jsonObject.optBoolean(JSON_BOOLEAN_SKIPPED_MESSAGES, false);
		mSkippedInvites    = jsonObject.optBoolean(JSON_BOOLEAN_SKIPPED_INVITES, false);
		mSkippedPhotos     = jsonObject.optBoolean(JSON_BOOLEAN_SKIPPED_PHOTOS, false);

		// isNull covers both a missing key and an explicit null, so only a real value yields true
		// or false here.
		if (jsonObject.isNull(JSON_BOOLEAN_SKIPPED_WIFI)) {
			this.mSkippedWifi = null;
		} else {
			this.mSkippedWifi = jsonObject.optBoolean(JSON_BOOLEAN_SKIPPED_WIFI, false);
		}

		mClaimCode         = optString(jsonObject, JSON_STRING_CLAIM_CODE);
		mClaimCodeRecipientEmail  = optString(jsonObject, JSON_STRING_CLAIM_CODE_RECIPIENT_EMAIL);
		mHighlightClaimCode       = jsonObject.optBoolean(JSON_BOOLEAN_HIGHLIGHT_CLAIM_CODE, false);
		// parseDate reads the reminder date, which setClaimCodeReminderDate can later replace
		// locally.
		mClaimCodeReminderDate    = parseDate(jsonObject, JSON_STRING_CLAIM_CODE_REMINDER_DATE);
	}

	public void setClaimCodeReminderDate(Date date) {
		this.mClaimCodeReminderDate = date;
	}

	public void setGiftMessage(String giftMessage) {
		this.mGiftMessage = giftMessage;
	}

	public void setRecipientName(String recipientName) {
		this.mRecipientName = recipientName;
	}

	public void setSelectedAsset(DisplayableAsset asset) {
		this.mSelectedAsset = asset;
	}

	public void setSkippedInvites(boolean skippedInvites) {
		this.mSkippedInvites = skippedInvites;
	}

	public void setSkippedMessage(boolean skippedMessage) {
		this.mSkippedMessage = skippedMessage;
	}

	public void setSkippedPhotos(boolean skippedPhotos) {
		this.mSkippedPhotos = skippedPhotos;
	}

	/**
	 * Null is accepted and puts the flag back into the unknown state that getSkippedWifi reports.
	 */
	public void setSkippedWifi(Boolean skippedWifi) {
		this.mSkippedWifi = skippedWifi;
	}

	/**
	 * Builds a gift from a claim token and a code only. The token is stored as the model id, and
	 * FrameGift's other fields keep their defaults.
	 */
	public FrameGift(UUID claimToken, String claimCode) {
		super();

		this.mId = claimToken;
		this.mClaimCode = claimCode;
	}

	/**
	 * Delegates to parse, so any JSON error propagates to the caller.
	 */
	public FrameGift(JSONObject jsonObject) throws MalformedURLException, JSONException {
		parse(jsonObject);
	}
}
