/*
 * Parses a page of comments together with the users they refer to. Users are read first into a map
 * keyed by their id string, and that map is handed to each Comment as it is built. The cursor
 * fields come from the base class parse, which runs before anything else.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Comment;
import com.rendania.frame.model.User;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsResult extends CursorModel
{
    private final String LOG_TAG = getClass().getSimpleName();
    private int count;
    private List<Comment> comments;

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    public List<Comment> getComments()
    {
        return comments;
    }

    public int getCount()
    {
        return count;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException
    {
        super.parse(json);

        // optInt yields 0 when "count" is missing.
        count = json.optInt("count");
        Map<String, User> users = new HashMap<>();
        // Both "users" and "comments" are required, and getJSONArray throws JSONException if
        // either is absent.
        JSONArray userJsonArray = json.getJSONArray("users");
        for (int i = 0; i < userJsonArray.length(); i++)
        {
            User user = new User(userJsonArray.getJSONObject(i));
            // A later user with the same id replaces the earlier one in the map.
            users.put(user.getId().toString(), user);
        }

        comments = new ArrayList<>();
        JSONArray commentArray = json.getJSONArray("comments");
        for (int i = 0; i < commentArray.length(); i++)
        {
            Comment comment = new Comment(commentArray.getJSONObject(i), users);
            comments.add(comment);
        }
    }
}
