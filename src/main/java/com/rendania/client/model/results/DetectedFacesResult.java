/*
 * parse fills the face-to-person map from the response's detected_faces array, and
 * getPersonIdByFaceId hands that map to callers.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to a batch of detected faces: the person it put each face with.
 */
public class DetectedFacesResult extends PushdModel
{
    private final Map<String, String> personIdByFaceId = new HashMap<>();

    public DetectedFacesResult()
    {
    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(JSONObject json)
    {
        // A response without the array leaves the map empty.
        JSONArray faces = json.optJSONArray("detected_faces");
        if (faces == null) {
            return;
        }
        for (int i = 0; i < faces.length(); i++) {
            JSONObject face = faces.optJSONObject(i);
            // Entries that are not objects or lack an id are skipped. A null person_id is kept as
            // a null value, so that face still appears in the map. A repeated id keeps the last
            // person.
            if (face != null && !face.isNull("id")) {
                personIdByFaceId.put(face.optString("id"), face.isNull("person_id") ? null : face.optString("person_id"));
            }
        }
    }

    public Map<String, String> getPersonIdByFaceId()
    {
        // Returns the live map, not a copy.
        return personIdByFaceId;
    }
}
