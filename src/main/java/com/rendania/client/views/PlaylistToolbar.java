/*
 * A Toolbar that inflates its own layout and shows a playlist header in one of three ways, chosen
 * by the playlist type. A face playlist gets a round image of its first representative face. An
 * album shows its source name and album name. Any other type falls back to the activity's action
 * bar title. setup must be called first: it installs the toolbar as the activity's support action
 * bar and stores the playlist and a weak activity reference that the title path relies on. When
 * acting as a selection toolbar, it replaces the title with the selected item count.
 */
package com.rendania.client.views;

import android.content.Context;
import android.net.Uri;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.asset_list.BaseAssetListActivity;
import com.rendania.frame.model.Face;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.Source;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import unnamed.PlaylistUtilsKt;

public class PlaylistToolbar extends Toolbar implements BaseAssetListActivity.SelectionToolbar {

    public Playlist playlist;
    /**
     * Weak, so the view does not keep the activity alive; setToolbarTitle does nothing before
     * setup or once the reference is cleared.
     */
    public WeakReference<AuraActivity> activityRef;

    public PlaylistToolbar(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlaylistToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlaylistToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_playlist_toolbar, this, true);
    }

    private void setToolbarTitle(String title) {
        if (activityRef == null) return;

        AppCompatActivity activity = activityRef.get();

        if (activity == null) return;

        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar == null) return;

        // Hides the face/album header so that only the action bar title is visible.
        findViewById(R.id.toolbar_face).setVisibility(View.GONE);

        actionBar.setTitle(title);
    }

    /**
     * Does nothing until a playlist is set; each call re-reads the playlist type and the source
     * store, so calling it again reflects any changes.
     */
    public final void refreshContent() {
        if (playlist == null) return;

        if (playlist.getType().equals(Playlist.Type.FACE)) {
            findViewById(R.id.toolbar_face).setVisibility(View.VISIBLE);
            findViewById(R.id.source_albums_layout).setVisibility(View.GONE);
            CircleImageView profileView = findViewById(R.id.playlist_img);
            loadPlaylistImage(getContext(), playlist, profileView);
            TextView titleView = findViewById(R.id.playlist_title);
            titleView.setVisibility(View.GONE);
        } else if (playlist.getType().equals(Playlist.Type.ALBUM)) {
            findViewById(R.id.toolbar_face).setVisibility(View.VISIBLE);
            findViewById(R.id.source_albums_alphabet_btn).setVisibility(View.GONE);
            TextView sourceTitleView = findViewById(R.id.source_album_title);
            TextView albumTitleView = findViewById(R.id.album_title);
            Source source = ClientData.getInstance().getSourceStore().getSource(playlist.getSourceId());
            // The cloud check comes first, so it wins even when a source is found; a missing
            // source or the current device's own source shows the this-device label instead.
            if (PlaylistUtilsKt.isGooglePhotos(playlist)) {
                sourceTitleView.setText(R.string.title_cloud_media);
            } else if (source == null || source.isCurrent()) {
                sourceTitleView.setText(getResources().getString(R.string.this_device));
            } else {
                sourceTitleView.setText(source.getDisplayName());
            }

            albumTitleView.setText(playlist.getName());
        } else {
            setToolbarTitle(playlist.getName());
        }
    }

    public static void loadPlaylistImage(
            Context context,
            Playlist playlist,
            final ImageView imageView) {

        final ColorDrawable backgroundDrawable = new ColorDrawable(ContextCompat
                .getColor(context, R.color.sys_all_transparent));

        if (!playlist.getRepresentativeFaces().isEmpty()) {
            // Converts 56dp to pixels using the system display metrics; at density 2.0 this gives
            // 112, which is truncated to int and requested as a square face image.
            float imageSizePx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56, Resources.getSystem().getDisplayMetrics());

            RequestManager imageAttrs = Glide.with(context);
            Face representingFace =
                    playlist.getRepresentativeFaces().get(0);

            int imageSize = (int) imageSizePx;

            Uri url = representingFace.getImageUrl(imageSize, imageSize);

            imageAttrs.load(url)
                    .apply(new RequestOptions().placeholder(backgroundDrawable))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setImageDrawable(resource);
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            // With no faces, the transparent drawable replaces any image previously shown.
            imageView.setImageDrawable(backgroundDrawable);
        }
    }

    @Override
    public void setNormalTitle(String title) {
        refreshContent();
    }

    @Override
    public void setSelectionCount(int count) {
        // For example, 3 selected items show "3" as the action bar title, and the face header is
        // hidden.
        setToolbarTitle(String.valueOf(count));
    }

    public void setup(Playlist value, AuraActivity activity) {
        // This must happen before refreshContent, because the fallback title branch reads
        // getSupportActionBar.
        activity.setSupportActionBar(this);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        playlist = value;
        activityRef = new WeakReference<>(activity);

        refreshContent();
    }
}
