/*
 * Builds a card with a title line, a secondary summary line, a grid of asset thumbnails, a loading
 * mask and an optional overflow action. The fields title, count, numberOfFrames, summaryEnabled
 * and error hold the label state, and each label setter stores its value and then calls
 * refreshLabels to rebuild both text views from those fields. The list setters and the lifecycle
 * calls pass straight through to the AssetGridView found during init. After XML inflation,
 * onFinishInflate moves the card's direct children, except the touch mask, into the shadow
 * container.
 */
package com.rendania.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Face;
import com.rendania.frame.model.Playlist;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.RequestManager;

public class AssetCardView extends FrameLayout {

    /**
     * Frame count for the summary, or null when it is absent; setNumberOfFrames also stores zero
     * as null.
     */
    public Integer numberOfFrames;
    /**
     * Item count shown next to the title or in the subtitle; null means no count is shown.
     */
    public Integer count;
    public String title;
    public boolean error;
    /**
     * While true and a count or frame count is present, refreshLabels uses the two-line layout;
     * otherwise it merges the count into the title.
     */
    public boolean summaryEnabled = true;
    public boolean overflowEnabled;
    public AssetGridView assetGrid;

    public AssetCardView(Context context) {
        super(context);
        this.init(context, null);
    }

    public AssetCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public AssetCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Inflation must come first: applyAttributes ends in setTitle, and refreshLabels then
        // looks up the label views that this layout supplies.
        LayoutInflater.from(context).inflate(R.layout.view_asset_card, this, true);

        this.applyAttributes(attrs);

        this.assetGrid = (AssetGridView) this.findViewById(R.id.asset_grid_view);

