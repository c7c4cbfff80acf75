package com.rendania.client.model;

import android.content.res.Resources;

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.util.AssetUtil;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.CallbackPushdModel;
import com.rendania.frame.model.Comment;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetLabelFormatter;

public class ActivityModel extends CallbackPushdModel implements Serializable {

  @SuppressWarnings("unused")
  private static final long serialVersionUID = 20151120L;

  public static final String TYPE_ENTER_CLAIM_CODE = "enter_claim_code";
  public static final String TYPE_FRAME_CREATED = "frame_created";
  public static final String TYPE_FRAME_GIFT_CREATED = "frame_gift_created";
  public static final String TYPE_FRAME_GIFT_CLAIMED = "frame_gift_claimed";
  public static final String TYPE_FORCED_WIFI_CREATED = "forced_wifi_frame_created";
  public static final String TYPE_FORCED_WIFI_CLAIMED = "forced_wifi_frame_claimed";
  public static final String TYPE_ALBUM_ADDED = "album_added";
  public static final String TYPE_ALBUM_PHOTOS_ADDED = "album_photos_added";
  public static final String TYPE_PHOTOS_ADDED = "photos_added";
  public static final String TYPE_PROMO = "promo";
  public static final String TYPE_USER_JOINED = "user_joined";
  public static final String REACTION_TYPE_LOVE = "love";

  public static final int REACTION_TOGGLE_REMOVED = 2;
  public static final int REACTION_TOGGLE_ADDED = 1;
  public static final int REACTION_TOGGLE_REPLACED = 3;

  protected UUID frameId;
  protected String type;
  private int assetCount;
  private String formattedText;
  private String plainText;
  private User user;
  private Date createdAt;
  private Playlist playlist;
  private final List<DisplayableAsset> representativeAssets = new ArrayList<>();
  private List<Reaction> reactions = new ArrayList<>();
  private CommentInfo commentInfo;
  private PromoInfo promoInfo = new PromoInfo();
  private SuggestionManifest suggestionManifest;
  private boolean isLocal;
  private List<DisplayableAsset> localAssetCache;

  public ActivityModel() {}

  public static ActivityModel createGiftClaimActivity(Resources resources,
      UUID frameId) {
    ActivityModel activity = new ActivityModel();
    activity.mId = UUID.randomUUID();
    activity.type = TYPE_ENTER_CLAIM_CODE;
    activity.assetCount = 0;
    activity.formattedText = resources.getString(R.string.artemis_feed_gift_claim_code);
    activity.plainText = resources.getString(R.string.artemis_feed_gift_claim_code);
    activity.user = ClientData.getInstance().getAccountManager().getCurrentUser();
    activity.createdAt = new Date();
    activity.frameId = frameId;

    return activity;
  }

  /**
   * The text is edited by replacing the first run of the old count's digits with the new count.
   * For example, a count of 5 turns "added 5 photos" into "added 4 photos". Any earlier occurrence
   * of those digits in the text would be changed instead. The count still drops by one even when
   * the text has no match.
   */
  private void decrementAssetCount() {
    if (assetCount == 2) {
      // Going from two photos to one switches the text to the singular wording.
      formattedText = formattedText.replaceFirst("2 photos", "a photo");
      plainText = plainText.replaceFirst("2 photos", "a photo");
    }
    else {
      // replaceFirst reads its first argument as a regex, which is safe here because the argument
      // is only digits.
      formattedText = formattedText.replaceFirst(String.valueOf(assetCount), String.valueOf(
          assetCount - 1));
      plainText = plainText.replaceFirst(String.valueOf(assetCount), String.valueOf(assetCount - 1));
    }
    assetCount--;
  }

  public Map<String, Object> analyticProps() {
    Map<String, Object> map = new HashMap<>();
    map.put("activityId", getId());
    map.put("activityType", getType());
    map.put("activityDefaultReactionType", defaultReactionType());
    map.put("activityReactionCount", reactions.size());
    if (commentInfo != null) {
      map.put("commentCount", commentInfo.getCommentCount());
    }
    map.put("activityHasOwnReaction", getUserPerformedReaction(
        ClientData.getInstance().getAccountManager().getCurrentUser()) != null);
    map.put("activityFrameId", frameId);
    map.put("activityUserId", user == null ? null : user.getId());
    return map;
  }

