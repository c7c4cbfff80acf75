/*
 * Holds one setting that links a person, a detected face, a source and a local asset identifier,
 * with a user action and its update times, all parsed from JSON. Getters expose the ids and the
 * asset identifier, plus a single "last changed" date that prefers the time of the user action.
 */
package com.rendania.client.model;

import com.rendania.frame.model.PushdModel;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonAssetSetting extends PushdModel implements Serializable {
    private static final long serialVersionUID = 20151120L;

    private UUID personId;
    private UUID detectedFaceId;
    private UUID sourceId;
    private String assetLocalIdentifier;
    private String userAction;
    private Date userActionUpdatedAt;
    private Date updatedAt;

    public PersonAssetSetting() {

    }

    public PersonAssetSetting(JSONObject jsonObject) throws MalformedURLException, JSONException {
        parse(jsonObject);
    }

    public String getAssetLocalIdentifier() {
        return assetLocalIdentifier;
    }

    public UUID getDetectedFaceId() {
        return detectedFaceId;
    }

    @Override
    public String getJSONRootName() {
        return "person_asset_setting";
    }

    public UUID getPersonId() {
        return personId;
    }

    public UUID getSourceId() {
        return sourceId;
    }

    /**
     * Prefers the time of the user's action and falls back to the record's general update time.
     * For example, with no "user_action_updated_at" but "updated_at" set, it returns the
     * updated_at date; it returns null when neither parsed.
     */
    public Date getUserActionUpdatedAtOrUpdatedAt() {
        return userActionUpdatedAt == null ? updatedAt : userActionUpdatedAt;
    }


    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        // Base fields are read first, from the object as passed in.
        super.parse(json);

        // Accepts both {"person_asset_setting": {...}} and the bare object.
        if (json.has(getJSONRootName())) {
            json = json.getJSONObject(getJSONRootName());
        }

        this.personId = PushdModel.optUUID(json, "person_id");
        this.sourceId = PushdModel.optUUID(json, "source_id");
        this.detectedFaceId = PushdModel.optUUID(json, "detected_face_id");
        this.assetLocalIdentifier = PushdModel.optString(json, "asset_local_identifier");
        this.userAction = PushdModel.optString(json, "user_action");
        this.userActionUpdatedAt = PushdModel.parseDate(json, "user_action_updated_at");
        this.updatedAt = PushdModel.parseDate(json, "updated_at");

    }
}
