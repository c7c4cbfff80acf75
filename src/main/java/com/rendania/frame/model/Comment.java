/*
 * Parses a comment from JSON, flat or wrapped in "comment", into its creation date, content and
 * author. The author is taken from a caller-supplied map keyed by user id when the id matches, and
 * is otherwise built from an embedded "user" object.
 */
package com.rendania.frame.model;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment
  extends PushdModel
implements Serializable
{
  private static final long serialVersionUID = 20201120L;

  private Date createdAt;
  private String content;
  private User user;

  private Map<String, User> userMap = new HashMap<>();

  public Comment()
  {}

  public Comment(JSONObject json, Map<String, User> userMap)
    throws MalformedURLException, JSONException
  {
    // The map is copied before parse runs, because parse looks the author up in this copy.
    this.userMap.clear();
    this.userMap.putAll(userMap);
    parse(json);
  }

  public String getContent()
  {
    return this.content;
  }

  public Date getCreatedAt()
  {
    return this.createdAt;
  }

  @Override
  public String getJSONRootName()
  {
    return "comment";
  }

  public User getUser()
  {
    return this.user;
  }

  @Override
  public void parse(JSONObject json)
    throws MalformedURLException, JSONException
  {
    super.parse(json);

    JSONObject root = json;
    if (json.has(getJSONRootName())) {
      root = json.getJSONObject(getJSONRootName());
    }

    this.createdAt = parseDate(root, "created_at");
    this.content = optString(root, "content");

    // org.json's optString returns an empty string rather than null for a missing key, so a
    // missing id is looked up as "". Without a match, a non-null "user" object is parsed;
    // otherwise user keeps its previous value, null on first parse.
    String userId = root.optString("user_id");
    if ((userId != null) && (this.userMap.containsKey(userId))) {
      this.user = this.userMap.get(userId);
    } else if (!root.isNull("user"))
      this.user = new User(root.getJSONObject("user"));
  }

  @Override
  public String toString()
  {
    return "Comment{id=" + this.mId + ", mUserId=" + this.mUserId + ", " + "content='" + this.content + '\'' + '}';
  }
}