  public String defaultReactionType() {
    return REACTION_TYPE_LOVE;
  }

  public int getAssetCount() {
    return assetCount;
  }

  /**
   * The key includes the reaction and comment counts, so it changes whenever either count changes.
   * Example: "activity:id=<uuid>:reactions=3:comments=2". The comments part is present only when
   * commentInfo is set. mId must be non-null.
   */
  public String getCacheKey() {
    String cacheKey = "activity:id=" + mId.toString();
    cacheKey += ":reactions=" + reactions.size();
    if (commentInfo != null) {
      cacheKey += ":comments=" + commentInfo.getCommentCount();
    }
    return cacheKey;
  }

  public CommentInfo getCommentInfo() {
    return commentInfo;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public String getFormattedText() {
    return formattedText;
  }

  public UUID getFrameId() {
    return frameId;
  }

  @Override
  public String getJSONRootName() {
    return "activity";
  }

  public List<DisplayableAsset> getLocalAssetCache() {
    return localAssetCache;
  }

  public String getPlainText() {
    return plainText;
  }

  public Playlist getPlaylist() {
    return playlist;
  }

  public PromoInfo getPromoInfo() {
    return promoInfo;
  }

  /**
   * Always returns a new list, so callers cannot change the stored reactions. When excludeSoleUser
   * is set and the only reaction belongs to currentUser, the result is empty.
   */
  public List<Reaction> getReactions(boolean excludeSoleUser, User currentUser) {
    if (excludeSoleUser && currentUser != null && reactions.size() == 1 && Objects.equals(
        reactions.get(0).getUser().getId(), currentUser.getId())) {
      return new ArrayList<>();
    }
    else {
      return new ArrayList<>(reactions);
    }
  }

  public List<DisplayableAsset> getRepresentativeAssets() {
    return new ArrayList<>(representativeAssets);
  }

  public SuggestionManifest getSuggestionManifest() {
    return suggestionManifest;
  }

  public String getType() {
    return type;
  }

  public User getUser() {
    return user;
  }

  /**
   * @param testUser the test user
   * @return The value of the first reaction in the list that is performed by the test user,
   * or <code>null</code> if the user has not yet performed any reaction on this activity.
   */
  public String getUserPerformedReaction(User testUser) {
    // Only the first reaction by the user counts. testUser must be non-null.
    for (Reaction reaction : reactions) {
      if (Objects.equals(reaction.getUser().getId(), testUser.getId())) {
        return reaction.getType();
      }
    }
    return null;
  }

  public boolean isFrameSetupType() {
    // A null or unlisted type gives false. TYPE_FRAME_GIFT_CREATED counts as a setup type, which
    // matters for the checks in supportsAnyReaction.
    ArrayList<String> types = new ArrayList<String>() {{
      add(TYPE_FRAME_CREATED);
      add(TYPE_FRAME_GIFT_CREATED);
      add(TYPE_FORCED_WIFI_CREATED);
      add(TYPE_FORCED_WIFI_CLAIMED);
    }};

    return types.contains(type);
  }

  public boolean isLocal() {
    return isLocal;
  }

  @Override public void parse(JSONObject jObj)
      throws MalformedURLException, JSONException {
    parse(jObj, null, null, null);
  }

  /**
   * Removes an asset from the lists returned by {@link #getLocalAssetCache()} and {@link #getRepresentativeAssets()}. If the asset isn't found in the
   * representative asset set, this will also decrement the asset count if {@code decrementIfMissing} is true.
   *
   * @param assetIdentifier    the identifier of the asset to remove
   * @param decrementIfMissing decrement the asset count if the asset isn't found in the representative asset list.
   * @return the index of the removed asset in the representative asset list, or -1 if it wasn't found there.
   */
  public int removeAsset(String assetIdentifier, boolean decrementIfMissing) {
    // The local cache loses at most one matching entry and never changes the asset count.
    if (localAssetCache != null) {
      for (Iterator<DisplayableAsset> iter = localAssetCache.iterator(); iter.hasNext(); ) {
        DisplayableAsset asset = iter.next();
        if (asset.getIdentifier().equals(assetIdentifier)) {
          iter.remove();
          break;
        }
      }
    }

    int i = 0;
    // The returned index is the asset's position before removal, and only the first match is
    // removed.
    for (Iterator<DisplayableAsset> iter = representativeAssets.iterator(); iter.hasNext(); ) {
      DisplayableAsset asset = iter.next();
      if (asset.getIdentifier().equals(assetIdentifier)) {
        iter.remove();
        decrementAssetCount();
        return i;
      }
      i++;
    }

    if (decrementIfMissing) {
      decrementAssetCount();
    }

    return -1;
  }

  public void setRepresentativeAssets(List<? extends DisplayableAsset> assets) {
    representativeAssets.clear();
    // Keeps at most the first 9 assets. A list of 12 keeps indices 0 to 8.
    for (int i = 0; i < Math.min(9, assets.size()); ++i) {
      representativeAssets.add(assets.get(i));
    }
  }

  public void setSuggestionManifest(SuggestionManifest suggestionManifest) {
    this.suggestionManifest = suggestionManifest;
  }

  /**
   * @return {@code true} if the user is allowed to add any reaction for this {@link ActivityModel} instance: a {@link #TYPE_USER_JOINED} or frame
   * setup activity of another user, a {@link #TYPE_FRAME_GIFT_CREATED} activity for a frame the user doesn't own, or any activity that supports
   * photo reactions.
   */
  public boolean supportsAnyReaction(User currentUser) {
    if ((TYPE_USER_JOINED.equals(type)) && !Objects.equals(getUser(), currentUser)) {
      return true;
    }
    // The order of these checks matters. For a gift-created activity whose frame is known, the
    // owner check decides and the later checks are skipped. If the frame is unknown, it falls
    // through to the setup-type check below. currentUser must be non-null once the frame is found.
    if (TYPE_FRAME_GIFT_CREATED.equals(type)) {
      PushdModel frame = ClientData.getInstance().getFrameManager().getFrame(getFrameId());
      if (frame != null) {
        return !frame.getUserId().equals(currentUser.getId());
      }
    }
    if (isFrameSetupType() && !Objects.equals(getUser(), currentUser)) {
      return true;
    }
    return supportsPhotoReactions();
  }

  public boolean supportsPhotoReactions() {
    return TYPE_PHOTOS_ADDED.equals(type) || TYPE_ALBUM_ADDED.equals(type) || TYPE_ALBUM_PHOTOS_ADDED.equals(type);
  }

  @Override
  public String toString() {
    return "ActivityModel{"
        + "type='"
        + type
        + '\''
        + ", assetCount="
        + assetCount
        + ", formattedText='"
        + formattedText
        + '\''
        + ", plainText='"
        + plainText
        + '\''
        + ", createdAt="
        + createdAt
        + '}';
  }

  /**
   * Inserts the reaction for the given user and type if none is present. Removes the reaction if present and the type is the same.
   * Replaces the reaction if the type is different and replacement is allowed.
   *
   * @param type             the type of reaction to check for.
   * @param user             the {@link User} to toggle reaction for.
   * @param replaceIfPresent if replacement is not allowed, the method will return {@link #REACTION_TOGGLE_REMOVED} without adding a component to the
   *                         reactions list for the specified {@link User} when a component of a different {@link String} type is found.
   * @return return {@link #REACTION_TOGGLE_ADDED} if component was added to the list of reactions, {@link #REACTION_TOGGLE_REMOVED} if removed, and
   * {@link #REACTION_TOGGLE_REPLACED} if the user's existing reaction was replaced with one of a different type.
   */
  public int toggleReaction(String type, User user, boolean replaceIfPresent) {
    // Only the user's first reaction is considered.
    Reaction reactionToRemove = null;
    int removedIndex = -1;
    for (int i = 0; i < reactions.size(); i++) {
      Reaction reaction = reactions.get(i);
      if (reaction.getUser().getId().equals(user.getId())) {
        reactionToRemove = reaction;
        removedIndex = i;
        break;
      }
    }

    if (reactionToRemove != null) {
      // A replaced reaction keeps its position in the list. If the type is the same, or
      // replacement is not allowed, the reaction is removed. Example: with an existing "love"
      // reaction, toggling "wow" with replaceIfPresent false returns REMOVED and adds nothing.
      if (!reactionToRemove.getType().equals(type) && replaceIfPresent) {
        reactions.remove(removedIndex);
        reactions.add(removedIndex, new Reaction(type, user));
        return REACTION_TOGGLE_REPLACED;
      }
      else {
        reactions.remove(removedIndex);
        return REACTION_TOGGLE_REMOVED;
      }
    }

    // No existing reaction, add one at the beginning of the list
    reactions.add(0, new Reaction(type, user));

    return REACTION_TOGGLE_ADDED;
  }

  /**
   * Updates the representative asset list and local asset cache if an asset with {@link DisplayableAsset#getIdentifier()} matching {@code asset} is
   * already present.
   *
   * @param asset the updated representative asset
   * @return {@code true} if an asset with a matching identifier was found and updated.
   */
  public boolean updateAsset(DisplayableAsset asset) {
    // Only the first match in each list is replaced, and both lists then hold the same asset
    // object.
    boolean updatedAny = false;
    if (localAssetCache != null) {
      for (int i = 0; i < localAssetCache.size(); i++) {
        if (localAssetCache.get(i).getIdentifier().equals(asset.getIdentifier())) {
          localAssetCache.set(i, asset);
          updatedAny = true;
          break;
        }
      }
    }

    for (int i = 0; i < representativeAssets.size(); i++) {
      if (representativeAssets.get(i).getIdentifier().equals(asset.getIdentifier())) {
        representativeAssets.set(i, asset);
        updatedAny = true;
        break;
      }
    }

    return updatedAny;
  }

  public void parse(JSONObject jObj,
      Map<UUID, User> indexedUsers,
      Map<UUID, Playlist> indexedPlaylists,
      Map<UUID, Asset> indexedAssets) throws MalformedURLException, JSONException {
    // parse the object normally
    super.parse(jObj);

    // Unwrap a nested 'activity' object if present and populate from it.
    if (jObj.has(getJSONRootName())) {
      jObj = jObj.getJSONObject(getJSONRootName());
    }
    type = jObj.getString("type");
    // A missing count reads as 0.
    assetCount = jObj.optInt("asset_count");
    formattedText = optString(jObj, "formatted_text");
    plainText = optString(jObj, "plain_text");
    createdAt = parseDate(jObj, "created_at");

    // Both lists are cleared because a model can be parsed again. The user, playlist and frame id
    // are not cleared, so they keep earlier values when the new JSON lacks them.
    representativeAssets.clear();
    reactions.clear();

    if (TYPE_PROMO.equals(type)) {
      // Promo activities get a fresh random id.
      mId = UUID.randomUUID();
      promoInfo.parse(jObj);
    }

    // The id list is used only when a sideloaded asset map is given. Ids missing from the map are
    // logged and skipped, so the list can be shorter than the ids array. Each element must be a
    // UUID string. Unlike the setters, parsing puts no cap of 9 on the list.
    if (indexedAssets != null && !jObj.isNull("representative_asset_ids")) {
      JSONArray representativeAssetsArray = jObj.getJSONArray("representative_asset_ids");
      for (int i = 0; i < representativeAssetsArray.length(); i++) {
        UUID assetId = UUID.fromString((String) representativeAssetsArray.get(i));
        Asset rep = indexedAssets.get(assetId);
        if (rep == null) {
          AppLog.warn(getClass().getSimpleName(), "representative asset missing from sideloaded "
              + "assets");
        }
        else {
          representativeAssets.add(indexedAssets.get(assetId));
        }
      }
    }
    else {
      if (!jObj.isNull("representative_assets")) {
        JSONArray representativeAssetsArray = jObj.getJSONArray("representative_assets");
        for (int i = 0; i < representativeAssetsArray.length(); i++) {
          representativeAssets.add(new Asset(representativeAssetsArray.getJSONObject(i)));
        }
      }
    }

    // Resolve representative assets against the local store, if there is one.
    Store store = Store.getInstance();
    if (store != null) {
      AssetUtil.resolveLocalAssetsInStore(store, representativeAssets);
    }

    if (!jObj.isNull("reactions")) {
      JSONArray reactionArray = jObj.getJSONArray("reactions");
      for (int i = 0; i < reactionArray.length(); i++) {
        Reaction reaction = new Reaction(reactionArray.getJSONObject(i));
        reactions.add(reaction);
      }
    }

    // A missing comment_count reads as 0.
    Integer commentCount = jObj.optInt("comment_count");
    List<Comment> comments = new ArrayList<>();
    Map<String, User> usersList = new HashMap<>();
    if (!jObj.isNull("commenters")) {
      JSONArray commentUsersArray = jObj.getJSONArray("commenters");

      for (int i = 0; i < commentUsersArray.length(); i++) {
        User commenter = new User(commentUsersArray.getJSONObject(i));
        // Commenters are keyed by id string, so a repeated commenter keeps the later entry.
        usersList.put(commenter.getId().toString(), commenter);
      }
    }

    if (!jObj.isNull("recent_comments")) {
      JSONArray recentCommentsArray = jObj.getJSONArray("recent_comments");
      for (int i = 0; i < recentCommentsArray.length(); i++) {
        Comment comment = new Comment(recentCommentsArray.getJSONObject(i), usersList);
        comments.add(comment);
      }
    }

    Set<User> commentUsers = new HashSet<>(usersList.values());
    // After any parse, commentInfo is non-null even when there are no comments.
    commentInfo = new CommentInfo(this, commentCount, comments, commentUsers);

    // If indexedUsers is given and user_id is present, the embedded "user" object is ignored. An
    // id missing from the map leaves user null.
    if (indexedUsers != null && !jObj.isNull("user_id")) {
      final UUID userId = optUUID(jObj, "user_id");
      if (userId != null) {
        user = indexedUsers.get(userId);
      }
    }
    else {
      if (!jObj.isNull("user")) {
        user = new User(jObj.getJSONObject("user"));
      }
    }

    // The playlist comes only from the sideloaded map, and there is no embedded fallback.
    if (indexedPlaylists != null && !jObj.isNull("playlist_id")) {
      UUID playlistId = optUUID(jObj, "playlist_id");
      if (playlistId != null) {
        playlist = indexedPlaylists.get(playlistId);
      }
    }

    // frame_id takes precedence over frame.id.
    if (!jObj.isNull("frame_id")) {
      frameId = optUUID(jObj, "frame_id");
    }
    else if (!jObj.isNull("frame")) {
      JSONObject frame = jObj.getJSONObject("frame");
      if (!frame.isNull("id")) {
        frameId = optUUID(frame, "id");
      }
    }

    if (!jObj.isNull("suggestion_manifest")) {
      suggestionManifest = new SuggestionManifest();
      // The whole activity object is passed here, not the "suggestion_manifest" value.
      suggestionManifest.parse(jObj);
    }

    // createdAt is never left null after parsing.
    if (createdAt == null) {
      createdAt = new Date();
    }

    // If there's a listener waiting to be called, call it
    CallbackPushdModel.callParseListener(this);
  }

  /**
   * Helper constructor that creates a new ActivityModel with the same data as the input one, but with the supplied CommentInfo.
   *
   * @param activity    activity to copy
   * @param commentInfo comment info to set on the activity
   */
  public ActivityModel(ActivityModel activity, CommentInfo commentInfo) {
    this(activity);
    this.commentInfo = commentInfo;
  }

  /**
   * The two lists are new lists holding the same elements. The comment info, promo info and local
   * asset cache are shared with the source object, not copied.
   */
  public ActivityModel(ActivityModel other) {
    mId = other.mId;
    mUserId = other.mUserId;
    type = other.type;
    assetCount = other.assetCount;
    formattedText = other.formattedText;
    plainText = other.plainText;
    user = other.user;
    createdAt = other.createdAt;
    frameId = other.frameId;
    playlist = other.playlist;
    representativeAssets.addAll(other.representativeAssets);
    reactions.addAll(other.reactions);
    commentInfo = other.commentInfo;
    promoInfo = other.promoInfo;
    suggestionManifest = other.suggestionManifest;
    isLocal = other.isLocal;
    if (other.localAssetCache != null) {
      localAssetCache = other.localAssetCache;
    }
  }

  public ActivityModel(User user,
      UUID frameId,
      List<DisplayableAsset> selection,
      long dateMs,
      Resources resources) {
    mId = UUID.randomUUID();
    type = TYPE_PHOTOS_ADDED;
    // assetCount reflects the full selection, while at most 9 assets become representative. The
    // local cache keeps every selected asset.
    assetCount = selection.size();
    AssetLabelFormatter labelFormatter = new AssetLabelFormatter(resources);
    AssetLabelFormatter.Strings assetLabels = labelFormatter.getSelectionLabels(selection);
    this.formattedText = assetLabels.getFormatted();
    this.plainText = assetLabels.getUnformatted();
    this.user = user;
    this.createdAt = new Date(dateMs);
    this.frameId = frameId;
    this.playlist = null;

    for (int i = 0; i < Math.min(9, selection.size()); ++i) {
      representativeAssets.add(selection.get(i));
    }

    isLocal = true;
    localAssetCache = new ArrayList<>(selection);
  }

  public ActivityModel(User user,
      UUID frameId,
      Playlist playlist,
      long dateMs,
      Resources resources) {
    mId = UUID.randomUUID();
    type = TYPE_ALBUM_ADDED;
    // A null asset count is treated as 0.
    assetCount = playlist.getNumAssets() == null ? 0 : playlist.getNumAssets();
    // The formatted text carries HTML markup, and the plain text uses the same string resource
    // without it.
    this.formattedText = resources.getString(R.string.artemis_feed_album_added,
        "<strong>You</strong>",
        String.format("<strong><em>%s</em></strong>", playlist.getName()));
    this.plainText = resources.getString(R.string.artemis_feed_album_added,
        "You",
        String.format("%s", playlist.getName()));
    this.user = user;
    this.createdAt = new Date(dateMs);
    this.frameId = frameId;
    this.playlist = playlist;

    // The 9-item window is applied before videos are dropped, so fewer than 9 assets can remain.
    // Every element must be an Asset because of the cast.
    for (int i = 0; i < Math.min(9, playlist.getRepresentativeAssets().size()); ++i) {
      // Videos are left out of the representative assets.
      if (!playlist.getRepresentativeAssets().get(i).isVideo()) {
        representativeAssets.add(playlist.getRepresentativeAssets().get(i));
      }
    }

    isLocal = true;
  }

  public ActivityModel(JSONObject jObj) throws MalformedURLException, JSONException {
    parse(jObj);
  }

  public static class PromoInfo implements Serializable {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 20201201L;

    private String promoPrompt;
    /**
     * "unknown" holds only until parse. optString returns "" for a missing key, so an absent
     * campaign becomes "".
     */
    private String promoCampaign = "unknown";
    private String promoTitle;
    private String promoUrl;
    private String promoWhy;

    public String getPromoCampaign() {
      return promoCampaign;
    }

    public String getPromoPrompt() {
      return promoPrompt;
    }

    public String getPromoTitle() {
      return promoTitle;
    }

    public String getPromoUrl() {
      return promoUrl;
    }

    public String getPromoWhy() {
      return promoWhy;
    }

    public void parse(JSONObject jObj) {
      promoPrompt = jObj.optString("promo_prompt");
      promoCampaign = jObj.optString("promo_campaign");
      promoTitle = jObj.optString("promo_title");
      promoUrl = jObj.optString("promo_url");
      promoWhy = jObj.optString("promo_why");
    }
  }
}
