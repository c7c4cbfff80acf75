/*
 * Holds a general list of help articles and two topic lists, gifting and privacy, filled from a
 * response, and answers a topic lookup with fallbacks. getArticles returns the topic's own list
 * when it is non-empty, otherwise the general list, and the built-in defaultArticles when the
 * general list is empty too. Before any parse every list is empty, so every lookup returns the
 * defaults.
 */
package com.rendania.client.model.results;

import com.rendania.client.model.Article;
import com.rendania.frame.model.PushdModel;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpArticlesResult extends PushdModel {

    /**
     * Public because callers pass these as the path argument to getArticles; they are also the
     * keys read inside the "contextual_articles" object.
     */
    public static final String JSON_KEY_GIFTING = "gifting";
    public static final String JSON_KEY_PRIVACY = "privacy";

    private static final String JSON_KEY_CONTEXTUAL_ARTICLES = "contextual_articles";
    private static final String JSON_KEY_ARTICLES = "articles";

    private final List<Article> articles;
    private final List<Article> giftingArticles;
    private final List<Article> privacyArticles;

    /**
     * Static and shared by every instance; getArticles returns this list itself, so a caller that
     * changes it changes the fallback for all instances.
     */
    public static List<Article> defaultArticles = new ArrayList<Article>() {
        {
            add(new Article("Adding Photos", "https://photo-vendor.example/help/support/adding-photos"));
            add(new Article("Editing Photos", "https://photo-vendor.example/help/support/editing-photos"));
            add(new Article("Removing Photos", "https://photo-vendor.example/help/support/removing-photos"));
            add(new Article("WiFi Troubleshooting Tips", "https://photo-vendor.example/help/support/wifi-troubleshooting-tips"));
            add(new Article("Changing WiFi Networks", "https://photo-vendor.example/help/support/changing-wifi-networks"));
            add(new Article("Sending and Receiving Frame Invites", "https://photo-vendor.example/help/support/sending-and-receiving-frame-invites"));
            add(new Article("Touch bar", "https://photo-vendor.example/help/support/touchbar"));
            add(new Article("Setting a Timed Slideshow Interval", "https://photo-vendor.example/help/support/setting-a-timed-slideshow-interval"));
            add(new Article("Display On / Off Schedule", "https://photo-vendor.example/help/support/display-on-off-schedule"));
            add(new Article("Photo Access and Privacy", "https://photo-vendor.example/help/photo-access-and-privacy"));
            add(new Article("Resetting Your Frame", "https://photo-vendor.example/help/support/resetting-your-frame"));
        }
    };

    {
        // The lists are final and made once per instance, so parse clears and refills them in
        // place. A list handed out by an earlier getArticles call shows the new content after a
        // reparse.
        articles = new ArrayList<>();
        giftingArticles = new ArrayList<>();
        privacyArticles = new ArrayList<>();
    }

    /**
     * Example: path "gifting" with an empty gifting list and three general articles returns the
     * three general ones. Any other path, including null, skips the topic checks, because the
     * constant is the receiver of equals.
     */
    public List<Article> getArticles(String path) {


        if(JSON_KEY_GIFTING.equals(path)) {
            if (!giftingArticles.isEmpty()) {
                return giftingArticles;
            }
        } else if (JSON_KEY_PRIVACY.equals(path)) {
            if (!privacyArticles.isEmpty()) {
                return privacyArticles;
            }
        }

        if (articles.isEmpty()) {
            return defaultArticles;
        }

        return articles;

    }

    @Override
    public String getJSONRootName()
    {
        return null;
    }

    @Override
    public void parse(final JSONObject json) throws MalformedURLException, JSONException {
        // The base class parses the same object before the article lists are rebuilt.
        super.parse(json);

        // The general list is cleared before "articles" is read, so a response without that array
        // throws with the general list empty while both topic lists still hold their earlier
        // content.
        articles.clear();

        final JSONArray articlesArray = json.getJSONArray(JSON_KEY_ARTICLES);
        for (int i = 0; i < articlesArray.length(); ++i) {
            JSONObject articleJSON = articlesArray.getJSONObject(i);
            Article article = new Article(articleJSON);
            this.articles.add(article);
        }

        giftingArticles.clear();
        privacyArticles.clear();
        // "contextual_articles" and each topic inside it are optional; an absent topic leaves its
        // list empty, so getArticles falls back to the general list.
        if(json.has(JSON_KEY_CONTEXTUAL_ARTICLES)) {
            JSONObject contextualArticles = json.getJSONObject(JSON_KEY_CONTEXTUAL_ARTICLES);

            if (contextualArticles.has(JSON_KEY_GIFTING)) {
                final JSONArray eachGiftingArticle = contextualArticles.getJSONArray(JSON_KEY_GIFTING);
                for (int i = 0; i < eachGiftingArticle.length(); ++i) {
                    this.giftingArticles.add(new Article(eachGiftingArticle.getJSONObject(i)));
                }
            }

            if (contextualArticles.has(JSON_KEY_PRIVACY)) {
                final JSONArray eachPrivacyArticle = contextualArticles.getJSONArray(JSON_KEY_PRIVACY);
                for (int i = 0; i < eachPrivacyArticle.length(); ++i) {
                    this.privacyArticles.add(new Article(eachPrivacyArticle.getJSONObject(i)));
                }
            }
        }
    }
}
