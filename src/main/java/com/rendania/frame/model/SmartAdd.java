/*
 * Holds the auto-add settings for one frame: a list of rules, each pairing an action string with a
 * list of person UUIDs, plus the frame id, an auto-add flag, a rules version and a creation time.
 * An instance is filled either by parse, which reads a JSON object that may be wrapped under
 * "smart_add" and builds each SmartAddRule from its own JSON object, or by the constructor that
 * seeds one rule directly. The rule list is then edited in place by addOrUpdateRule,
 * removeIncludedPerson and clearRules. getRulesJson turns the current list back into a JSON array
 * of action and people_ids objects, and getIncludedPeopleIds merges the people of every
 * include_people rule.
 */
package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class SmartAdd extends PushdModel implements Serializable {
    private static final long serialVersionUID = 20151120L;

    /**
     * The only action value that getIncludedPeopleIds and removeIncludedPerson act on.
     */
    public static final String ACTION_INCLUDE_PEOPLE = "include_people";

    @SerializedName("rules_version")
    private String rulesVersion;

    @SerializedName("frame_id")
    private UUID frameId;

    @SerializedName("auto_add")
    private boolean autoAdd;

    @SerializedName("created_at")
    private Date createdAt;

    /**
     * Stays null until a constructor, parse, addOrUpdateRule or clearRules assigns a list, so
     * every reader checks for null first.
     */
    @SerializedName("rules")
    private List<SmartAddRule> smartAddRules;

    public SmartAdd() {
    }

    public SmartAdd(JSONObject smartAddJson) throws MalformedURLException, JSONException {
        parse(smartAddJson);
    }

    /**
     * Builds a new settings object with exactly one rule; createdAt stays null because only parse
     * sets it.
     */
    public SmartAdd(String action, List<UUID> peopleIds, UUID frameId, boolean autoAdd) {
        smartAddRules = new ArrayList<>();
        smartAddRules.add(new SmartAddRule(action, peopleIds));
        this.frameId = frameId;
        this.autoAdd = autoAdd;
        rulesVersion = "1";
    }

    // region - Other Methods

    public void addOrUpdateRule(String action, List<UUID> peopleIds) {
        if (smartAddRules == null) {
            smartAddRules = new ArrayList<>();
        }
        boolean found = false;
        for (SmartAddRule rule : smartAddRules) {
            // Only the first rule with this action is updated, and its people list is replaced as
            // a whole rather than merged.
            if (action.equals(rule.action)) {
                rule.peopleIds = peopleIds;
                found = true;
                break;
            }
        }
        if (!found) {
            smartAddRules.add(new SmartAddRule(action, peopleIds));
        }
    }

    public void clearRules() {
        smartAddRules = new ArrayList<>();
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public UUID getFrameId() {
        return frameId;
    }

    /**
     * Returns a new set on each call, so duplicates collapse: rules holding [a, b] and [b, c] give
     * {a, b, c}; a null rule list gives an empty set.
     */
    public Set<UUID> getIncludedPeopleIds() {
        Set<UUID> allPersonIds;
        if (smartAddRules == null) {
            allPersonIds = new HashSet<>();
        } else {
            allPersonIds = new HashSet<>();
            for (SmartAddRule rule : smartAddRules) {
                if (rule.getAction().equals(ACTION_INCLUDE_PEOPLE)) {
                    allPersonIds.addAll(rule.getPeopleIds());
                }
            }
        }
        return allPersonIds;
    }

    @Override
    public String getJSONRootName() {
        return "smart_add";
    }

    public JSONArray getRulesJson() throws JSONException {
        JSONArray smartAddRulesJson = new JSONArray();
        // A null rule list is written as an empty array.
        if (smartAddRules == null) {
            return smartAddRulesJson;
        }

        for (SmartAddRule rule : smartAddRules) {
            JSONObject jsonRule = new JSONObject();
            jsonRule.put("action", rule.action);
            JSONArray uuids = new JSONArray();
            for (UUID personId : rule.peopleIds) {
                uuids.put(personId);
            }
            jsonRule.put("people_ids", uuids);
            smartAddRulesJson.put(jsonRule);
        }

        return smartAddRulesJson;
    }

    public String getRulesVersion() {
        return rulesVersion;
    }

    public List<SmartAddRule> getSmartAddRules() {
        return smartAddRules;
    }

    public boolean isAutoAdd() {
        return autoAdd;
    }

    @Override
    public void parse(JSONObject smartAddJson) throws MalformedURLException, JSONException {
        super.parse(smartAddJson);

        // Accepts both the wrapped form {"smart_add": {...}} and the bare object.
        if (smartAddJson.has(getJSONRootName())) {
            smartAddJson = smartAddJson.getJSONObject(getJSONRootName());
        }

        try {
            // A missing "rules" key throws here before the new list is assigned, so earlier rules
            // are kept. A bad entry or UUID throws inside the loop, leaving only the rules read
            // before it. Either way the error is logged, and the fields below are still read.
            JSONArray jsonRules = smartAddJson.getJSONArray("rules");
            smartAddRules = new ArrayList<>();
            for (int i = 0; i < jsonRules.length(); ++i) {
                smartAddRules.add(new SmartAddRule(jsonRules.getJSONObject(i)));
            }
        }
        catch (JSONException | IllegalArgumentException exception) {
            AppLog.verboseThrowable(LOG_TAG, "error getting action or people for rules", exception);
        }

        rulesVersion = optString(smartAddJson, "rules_version");
        autoAdd = smartAddJson.optBoolean("auto_add");
        frameId = optUUID(smartAddJson, "frame_id");
        createdAt = parseDate(smartAddJson, "created_at");
    }

    public void removeIncludedPerson(UUID personId) {
        if (smartAddRules == null) {
            return;
        }

        // Stops after the first include_people rule that actually contained the person, so only
        // one occurrence is removed.
        for (SmartAddRule rule : smartAddRules) {
            if (rule.getAction().equals(ACTION_INCLUDE_PEOPLE)) {
                if (rule.peopleIds.remove(personId)) {
                    break;
                }
            }
        }
    }

    // endregion

    private static final String LOG_TAG = SmartAdd.class.getSimpleName();

    public static class SmartAddRule extends PushdModel implements Serializable {
        private static final long serialVersionUID = 20151120L;

        @SerializedName("action")
        private String action;

        @SerializedName("people_ids")
        private List<UUID> peopleIds;

        public SmartAddRule(JSONObject smartAddRuleJson) throws JSONException {
            parse(smartAddRuleJson);
        }

        public SmartAddRule(String action, List<UUID> peopleIds) {
            this.action = action;
            this.peopleIds = peopleIds;
        }

        public String getAction() {
            return action;
        }

        @Override
        public String getJSONRootName() {
            // Returns null, so parse below passes null as the wrapper key and reads the rule's
            // fields from the object as given.
            return null;
        }

        public List<UUID> getPeopleIds() {
            return peopleIds;
        }

        @Override
        public void parse(JSONObject smartAddRuleJson) throws JSONException {
            if (smartAddRuleJson.has(getJSONRootName())) {
                smartAddRuleJson = smartAddRuleJson.getJSONObject(getJSONRootName());
            }

            action = optString(smartAddRuleJson, "action");
            peopleIds = new ArrayList<>();
            // Unlike "action", "people_ids" is required: a missing key throws JSONException, and a
            // string that is not a UUID throws IllegalArgumentException. SmartAdd.parse catches
            // both.
            JSONArray uuids = smartAddRuleJson.getJSONArray("people_ids");
            for (int i = 0; i < uuids.length(); ++i) {
                peopleIds.add(UUID.fromString(uuids.getString(i)));
            }
        }
    }
}
