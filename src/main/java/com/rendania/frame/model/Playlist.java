/*
 * Models a playlist received from the API. parse reads the common id fields through PushdModel,
 * then the name, type, count, frame ids, representative assets and faces, source, tag and block
 * flags; toJSON writes a smaller subset back. Type maps the wire strings to constants, and the
 * nested Collection groups a fixed set of playlists by type. postDataForManual builds the request
 * body for a new user playlist without needing an instance, and CREATOR carries a playlist through
 * a Parcel as a serialized object.
 */
package com.rendania.frame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a playlist.
 */
public class Playlist extends PushdModel implements Serializable {

    /**
     * Key under which parse accepts a wrapped object and under which toJSON wraps its output when
     * asked.
     */
    public static final String JSON_ROOT_NAME             = "playlist";

    public static final String JSON_KEY_ALBUM_IS_BLOCKED  = "album_is_blocked";
    public static final String JSON_KEY_BLOCKED           = "blocked";
    public static final String JSON_KEY_TAG               = "tag";
    public static final String JSON_KEY_NAME              = "name";
    public static final String JSON_KEY_TYPE              = "playlist_type";
    public static final String JSON_KEY_NUM_ASSETS        = "num_assets";
    public static final String JSON_KEY_FRAME_IDS         = "frame_ids";
    public static final String JSON_KEY_LOCAL_IDENTIFIER  = "album_local_identifier";
    public static final String JSON_KEY_SOURCE_ID         = "source_id";
    public static final String JSON_KEY_REPRESENTATIVE_ASSETS = "representative_assets";
    public static final String JSON_KEY_REPRESENTATIVE_FACES = "representative_faces";

    /**
     * Rebuilds a playlist by reading one Serializable from the parcel and casting it, so the
     * parcel must hold a serialized Playlist at that position.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return (Playlist) source.readSerializable();
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    /**
     * Filled through the constructor; the overridden add and both remove methods report through
     * AppLog.assertFail and leave the list unchanged.
     */
    public static class Collection extends ArrayList<Playlist> {

        public Collection(List<Playlist> collection) {
            super(collection);
        }
        public Collection() { this(Collections.<Playlist>emptyList()); }

        /**
         * Compares by identity, which is exact for enum constants, so a playlist with a null type
         * matches no filter. Each call returns a new list that callers may change without touching
         * the collection.
         */
        private List<Playlist> getByType(Type playlistType) {
            List<Playlist> matching = new ArrayList<>();
            for (Playlist playlist : this) {
                if (playlist.getType() == playlistType) {
                    matching.add(playlist);
                }
            }
            return matching;
        }

        public List<Playlist> getAlbumPlaylists() {
            return getByType(Type.ALBUM);
        }

        public List<Playlist> getFacePlaylists() {
            return  getByType(Type.FACE);
        }

        public List<Playlist> getManualPlaylists(){
            return  getByType(Type.USER);
        }

        public List<Playlist> getDynamicPlaylists(){
            return getByType(Type.DYNAMIC);
        }

        /**
         * Albums come first, then user playlists, then dynamic ones, each group in collection
         * order; face and subscription playlists are left out. Appending does not alter the
         * collection because getByType returns a new list.
         */
        public List<Playlist> getNamedPlaylists() {
            List<Playlist> playlists = getAlbumPlaylists();
            playlists.addAll(getManualPlaylists());
            playlists.addAll(getDynamicPlaylists());
            return playlists;
        }

        @Override
        public boolean add(Playlist object) {
            AppLog.assertFail("add called on Collection");
            return false;
        }

        @Override
        public Playlist remove(int index) {
            AppLog.assertFail("remove called on Collection");
            return null;
        }

        @Override
        public boolean remove(Object object) {
            AppLog.assertFail("remove called on Collection");
            return false;
        }
    }

    @SerializedName(JSON_KEY_FRAME_IDS)
    protected List<UUID> mFrameIds;

    @SerializedName(JSON_KEY_NAME)
    protected String mName;

    @SerializedName(JSON_KEY_TYPE)
    protected Type mType;

