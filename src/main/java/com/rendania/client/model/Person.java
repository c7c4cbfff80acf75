/*
 * Holds a person record parsed from JSON: a name, a thumbnail file name, the owning user id and
 * two dates. Callers read the name, the thumbnail and whether the person is published.
 */
package com.rendania.client.model;

import com.rendania.frame.model.PushdModel;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Person extends PushdModel implements Serializable {
    private static final long serialVersionUID = 20151120L;

    private UUID userId;
    private String name;
    private String thumbFileName;
    private Date createdAt;
    private Date publishedAt;

    public Person() {

    }

    public Person(JSONObject jsonObject) throws MalformedURLException, JSONException {
        parse(jsonObject);
    }

    @Override
    public String getJSONRootName() {
        return "person";
    }

    public String getName() {
        return name;
    }


    public String getThumbFileName() {
        return thumbFileName;
    }

    /**
     * True only when "published_at" parsed to a date; a missing or unparsable value counts as not
     * published.
     */
    public boolean isPublished() {
        return publishedAt != null;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        // The base class reads its fields from the object as passed in, before any "person"
        // wrapper is removed.
        super.parse(json);

        // Accepts both {"person": {...}} and the bare object.
        if (json.has(getJSONRootName())) {
            json = json.getJSONObject(getJSONRootName());
        }

        this.userId = PushdModel.optUUID(json, "user_id");
        this.name = PushdModel.optString(json, "name");
        this.thumbFileName = PushdModel.optString(json, "thumb_file_name");
        this.createdAt = PushdModel.parseDate(json, "created_at");
        this.publishedAt = PushdModel.parseDate(json, "published_at");
    }
}
