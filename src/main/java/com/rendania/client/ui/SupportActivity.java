/*
 * Lists help articles handed over in the launching Intent, with a "Popular Articles" header
 * decoration and a help center button as the last row. Each static starter copies an article list
 * into the Intent under one extra key and opens the screen with a slide-up animation. initContent
 * reads that list back and gives it to ArticleAdapter. Article rows and the footer button both
 * record a "Support: HelpCenterClicked" analytics event with the URL, then open it through
 * IntentUtil. The toolbar menu item sends a support email, and finish plays a slide-down exit.
 */
package com.rendania.client.ui;


import com.rendania.client.R;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Article;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.AppButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.HeaderDecoration;
import androidx.core.app.ActivityOptionsCompat;

public class SupportActivity extends AuraActivity {

    /**
     * Row for one article; url is kept from the last bind so the click handler can open it.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String url;
        public TextView titleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title_view);
            itemView.setOnClickListener(this);
        }

        public void bind(Article article) {
            titleView.setText(article.getTitle());
            url = article.getUrl();
        }

        @Override
        public void onClick(View view) {
            // Null before any bind or when the article had no URL; such clicks neither track nor
            // navigate.
            if (url == null) {
                return;
            }

            // Analytics
            HashMap<String, Object> properties = new HashMap<String, Object>() {{
                // The double-brace map is an anonymous HashMap subclass whose initializer puts the
                // URL as its only property.
                put(ClientAnalytics.KEY_STRING_URL, url);
            }};
            ClientAnalytics.getInstance().track("Support: HelpCenterClicked", properties);

            IntentUtil.openHelpUrl(SupportActivity.this, url);
        }
    }

    public class HelpButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Read once from string resources when the holder is built, so every footer click tracks
         * and opens the same URL.
         */
        public final String helpCenterUrl;

        public HelpButtonHolder(AppButton itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            helpCenterUrl = itemView.getResources().getString(R.string.support_help_center_url);
        }

        @Override
        public void onClick(View v) {
            // Analytics
            HashMap<String, Object> properties = new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_URL, helpCenterUrl);
            }};
            ClientAnalytics.getInstance().track("Support: HelpCenterClicked", properties);

            IntentUtil.openHelpUrl(SupportActivity.this, helpCenterUrl);
        }
    }

    /**
     * Shows every article followed by one footer. For 3 articles getItemCount is 4: positions 0 to
     * 2 bind articles and position 3 is the help center button.
     */
    public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final int TYPE_ARTICLE = 1;
        public final int TYPE_FOOTER = 2;
        public List<Article> articles;

        public ArticleAdapter(List<Article> articles) {
            this.articles = articles;
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, so an empty list still shows the button alone.
            return articles.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders need no binding. Only article holders reach articles.get, and
            // getItemViewType gives them positions below the list size.
            if (holder instanceof ArticleViewHolder) {
                Article article = articles.get(position);
                ((ArticleViewHolder) holder).bind(article);
                return;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any view type other than TYPE_FOOTER gets an article row.
            if (viewType == TYPE_FOOTER) {
                // The footer button is built in code at full width rather than inflated from a
                // layout.
                AppButton button = new AppButton(viewGroup.getContext());
                button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                button.setText(R.string.support_help_center_button);
                return new HelpButtonHolder(button);
            } else {
                final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                final View listItem = inflater.inflate(R.layout.item_support_article, viewGroup, false);

                return new ArticleViewHolder(listItem);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the footer, which relies on getItemCount adding exactly
            // one row.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ARTICLE;
            }
        }
    }

    /**
     * Extra key shared by the three starters and initContent.
     */
    private static final String EXTRA_SERIALIZABLE_HELP_ARTICLES = "EXTRA_SERIALIZABLE_HELP_ARTICLES";

    public static void startWithAllArticles(FragmentActivity context) {
        Intent intent;
        ClientData clientData = ClientData.getInstance();
        // Passes null to getHelpArticles, where startWithSearch passes the search text. The list
        // is copied because putParcelableArrayListExtra requires an ArrayList.
        List<Article> articles = clientData.getHelpArticles(null);
        intent = new Intent(context, SupportActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SERIALIZABLE_HELP_ARTICLES, new ArrayList<>(articles));
        // Slide-in animations on opening; finish applies the exit pair.
        context.startActivity(intent,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_up, R.anim.slide_in_down).toBundle());
    }

    public static void startWithSearch(FragmentActivity context, String searchString) {
        Intent intent;
        ClientData clientData = ClientData.getInstance();
        List<Article> articles = clientData.getHelpArticles(searchString);
        intent = new Intent(context, SupportActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SERIALIZABLE_HELP_ARTICLES, new ArrayList<>(articles));
        context.startActivity(intent,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_up, R.anim.slide_in_down).toBundle());
    }

    /**
     * Uses the caller's list without asking ClientData, still copying it into an ArrayList for the
     * extra.
     */
    public static void startWithArticles(FragmentActivity context, List<Article> articles) {
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SERIALIZABLE_HELP_ARTICLES, new ArrayList<>(articles));
        context.startActivity(intent,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_up, R.anim.slide_in_down).toBundle());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that it sets the transition for this closing.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_menu, menu);
        // On the help screen itself the item writes to support.
        menu.findItem(R.id.support).setTitle(R.string.contact_support);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the support item is handled here; any other item, such as the up arrow, goes to the
        // superclass.
        if (item.getItemId() == R.id.support) {
            IntentUtil.sendSupportEmail(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_support);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_support));
        // getSupportActionBar can return null, so the up arrow is only configured when the toolbar
        // was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vd_back);
        }

        // Get articles
        Intent intent = getIntent();
        // Reads back the list the starter put in; the adapter holds this same list.
        List<Article> articles = intent.getParcelableArrayListExtra(EXTRA_SERIALIZABLE_HELP_ARTICLES);
        ArticleAdapter articleAdapter = new ArticleAdapter(articles);
        RecyclerView recyclerView = findViewById(R.id.list_help);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(articleAdapter);

        // The decoration draws in pixels; the sizes here are sp and dp.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Text size uses scaledDensity so it follows the user's font scale, while paddings and
        // spacing use density. At density 2.0, 16 dp of padding becomes 32 pixels.
        float dp = metrics.density;
        HeaderDecoration.Builder headerDecoration = new HeaderDecoration.Builder("Popular Articles")
                .textColor(ColorUtils.getColor(this, R.color.c_pinkDarkInfo))
                .textSize(16.0F * metrics.scaledDensity)
                .paddingStart(16.0F * dp)
                .lineSpacing(14.0F * dp)
                .paddingEnd(16.0F * dp)
                .typeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                .alignment(Layout.Alignment.ALIGN_NORMAL);
        recyclerView.addItemDecoration(headerDecoration.build());
    }
}
