/*
 * Displays a suggestion count next to a user's avatar. bindUser must come before setSuggestion,
 * because setSuggestion reads the stored user for the avatar and the suggestion's size for two
 * plural strings.
 */
package com.rendania.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.frame.model.User;

import unnamed.SuggestionFinder;

public class NetworkSuggestionView extends LinearLayout {


    private AvatarThumbnailView avatar;
    private TextView primaryText;
    private TextView secondaryText;

    private User user;
    private String networkKey;
    private SuggestionFinder.Suggestion2 suggestion;


    public NetworkSuggestionView(Context context) {
        super(context);
        initLayout();

    }

    public NetworkSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();

    }

    public NetworkSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();

    }


    private void initLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.network_suggestion_view, this, true);
        primaryText = findViewById(R.id.primary_text);
        secondaryText = findViewById(R.id.secondary_text);
        avatar = findViewById(R.id.avatar_thumbers);
    }

    public void bindUser(User u, String k){
        user = u;
        networkKey = k;
    }

    public void setSuggestion(SuggestionFinder.Suggestion2 suggestion){
        this.suggestion = suggestion;
        // A null suggestion is stored but leaves the avatar and texts as they were.
        if (this.suggestion == null){
            return;
        }
        avatar.setUser(user);

        // The size both picks the plural form and fills the primary string's format argument; the
        // secondary string uses it only to choose the form, so a size of 1 and a size of 3 select
        // different wording.
        primaryText.setText(getResources().getQuantityString(R.plurals.suggestion_primary_text,
                                                        suggestion.size(), suggestion.size()));
        secondaryText.setText(getResources().getQuantityString(R.plurals.suggestion_secondary_text,
                                                        suggestion.size()));

    }

    /**
     * Returns the last suggestion set, including null.
     */
    public SuggestionFinder.Suggestion2 getSuggestion() { return suggestion; }
}
