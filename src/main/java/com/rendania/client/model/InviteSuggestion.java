/*
 * Holds one suggested invitee: a name, email, phone number, optional linked User and a count of
 * frames in common, filled from JSON by parse, either directly or through the JSONObject
 * constructor. getDisplayName and getKey each pick the first available identity field in a fixed
 * order, and getName falls back to the linked user's name.
 */
package com.rendania.client.model;

import android.content.res.Resources;

import com.amazonaws.util.StringUtils;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class InviteSuggestion extends PushdModel implements Serializable {

	private static final long serialVersionUID = 20151120L;

	@SerializedName(value = "name")
	private String name;

	@SerializedName(value = "email")
	private String email;

	@SerializedName(value = "phone_number")
	private String phoneNumber;

	@SerializedName(value = "user")
	private User user;

	@SerializedName(value = "frames_in_common")
	private int framesInCommon;

	public InviteSuggestion() {
		super();
	}

	public InviteSuggestion(JSONObject jsonObject) throws MalformedURLException, JSONException {
		parse(jsonObject);
	}

	public String getDisplayName(Resources resources) {
		if (!StringUtils.isBlank(getName())) {
			return getName();
		} else if (!StringUtils.isBlank(getEmail())) {
			return getEmail();
		} else if (!StringUtils.isBlank(getPhoneNumber())) {
			return getPhoneNumber();
		} else {
			return resources.getString(2131952228);
		}
	}

	public String getEmail() {
		return email;
	}

	public int getFramesInCommon() {
		return framesInCommon;
	}

	@Override
	public String getJSONRootName() {
		return null;
	}

	/**
	 * Prefixes the frame id to the first identity present: user id, then email, then phone number,
	 * then name. Unlike getDisplayName this checks only for null, so an empty email still wins
	 * over a phone number, and with every field null the key ends in "null".
	 */
	public String getKey(UUID frameId) {
		if (getUser() != null) {
			return frameId.toString()+getUser().getId();
		} else if (getEmail() != null) {
			return frameId.toString()+getEmail();
		} else if (getPhoneNumber() != null) {
			return frameId.toString()+getPhoneNumber();
		} else {
			return frameId.toString()+getName();
		}
	}

	public String getName() {
		// An explicit name takes precedence over the linked user's name; null comes back only when
		// both are absent.
		return name != null ? name : user != null ? user.getName() : null;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public User getUser() {
		return user;
	}

	@Override
	public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {
		super.parse(jsonObject);

		if (jsonObject.has(getJSONRootName())) {
			jsonObject = jsonObject.getJSONObject(getJSONRootName());
		}

		this.name = optString(jsonObject, "name");
		this.email = optString(jsonObject, "email");
		this.phoneNumber = optString(jsonObject, "phone_number");

		// isNull is true both for a missing key and for JSON null, so in either case user keeps
		// its previous value rather than being cleared.
		if (!jsonObject.isNull("user")) {
			this.user = new User(jsonObject.getJSONObject("user"));
		}

		// optInt yields 0 when the key is absent or not numeric.
		this.framesInCommon = jsonObject.optInt("frames_in_common");
	}

}
