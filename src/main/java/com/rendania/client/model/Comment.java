/*
 * Builds a comment from JSON. The second constructor copies the caller's id-to-user map before
 * calling parse, so the map is ready when parse looks up the author. Parsing accepts either the
 * bare object or one wrapped under the root name "comment". It reads the creation date and text,
 * then takes the author from the map by user_id, or else from an embedded user object.
 */
package com.rendania.client.model;

import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends PushdModel {
	private static final long serialVersionUID = 20201120;

	private User user;
	private String content;
	private Date createdAt;
	/**
	 * Private copy of the lookup map that parse reads, so it must be filled before parse runs, as
	 * the second constructor does.
	 */
	private Map<String, User> userMap = new HashMap<>();

	public Comment() {
	}

	public Comment(JSONObject jObj, Map<String, User> userMap) throws MalformedURLException, JSONException {
		super();
		this.userMap.clear();
		this.userMap.putAll(userMap);
		parse(jObj);
	}

	public String getContent() {
		return content;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	@Override
	public String getJSONRootName() {
		return "comment";
	}

	public User getUser() {
		return user;
	}

	@Override
	public void parse(JSONObject jObj) throws MalformedURLException, JSONException {
		// The superclass parses the object as given, before any unwrapping.
		super.parse(jObj);
		if (jObj.has(getJSONRootName())) {
			jObj = jObj.getJSONObject(getJSONRootName());
		}

		this.createdAt = parseDate(jObj, "created_at");
		this.content = optString(jObj, "content");

		String userId = jObj.optString("user_id");
		// A user found in the map wins over the embedded user object; if neither is present, user
		// keeps its previous value.
		if (userId != null && userMap.containsKey(userId)) {
			this.user = userMap.get(userId);
		} else if (!jObj.isNull("user")) {
			this.user = new User(jObj.getJSONObject("user"));
		}
	}

	@Override
	public String toString() {
		return "Comment{" +
				"id=" + mId +
				", mUserId=" + mUserId +
				", content='" + content + '\'' +
				'}';
	}
}
