/*
 * Models a promotion message. The public constructor parses JSON that is either wrapped under
 * "promo" or bare into eight string fields, each read with an empty-string default. defaultPromo
 * instead builds a local fallback from Android string resources. There it uses the campaign name
 * "default" and a fixed link.
 */
package com.rendania.client.model.results;

import android.content.Context;

import com.rendania.client.R;
import com.rendania.frame.model.PushdModel;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class Promo extends PushdModel {
    private static final String JSON_ROOT_NAME = "promo";
    private static final String JSON_KEY_WHY = "why";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_DESCRIPTION_HTML = "description_html";
    private static final String JSON_KEY_DESCRIPTION_PLAINTEXT = "description_plaintext";
    private static final String JSON_KEY_PROMPT = "prompt";
    private static final String JSON_KEY_CAMPAIGN_NAME = "campaign_name";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_CTA = "cta";

    private String why;
    private String title;
    private String descriptionHTML;
    private String descriptionPlainText;
    private String prompt;
    private String campaignName;
    private String cta;
    private String url;

    /**
     * The object is filled entirely by parse during construction.
     */
    public Promo(JSONObject json) throws MalformedURLException, JSONException {
        this.parse(json);
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCta() {
        return cta;
    }

    public String getDescriptionHTML() {
        return descriptionHTML;
    }

    public String getDescriptionPlainText() {
        return descriptionPlainText;
    }

    @Override
    public String getJSONRootName() {
        return JSON_ROOT_NAME;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWhy() {
        return why;
    }

    @Override
    public void parse(final JSONObject json) throws MalformedURLException, JSONException {
        super.parse(json);

        JSONObject jsonObj = json;
        // Unwraps the "promo" object when present, so both response shapes give the same fields.
        if (jsonObj.has(getJSONRootName())) {
            jsonObj = jsonObj.getJSONObject(getJSONRootName());
        }

        // Each key is read through PushdModel.optString with "" as its third argument.
        this.why = PushdModel.optString(jsonObj, JSON_KEY_WHY, "");
        this.title = PushdModel.optString(jsonObj, JSON_KEY_TITLE, "");
        this.descriptionHTML = PushdModel.optString(jsonObj, JSON_KEY_DESCRIPTION_HTML, "");
        this.descriptionPlainText = PushdModel.optString(jsonObj, JSON_KEY_DESCRIPTION_PLAINTEXT, "");
        this.prompt = PushdModel.optString(jsonObj, JSON_KEY_PROMPT, "");
        this.campaignName = PushdModel.optString(jsonObj, JSON_KEY_CAMPAIGN_NAME, "");
        this.url = PushdModel.optString(jsonObj, JSON_KEY_URL, "");
        this.cta = PushdModel.optString(jsonObj, JSON_KEY_CTA, "");
    }

    /**
     * Needs a Context only to read string resources. The result is built without parse, so only
     * the fields the private constructor sets have values.
     */
    public static Promo defaultPromo(Context context) {
        return new Promo(context);
    }

    private Promo(Context context) {
        this.why = "";
        // Title, plain-text description and call-to-action come from resources; why, the HTML
        // description and the prompt stay empty.
        this.title = context.getString(R.string.promo_default_title);
        this.descriptionHTML = "";
        this.descriptionPlainText = context.getString(R.string.promo_default_description);
        this.prompt = "";
        this.campaignName = "default";
        this.cta = context.getString(R.string.continue_);
        this.url = "https://photo-vendor.example/?utm_source=vendor_app&utm_medium=new_frame&utm_campaign=default#explore-frames";
    }
}