        // Starts with the loading mask hidden; setLoading shows it again.
        this.setNotLoading();
    }

    /**
     * With no XML attributes, title stays null, but setTitle still runs so the labels are laid out
     * once at construction.
     */
    public final void applyAttributes(AttributeSet attrs) {
        String title = null;

        if (attrs != null) {
            TypedArray a = this.getContext()
                    .getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.AssetCardView, 0, 0);

            try {
                // Index 0 of the AssetCardView styleable is the card title; recycle in the finally
                // block releases the array even if reading throws.
                title = a.getString(0);
            } finally {
                a.recycle();
            }
        }

        this.setTitle(title);
    }

    public void bindLifecycle(Lifecycle owner) {
        this.assetGrid.bindLifecycle(owner);
    }

    public final void refreshLabels() {
        TextView title = this.findViewById(R.id.asset_card_view_label_primary);
        TextView subtitle = this.findViewById(R.id.asset_card_view_label_secondary);

        // Example for the single-line case: title "Photos" and count 1234 give "Photos 1,234" in a
        // locale that groups thousands. The count part gets the accent colour. With a null title,
        // " 1234" is trimmed to "1,234". With no count, only the trimmed title remains and no span
        // is added.
        if (!this.summaryEnabled || (this.count == null && this.numberOfFrames == null)) {
            subtitle.setVisibility(View.GONE);

            // Title followed by the highlighted count, if any.
            String countString = this.count == null ? "" : NumberFormat.getInstance().format(this.count);
            String sourceText = ((this.title != null ? this.title : "") + " " + countString).trim();

            SpannableString countText = new SpannableString(sourceText);

            if (!countString.isEmpty()) {
                // The span runs from where the formatted count first appears to the end of the
                // text, so only the trailing number is coloured.
                countText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this.getContext(), R.color.icon_accent)), sourceText.indexOf(countString), sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            title.setText(countText);
        } else {
            if (this.title == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(this.title);
            }

            subtitle.setVisibility(View.VISIBLE);

            // Three subtitle cases: frames only uses the frames plural, count only uses an
            // HTML-formatted count string, and both combine the two plurals. For example, frames 2
            // and count 3 pass "2 frames"-style and "3"-style plural texts into
            // asset_card_frames_and_count.
            if (this.count == null && this.numberOfFrames != null) {
                String framesString = this.getResources()
                        .getQuantityString(R.plurals.playlist_frames_count, this.numberOfFrames, this.numberOfFrames);

                subtitle.setText(framesString);
            } else if (this.numberOfFrames == null) {
                subtitle.setText(Html.fromHtml(this.getResources().getString(R.string.asset_card_count, this.count)));
            } else {
                String countString = this.getResources()
                        .getQuantityString(R.plurals.playlist_count, this.count, this.count);

                String framesString = this.getResources()
                        .getQuantityString(R.plurals.playlist_frames_count, this.numberOfFrames, this.numberOfFrames);

                subtitle.setText(this.getResources().getString(R.string.asset_card_frames_and_count, framesString, countString));
            }
        }

        // The error icon is added or cleared only while the title is visible; a hidden title keeps
        // whatever compound drawables it already had.
        if (title.getVisibility() == View.VISIBLE) {
            if (this.error) {
                Drawable drawable = ColorUtils.getDrawable(this.getContext(), 2131231264);

                // 8dp converted to pixels. At a density of 2.0 this is 16px, so the icon is
                // 32×32px with a 16px gap before the text. setCompoundDrawables uses the
                // drawable's own bounds, which is why they are set explicitly.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this.getResources().getDisplayMetrics());
                drawable.setBounds(0, 0, padding * 2, padding * 2);
                drawable = DrawableCompat.wrap(drawable);

                DrawableCompat.setTint(drawable, ColorUtils.getColor(this.getContext(), R.color.logout_positive));

                title.setCompoundDrawables(drawable, null, null, null);
                title.setCompoundDrawablePadding(padding);
            } else {
                title.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * When actions are shown, a disabled overflow button becomes INVISIBLE, so it keeps its space
     * in the row. Hiding the actions sets the button to GONE.
     */
    public void setActionsVisible(boolean actionsVisible) {
        this.findViewById(R.id.asset_card_actions).setVisibility(actionsVisible ? View.VISIBLE : View.GONE);
        View overflowButton = this.findViewById(R.id.asset_card_view_overflow);

        if (actionsVisible) {
            if (this.overflowEnabled) {
                overflowButton.setVisibility(View.VISIBLE);
            } else {
                overflowButton.setVisibility(INVISIBLE);
            }
        } else {
            overflowButton.setVisibility(View.GONE);
        }
    }

    public void unbindLifecycle(Lifecycle owner) {
        this.assetGrid.unbindLifecycle(owner);
    }

    public void showSummary() {
        this.summaryEnabled = true;
        this.refreshLabels();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The shadow container is looked up by id among the card's current descendants, so it must
        // already exist when inflation finishes.
        ViewGroup shadow = this.findViewById(R.id.asset_card_view_shadow);

        // Move every child except the touch mask into the shadow container.
        List<View> remove = new ArrayList<>();

        // Children are collected first and moved afterwards, because removing them inside the
        // index loop would shift later children down and skip some.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i).getId() != R.id.asset_card_view_touch_mask) {
                remove.add(this.getChildAt(i));
            }
        }

        for (View view : remove) {
            this.removeView(view);
            shadow.addView(view);
        }
    }

    public void setAssets(List<Asset> assets, RequestManager loader) {
        this.assetGrid.setDisplayableAssets(assets, loader);
    }

    public void setCount(Integer count) {
        this.count = count;
        this.refreshLabels();
    }

    public void setDisplayableAssets(List<? extends DisplayableAsset> playlists, RequestManager loader) {
        this.assetGrid.setDisplayableAssets(playlists, loader);
    }

    public void setError(boolean error) {
        this.error = error;
        this.refreshLabels();
    }

    public void setFaces(List<Face> faces, RequestManager loader) {
        this.assetGrid.setFaces(faces, loader);
    }

    /**
     * If the grid already holds items, the call does nothing, so the mask never covers content
     * that is already loaded.
     */
    public void setLoading(String label) {
        if (this.assetGrid.getItemCount() > 0) {
            return;
        }

        View loadingMask = this.findViewById(R.id.asset_card_view_loading_mask);
        TextView loadingText = (TextView) this.findViewById(R.id.asset_card_view_loading_text);
        View loadingDivider = this.findViewById(R.id.asset_card_view_loading_divider);

        loadingMask.setVisibility(View.VISIBLE);

        // The cast requires the mask's parent in the card layout to be a RelativeLayout.
        RelativeLayout.LayoutParams loadingLayoutParams = (RelativeLayout.LayoutParams) loadingMask.getLayoutParams();

        loadingDivider.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);

        // Dropping the BELOW rule detaches the mask from whatever sibling it was placed under.
        loadingLayoutParams.removeRule(RelativeLayout.BELOW);

        // A null or empty label hides the loading text but leaves the mask and divider visible.
        if (label == null || label.isEmpty()) {
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(label);
        }
    }

    public void setNotLoading() {
        View loadingMask = this.findViewById(R.id.asset_card_view_loading_mask);

        loadingMask.setVisibility(View.GONE);
    }

    public void setNumberOfFrames(Integer numberOfFrames) {
        // Zero is stored as null, so the subtitle never reads as zero frames. The call also turns
        // the summary back on.
        this.numberOfFrames = numberOfFrames == null || numberOfFrames == 0 ? null : numberOfFrames;
        this.summaryEnabled = true;

        this.refreshLabels();
    }

    /**
     * Clicks are routed to the touch mask and the actions view instead of the card itself, so taps
     * on either one reach the same listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.findViewById(R.id.asset_card_view_touch_mask).setOnClickListener(l);
        this.findViewById(R.id.asset_card_actions_view).setOnClickListener(l);
    }

    /**
     * A null listener disables the overflow and hides it while keeping its space. A non-null
     * listener only marks it enabled; setActionsVisible decides whether it becomes visible.
     */
    public void setOverflowClickListener(View.OnClickListener l) {
        View v = this.findViewById(R.id.asset_card_view_overflow);

        if (l == null) {
            this.overflowEnabled = false;
            v.setVisibility(View.INVISIBLE);
        } else {
            this.overflowEnabled = true;
            v.setOnClickListener(l);
        }
    }

    public void setPlaylists(List<Playlist> playlists, RequestManager loader) {
        this.assetGrid.setPlaylists(playlists, loader);
    }

    /**
     * Writes the text directly, without refreshLabels. Any later refreshLabels call either hides
     * this subtitle or replaces its text.
     */
    public void setSubtitle(String subtitle) {
        TextView subtitleTextView = (TextView) this.findViewById(R.id.asset_card_view_label_secondary);

        subtitleTextView.setVisibility(VISIBLE);
        subtitleTextView.setText(subtitle);
    }

    public void setTitle(String title) {
        this.title = title;
        this.refreshLabels();
    }
}
