/*
 * Holds one feed entry: a list of displayable assets plus optional metadata, a message and a
 * stick-for value, read from JSON that may be wrapped in a "feed_item" object. Subclasses decide
 * how the asset list is built through the two parseAssetList methods. The parse methods and the
 * JSON constructor fill the list first and then call safelyParseExtraData for the remaining
 * fields. The static parseIntoAssetObjects helpers turn the "assets" array into Asset objects for
 * those subclasses. The nested Message and MetaData types each unwrap their own root key, so they
 * are handed the feed item object rather than the inner value.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public abstract class BaseFeedItem<T extends DisplayableAsset>
  implements PushdAPIParsable, Serializable
{
  /**
   * Wrapper key that both parseIntoAssetObjects and safelyParseExtraData unwrap when it is present
   * and not null.
   */
  private final static String JSON_ROOT = "feed_item";
  private static final long serialVersionUID = 20151120L;
  @SerializedName("assets")
  private List<T> assetList;
  @SerializedName("metadata")
  protected MetaData metaData;
  @SerializedName("stick_for")
  protected long stickFor;
  /**
   * Unlike the other fields it has no SerializedName. It stays null unless the JSON holds a
   * non-null "message".
   */
  protected Message message;

  public BaseFeedItem()
  {}

  public BaseFeedItem(List<T> assets)
  {
    assetList = assets;
  }

  /**
   * Takes an already built asset list and reads only the metadata, message and stickFor from the
   * JSON. Errors there are logged, never thrown.
   */
  public BaseFeedItem(List<T> assets, JSONObject json)
  {
    assetList = assets;
    safelyParseExtraData(json);
  }

  /**
   * Calls parse, and through it the subclass's parseAssetList, from inside this constructor. That
   * call runs before any field initializers of the subclass.
   */
  public BaseFeedItem(JSONObject json)
    throws MalformedURLException, JSONException
  {
    parse(json);
  }

  public abstract List<T> parseAssetList(JSONObject json)
    throws MalformedURLException, JSONException;

  public abstract List<T> parseAssetList(JSONObject json, Date createdAt)
    throws MalformedURLException, JSONException;

  public static List<Asset> parseIntoAssetObjects(JSONObject json) throws MalformedURLException, JSONException {
    return parseIntoAssetObjects(json, null);
  }

  /**
   * The createdAt argument only selects which Asset constructor is used; null selects the
   * one-argument form.
   */
  public static List<Asset> parseIntoAssetObjects(JSONObject json, Date createdAt)
      throws MalformedURLException, JSONException {
    if ((json.has(JSON_ROOT)) && (!json.isNull(JSON_ROOT))) {
      json = json.getJSONObject(JSON_ROOT);
    }

    List<Asset> assets = new ArrayList();
    // In org.json, isNull is true both for a missing key and for an explicit null, so either case
    // returns an empty, modifiable list.
    if (json.isNull("assets")) {
      return assets;
    }
    JSONArray assetsJson = json.getJSONArray("assets");
    if (assetsJson == null) {
      return assets;
    }
    // Null entries in the array are skipped, so the result can be shorter than the array. For [a,
    // null, b] it holds two assets, in order.
    for (int index = 0; index < assetsJson.length(); index++) {
      if (!assetsJson.isNull(index)) {
        if (createdAt != null) {
          assets.add(new Asset(assetsJson.getJSONObject(index), createdAt));
        } else {
          assets.add(new Asset(assetsJson.getJSONObject(index)));
        }
      }
    }
    return assets;
  }

  /**
   * A JSONException while reading these fields is caught and logged. Fields set before the failure
   * keep their new values, and the ones after it keep their old values; the order is metaData,
   * then message, then stickFor.
   */
  private void safelyParseExtraData(JSONObject json) {
    try {
      if ((json.has(JSON_ROOT)) && (!json.isNull(JSON_ROOT))) {
        json = json.getJSONObject(JSON_ROOT);
      }

      if (json.has("metadata")) {
        // The unwrapped feed item object is passed, not its "metadata" value, because
        // MetaData.parse unwraps that key itself. The same holds for Message below.
        metaData = new MetaData(json);
      }

      if ((json.has("message")) && (!json.isNull("message"))) {
        message = new Message(json);
      }

      // optLong gives 0 when the key is missing or cannot be read as a number.
      stickFor = json.optLong("stick_for");
    } catch (JSONException error) {
      AppLog.errorThrowable("AssetGroup", "parseFeedItem unable to parse metadata, message, or stickFor", error);
    }
  }

  /**
   * Never returns null and always returns a fresh copy, so callers can change the result without
   * touching assetList.
   */
  public final List<T> getContainedAssets()
  {
    if (assetList == null) {
      return new ArrayList<>();
    }

    return new ArrayList<>(assetList);
  }

  public Message getMessage()
  {
    return message;
  }

  public MetaData getMetaData()
  {
    return metaData;
  }

  /**
   * The asset list is parsed first and the extra data second. An exception from parseAssetList
   * propagates and leaves the extra fields unread.
   */
  @Override
  public void parse(JSONObject json)
      throws MalformedURLException, JSONException {
    assetList = parseAssetList(json);

    safelyParseExtraData(json);
  }

  public void parse(JSONObject json, Date createdAt)
    throws MalformedURLException, JSONException
  {
    assetList = parseAssetList(json, createdAt);

    safelyParseExtraData(json);
  }

  /**
   * Stores the caller's list reference directly, unlike getContainedAssets, which copies.
   */
  public void setAssetList(List<T> assets)
  {
    assetList = assets;
  }

  public void setMessage(Message message) { this.message = message; }

  public static class Message
    extends PushdModel
    implements Serializable
  {
    private static final long serialVersionUID = 20151120L;
    public static final String ROOT_JSON = "message";
    private String title;
    private String subtitle;
    private String message;
    private String collapsedTitle;
    private String collapsedSubtitle;
    private String collapsedMessage;
    private String icon;
    private boolean sticky;
    private boolean prominent;
    private boolean clearAfterViewed;
    private boolean clearTitleAfterViewed;
    private boolean clearSubtitleAfterViewed;
    private boolean clearMessageAfterViewed;

    public Message(JSONObject json)
      throws JSONException
    {
      parse(json);
    }

    public String getCollapsedMessage()
    {
      return collapsedMessage;
    }

    public String getCollapsedSubtitle()
    {
      return collapsedSubtitle;
    }

    public String getCollapsedTitle()
    {
      return collapsedTitle;
    }

    public String getIcon()
    {
      return icon;
    }

    @Override
    public String getJSONRootName()
    {
      return "message";
    }

    public String getMessage()
    {
      return message;
    }

    public String getSubtitle()
    {
      return subtitle;
    }

    public String getTitle()
    {
      return title;
    }

    /**
     * Each per-field flag clears the full and the collapsed form together. clearAfterViewed is not
     * consulted here; it is exposed through shouldClearAfterViewed instead.
     */
    public void handleClearingFieldsAfterViewed() {
      if (clearTitleAfterViewed) {
        title = null;
        collapsedTitle = null;
      }

      if (clearMessageAfterViewed) {
        message = null;
        collapsedMessage = null;
      }

      if (clearSubtitleAfterViewed) {
        subtitle = null;
        collapsedSubtitle = null;
      }
    }

    /**
     * Because parse defaults each collapsed field to its full counterpart, this is true whenever a
     * title, subtitle or message was parsed, not only when collapsed keys were sent.
     */
    public boolean hasCollapsedText() {
      return (collapsedTitle != null) || (collapsedSubtitle != null) || (collapsedMessage != null);
    }

    /**
     * Combines all thirteen fields in a fixed order with multiplier 31, counting a null string as
     * 0 and each boolean as 1 or 0, and letting int overflow wrap. With every string null and
     * every flag false, the result is 0.
     */
    public int identifyingHash()
    {
      int result = title != null ? title.hashCode() : 0;
      result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
      result = 31 * result + (message != null ? message.hashCode() : 0);

      result = 31 * result + (collapsedTitle != null ? collapsedTitle.hashCode() : 0);
      result = 31 * result + (collapsedSubtitle != null ? collapsedSubtitle.hashCode() : 0);
      result = 31 * result + (collapsedMessage != null ? collapsedMessage.hashCode() : 0);

      result = 31 * result + (icon != null ? icon.hashCode() : 0);
      result = 31 * result + (sticky ? 1 : 0);
      result = 31 * result + (prominent ? 1 : 0);
      result = 31 * result + (clearAfterViewed ? 1 : 0);
      result = 31 * result + (clearTitleAfterViewed ? 1 : 0);
      result = 31 * result + (clearSubtitleAfterViewed ? 1 : 0);
      result = 31 * result + (clearMessageAfterViewed ? 1 : 0);

      return result;
    }

    public boolean isProminent() {
      return prominent;
    }

    public boolean isSticky()
    {
      return sticky;
    }

    @Override
    public void parse(JSONObject json)
      throws JSONException
    {
      // Unwraps "message" only when it holds a non-null value; otherwise the keys are read from
      // the given object itself.
      if ((json.has(getJSONRootName())) && (!json.isNull(getJSONRootName()))) {
        json = json.getJSONObject(getJSONRootName());
      }
      title = optString(json, "title");
      subtitle = optString(json, "subtitle");
      message = optString(json, "message");

      // A missing collapsed key falls back to the full value parsed just above, so these lines
      // must come after the title, subtitle and message lines.
      collapsedTitle = optString(json, "collapsed_title", title);
      collapsedSubtitle = optString(json, "collapsed_subtitle", subtitle);
      collapsedMessage = optString(json, "collapsed_message", message);

      icon = optString(json, "icon");
      sticky = json.optBoolean("sticky", false);
      prominent = json.optBoolean("prominent", false);
      clearAfterViewed = json.optBoolean("clear_after_viewed", false);
      clearTitleAfterViewed = json.optBoolean("clear_title_after_viewed", false);
      clearSubtitleAfterViewed = json.optBoolean("clear_subtitle_after_viewed", false);
      clearMessageAfterViewed = json.optBoolean("clear_message_after_viewed", false);
    }

    public boolean shouldClearAfterViewed() {
      return clearAfterViewed;
    }
  }

  public static class MetaData
    extends PushdModel
    implements Serializable
  {
    private static final long serialVersionUID = 20151120L;
    public static final String ROOT_JSON = "metadata";
    private String attribution;
    private String date;
    private String location;
    private List<String> pairReasons = new ArrayList();

    public MetaData(JSONObject json) throws JSONException {
      parse(json);
    }

    public String getAttribution() {
      return attribution;
    }

    public String getDate() {
      return date;
    }

    @Override
    public String getJSONRootName() {
      return ROOT_JSON;
    }

    public String getLocation() {
      return location;
    }

    public List<String> getPairReasons() {
      // Returns a copy, so the stored reasons cannot be changed through the result.
      return new ArrayList<>(pairReasons);
    }

    @Override
    public void parse(JSONObject json)
      throws JSONException
    {
      if (json.has(getJSONRootName())) {
        json = json.getJSONObject(getJSONRootName());
      }
      attribution = optString(json, "attribution");
      date = optString(json, "date");
      location = optString(json, "location");

      // The list is reset before reading, so parsing again replaces the old reasons instead of
      // appending to them. An absent or null "pair_reasons" leaves the list empty.
      pairReasons = new ArrayList();
      if ((!json.has("pair_reasons")) || (json.isNull("pair_reasons"))) {
        return;
      }
      JSONArray reasons = json.getJSONArray("pair_reasons");
      for (int index = 0; index < reasons.length(); index++)
        pairReasons.add(reasons.getString(index));
    }
  }
}
