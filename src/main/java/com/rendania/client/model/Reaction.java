/*
 * Holds one reaction parsed from JSON, or created locally from a type and a user. The type string
 * is kept as sent, and the nested ReactionType enum maps it to string resources and an animation
 * resource for display. Each call to getReactionType resolves the type through fromString, which
 * falls back to THANKS for unknown values.
 */
package com.rendania.client.model;

import com.rendania.client.R;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Reaction extends PushdModel implements Serializable {

    private static final long serialVersionUID = 20151120L;

    /**
     * Each constant pairs the server's type string with a label resource, a label resource for the
     * selected state, and a raw animation resource.
     */
    public enum ReactionType {
        THANKS("thanks", R.string.reactions_text_thanks, R.string.reactions_selected_text_thanks, R.raw.attending),
        LOVE("love", R.string.reactions_text_love, R.string.reactions_selected_text_love, R.raw.animated_heart),
        THERE_IN_SPIRIT("be_there_in_spirit", R.string.reactions_text_be_there_in_spirit, R.string.reactions_selected_text_be_there_in_spirit, R.raw.light_electric_candle),
        WELL_WISHES("make_a_wish", R.string.reactions_text_make_a_wish, R.string.reactions_selected_text_make_a_wish, R.raw.button_2),
        HUGS_KISSES("hugs_and_kisses", R.string.reactions_text_hugs_kisses, R.string.reactions_selected_text_hugs_kisses, R.raw.heart),
        FAMILY_HUGS("family_hugs", R.string.reactions_text_family_hugs, R.string.reactions_selected_text_family_hugs, R.raw.happy_couple_with_baby),
        WELCOME("welcome", R.string.reactions_text_welcome, R.string.reactions_selected_text_welcome, R.raw.welcome);

        public final String reactionType;
        public final int textRes;
        public int selectedTextRes;
        public final int anim;

        ReactionType(String reactionType, int textRes, int selectedTextRes, int anim) {
            this.reactionType = reactionType;
            this.textRes = textRes;
            this.selectedTextRes = selectedTextRes;
            this.anim = anim;
        }

        /**
         * Searches the constants in declaration order for an exact, case-sensitive match. A null
         * or unknown string matches none of them, triggers AppLog.assertFail and then returns
         * THANKS, so a reaction with type "wave" displays as THANKS.
         */
        public static ReactionType fromString(String str) {
            for (ReactionType type : ReactionType.values()) {
                if (type.reactionType.equals(str)) {
                    return type;
                }
            }

            // fall back to THANKS for unknown types
            AppLog.assertFail("ReactionType fromString did not match on str - " + str);
            return ReactionType.THANKS;
        }
    }

    private String type;
    private User user;
    private Date createdAt;
    private String formattedText;
    private String plainText;

    public Reaction() {
    }

    /**
     * Builds a reaction on the client, with createdAt set to the current time; the formatted and
     * plain texts stay null.
     */
    public Reaction(String type, User user) {
        this.type = type;
        this.user = user;
        this.createdAt = new Date();
    }

    public Reaction(JSONObject json) throws MalformedURLException, JSONException {
        parse(json);
    }

    @Override
    public String getJSONRootName() {
        return "reaction";
    }

    public String getFormattedText() {
        return this.formattedText;
    }

    /**
     * Resolved again on each call, so a type the enum does not know shows as THANKS while getType
     * still returns the raw string.
     */
    public ReactionType getReactionType() {
        return ReactionType.fromString(this.type);
    }

    public String getType() {
        return this.type;
    }

    public User getUser() {
        return this.user;
    }

    @Override
    public void parse(JSONObject json) throws MalformedURLException, JSONException {
        super.parse(json);

        // Accepts both {"reaction": {...}} and the bare object.
        if (json.has(getJSONRootName())) {
            json = json.getJSONObject(getJSONRootName());
        }

        // getString throws JSONException when "type" is missing, so a reaction cannot be parsed
        // without one.
        this.type = json.getString("type");
        this.createdAt = PushdModel.parseDate(json, "created_at");

        // The user stays null when "user" is absent or explicitly null.
        if (!json.isNull("user")) {
            this.user = new User(json.getJSONObject("user"));
        }

        this.formattedText = PushdModel.optString(json, "formatted_text");
        this.plainText = PushdModel.optString(json, "plain_text");
    }

    @Override
    public String toString() {
        return "Reaction{" +
                "type='" + type + '\'' +
                ", mUserId=" + mUserId +
                '}';
    }
}
