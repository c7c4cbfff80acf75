/*
 * Builds a list of activity models from a reply that ships the referenced users, playlists, assets
 * and faces in separate arrays. Each of those arrays is first indexed by id into a map. The maps
 * are then handed to every ActivityModel as it parses, which is why the activities section is read
 * last. Every section is optional, and a missing key leaves its map or the list empty.
 */
package com.rendania.client.model.results;

import com.rendania.client.model.ActivityModel;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Face;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.User;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameActivitiesResult extends CursorModel {

    private final String JSON_KEY_ACTIVITIES = "activities";
    private final String JSON_KEY_USERS = "users";
    private final String JSON_KEY_ASSETS = "assets";
    private final String JSON_KEY_FACES = "faces";
    private final String JSON_KEY_PLAYLISTS = "playlists";

    /**
     * Final and created once, then cleared and refilled by parse, so a caller holding this list
     * sees the new contents after a reparse.
     */
    private final List<ActivityModel> activityModelList;

    public FrameActivitiesResult(){
        activityModelList = new ArrayList<>();
    }

    public List<ActivityModel> getActivityModelList() {
        return activityModelList;
    }

    @Override
    public String getJSONRootName() {
        return null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        super.parse(json);

        // Clearing lets one instance be parsed again without stale activities, and the lookup maps
        // are local, so they start fresh on each parse.
        activityModelList.clear();

        Map<UUID, Playlist> playlistMap = new HashMap<>();
        Map<UUID, User> userMap = new HashMap<>();
        Map<UUID, Face> faceMap = new HashMap<>();
        Map<UUID, Asset> assetMap = new HashMap<>();

        // has only checks that the key is present. A key holding JSON null still reaches
        // getJSONArray, which throws JSONException.
        if(json.has(JSON_KEY_FACES)){
            JSONArray faceArray = json.getJSONArray(JSON_KEY_FACES);
            for(int i = 0; i < faceArray.length(); i++){
                Face face = new Face(faceArray.getJSONObject(i));
                // An entry with a repeated id overwrites the earlier one, here and in the maps
                // below.
                faceMap.put(face.getId(), face);
            }
        }

        if(json.has(JSON_KEY_PLAYLISTS)){
            JSONArray playlistArray = json.getJSONArray(JSON_KEY_PLAYLISTS);
            for(int i = 0; i < playlistArray.length(); i++){
                Playlist playlist = new Playlist(playlistArray.getJSONObject(i));
                playlistMap.put(playlist.getId(), playlist);
            }
        }

        if(json.has(JSON_KEY_USERS)){
            JSONArray userArray = json.getJSONArray(JSON_KEY_USERS);
            for(int i = 0; i < userArray.length(); i++){
                User user = new User(userArray.getJSONObject(i));
                userMap.put(user.getId(), user);
            }
        }

        if(json.has(JSON_KEY_ASSETS)) {
            JSONArray assetArray = json.getJSONArray(JSON_KEY_ASSETS);
            for(int i = 0; i < assetArray.length(); i++){
                Asset asset = new Asset(assetArray.getJSONObject(i));
                assetMap.put(asset.getId(), asset);
            }
        }

        // Runs after the maps are filled, because ActivityModel.parse receives the users,
        // playlists and assets maps.
        if(json.has(JSON_KEY_ACTIVITIES)){
            JSONArray activityArray = json.getJSONArray(JSON_KEY_ACTIVITIES);
            for(int i = 0; i < activityArray.length(); i++){
                ActivityModel activityModel = new ActivityModel();
                activityModel.parse(activityArray.getJSONObject(i),
                        userMap, playlistMap, assetMap);
                activityModelList.add(activityModel);
            }
        }
    }
}
