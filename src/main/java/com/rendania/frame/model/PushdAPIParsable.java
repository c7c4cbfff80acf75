package com.rendania.frame.model;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implemented by objects with a parse method.
 */
public interface PushdAPIParsable {

    /**
     * Parse any attributes from a JSONObject and store them in the parseabe object instance
     * @param jsonObject The object used to parse
     */
    void parse(JSONObject jsonObject) throws MalformedURLException, JSONException, ParseException;
}