    @SerializedName(JSON_KEY_NUM_ASSETS)
    protected Integer mNumAssets;

    @SerializedName(JSON_KEY_LOCAL_IDENTIFIER)
    protected String mLocalIdentifier;

    @SerializedName(JSON_KEY_SOURCE_ID)
    protected String mSourceId;

    @SerializedName(JSON_KEY_REPRESENTATIVE_ASSETS)
    protected List<Asset> mRepresentativeAssets;


    @SerializedName(JSON_KEY_ALBUM_IS_BLOCKED)
    private boolean mAlbumIsBlocked;

    @SerializedName(JSON_KEY_REPRESENTATIVE_FACES)
    private List<Face> mRepresentativeFaces;

    @SerializedName(JSON_KEY_TAG)
    private String mTag;

    @SerializedName(JSON_KEY_BLOCKED)
    private boolean mBlocked;


    public Playlist() {
    }

    /**
     * Builds the body for creating a user playlist: a new random id, the name, type "user" and the
     * asset ids in the given order under "asset_ids". An empty list gives an empty array; a null
     * list throws NullPointerException in the loop.
     */
    public static JSONObject postDataForManual(String name, List<String> assetIds) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(JSON_KEY_ID, UUID.randomUUID().toString());
        object.put(JSON_KEY_NAME, name);
        object.put(JSON_KEY_TYPE, Type.USER.toString());
        JSONArray array = new JSONArray();
        for (String assetId : assetIds) {
            array.put(assetId);
        }
        object.put("asset_ids", array);
        return object;
    }

    /**
     * Creates and stores an empty list on the first call and returns the field itself, so
     * additions made by the caller persist in the playlist.
     */
    public List<UUID> getFrameIds() {
        if (mFrameIds == null) {
            mFrameIds = new ArrayList<>();
        }
        return mFrameIds;
    }

    @Override
    public String getJSONRootName() {
        return JSON_ROOT_NAME;
    }

    public String getLocalIdentifier() {
        return mLocalIdentifier;
    }

    public String getName() {
        return mName;
    }

    public Integer getNumAssets() {
        return mNumAssets;
    }

    /**
     * Unlike getFrameIds, this returns an unmodifiable view. The null field is replaced with an
     * empty list first, because parseObjectList can leave it null.
     */
    public List<Asset> getRepresentativeAssets() {
        if (mRepresentativeAssets == null) {
            mRepresentativeAssets = new ArrayList<>();
        }
        return Collections.unmodifiableList(mRepresentativeAssets);
    }

    public List<Face> getRepresentativeFaces() {
        if (mRepresentativeFaces == null) {
            mRepresentativeFaces = new ArrayList<>();
        }
        return Collections.unmodifiableList(mRepresentativeFaces);
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getTag() {
        return mTag;
    }

    public Type getType() {
        return mType;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    public boolean isSmartAlbum() {
        return (mType != null) && (mType.equals(Type.FACE) || mType.equals(Type.DYNAMIC)) ;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        // Reads the id and user id, unwrapping the playlist root key on its own.
        super.parse(json);

        // Accepts both {"playlist": {...}} and the bare object.
        JSONObject data = (json.has(getJSONRootName()) ? json.getJSONObject(getJSONRootName()) : json);
        mName = optString(data, JSON_KEY_NAME);
        // Only a present, non-null type string changes mType, and an unknown string such as "Face"
        // turns it into null through fromString.
        String type = optString(data, JSON_KEY_TYPE);
        if(type != null) {
            mType = Type.fromString(type);
        }

        // isNull is true for both a missing key and JSON null, so either case leaves the count as
        // it was.
        if (!data.isNull(JSON_KEY_NUM_ASSETS)) {
            mNumAssets = data.getInt(JSON_KEY_NUM_ASSETS);
        }
        if (!data.isNull(JSON_KEY_FRAME_IDS)) {
            mFrameIds = new ArrayList<>();
            JSONArray array = data.getJSONArray(JSON_KEY_FRAME_IDS);
            for (int i = 0; i < array.length(); i++) {
                // A malformed id makes UUID.fromString throw IllegalArgumentException, which
                // escapes parse.
                UUID frameId = UUID.fromString(array.getString(i));
                mFrameIds.add(frameId);
            }
        }

        mLocalIdentifier = optString(data, JSON_KEY_LOCAL_IDENTIFIER);
        // parseObjectList returns null when the key is missing or an item fails to parse, so these
        // fields may be null; the getters substitute empty lists.
        mRepresentativeAssets = (List<Asset>) parseObjectList(data, JSON_KEY_REPRESENTATIVE_ASSETS, Asset.class);
        mRepresentativeFaces = (List<Face>) parseObjectList(data, JSON_KEY_REPRESENTATIVE_FACES, Face.class);
        // Faces without an image URL are dropped, so every face kept after parse has one.
        if(mRepresentativeFaces != null) {
            Iterator<Face> faceIterator = mRepresentativeFaces.iterator();
            while(faceIterator.hasNext()) {
                Face face = faceIterator.next();
                if(face.getImageUrl() == null) {
                    faceIterator.remove();
                }
            }
        }
        // optString returns null for missing keys, so a reparse overwrites earlier values with
        // null.
        mSourceId             = optString(data, JSON_KEY_SOURCE_ID);
        mTag                  = optString(data, JSON_KEY_TAG);
        mBlocked              = data.optBoolean(JSON_KEY_BLOCKED, false);
        mAlbumIsBlocked       = data.optBoolean(JSON_KEY_ALBUM_IS_BLOCKED, false);
    }

    public void setIsBlocked(boolean isBlocked) {
        mBlocked = isBlocked;
    }

    /**
     * Writes only the id, user id, name, type and asset count; frame ids, representative items,
     * tag and flags are not included.
     */
    public JSONObject toJSON(boolean withRootName) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(JSON_KEY_ID,               getId().toString());
        // putOpt skips null values, so absent fields are omitted rather than written as null.
        object.putOpt(JSON_KEY_USER_ID,       mUserId);
        object.putOpt(JSON_KEY_NAME,          mName);
        if(mType != null) {
            // toString gives the lowercase wire text, for example "user", which fromString accepts
            // back.
            object.putOpt(JSON_KEY_TYPE, mType.toString());
        }
        object.putOpt(JSON_KEY_NUM_ASSETS,    mNumAssets);
        // With the root name the result is {"playlist": {...}}, the same shape that parse unwraps.
        if (withRootName) {
            JSONObject envelope = new JSONObject();
            envelope.put(getJSONRootName(), object);
            return envelope;
        } else {
            return object;
        }
    }

    public Playlist(JSONObject jsonData) throws MalformedURLException, JSONException {
        parse(jsonData);
    }



//---[enum Type ]----------------------------------------------------------------------------

    public enum Type {
        /**
         * The SerializedName values let Gson map the same lowercase strings that toString and
         * fromString use.
         */
        @SerializedName("face")          FACE("face"),
        @SerializedName("album")         ALBUM("album"),
        @SerializedName("user")          USER("user"),
        @SerializedName("dynamic")       DYNAMIC("dynamic"),
        @SerializedName("subscription")  SUBSCRIPTION("subscription")
        ;

        private final String text;

        private Type(String s) {
            text = s;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Exact, case-sensitive match on the wire text. Anything else, null included, gives null
         * rather than an exception.
         */
        public static Type fromString(String type) {
            if("face".equals(type)) {
                return FACE;
            } else if ("album".equals(type)) {
                return ALBUM;
            } else if ("user".equals(type)) {
                return USER;
            } else if ("dynamic".equals(type)) {
                return DYNAMIC;
            } else if ("subscription".equals(type)) {
                return SUBSCRIPTION;
            }
            return null;
        }
    }

    private static final String LOG_TAG = "PlaylistModel";

    /**
     * Checked when a serialized playlist is read back, including through CREATOR.
     */
    private static final long serialVersionUID = 20151120L;
}
