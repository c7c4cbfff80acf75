/*
 * Holds a logging permission flag and a URL string, either supplied directly or parsed from the
 * ok_to_log and presigned_url keys of a JSON object.
 */
package com.rendania.frame.model;

import org.json.JSONObject;

public class LogPreflight extends PushdModel {
    private Boolean okToLog;
    private String presignedUrl;

    private static final String JSON_OK_TO_LOG = "ok_to_log";
    private static final String JSON_PRESIGNED_URL = "presigned_url";

    public LogPreflight() {
    }

    public LogPreflight(Boolean okToLog, String presignedUrl) {
        this.okToLog = okToLog;
        this.presignedUrl = presignedUrl;
    }

    public LogPreflight(JSONObject json) {
        parse(json);
    }

    public Boolean getOKToLog() { return okToLog; }
    public String getPresignedUrl() { return presignedUrl; }

    @Override
    public void parse(JSONObject json) {
        // optBoolean gives false for an absent key, so okToLog is non-null after parsing, whereas
        // the no-arg constructor leaves it null.
        okToLog = json.optBoolean(JSON_OK_TO_LOG);
        presignedUrl = json.optString(JSON_PRESIGNED_URL);
    }

    @Override
    public String getJSONRootName() {
        return null;
    }
}
