/*
 * Runs a form for creating a shared album from a name, an optional description and an optional
 * cover photo. The cover is picked in AddPhotosActivity and comes back through onActivityResult
 * into setCoverAsset and showCover. Save sends the three values to ClientAPI.createSharedAlbum. On
 * success the returned frame is stored and announced by local broadcast, and if the screen is
 * still started the form is hidden and a NewPlaylistFragment takes its place. Analytics events
 * mark viewing, adding a cover, saving, and leaving without saving.
 */
package com.rendania.client.ui.add_frame.shared_album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.results.PostFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;

import java.lang.ref.WeakReference;

import unnamed.AssetImageLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.NewPlaylistFragment;
import unnamed.LocalPhotoSource;

public class AddSharedAlbumActivity extends AuraActivity implements NewPlaylistFragment.Listener {

    /**
     * Stays null until a cover result arrives and is passed to createSharedAlbum as it stands, so
     * an album can be created with no cover.
     */
    public DisplayableAsset coverAsset;

    /**
     * Set by every save tap and read in onDestroy to decide whether a cancel event is recorded.
     */
    public boolean saved;

    public EditText nameInput;
    public EditText descriptionInput;
    public ImageView coverImage;

    public TextView saveButton;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AddSharedAlbumActivity.class);
        // With SINGLE_TOP, launching while this screen is already on top reuses that instance
        // instead of stacking a second form.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_shared_album);

        saveButton = findViewById(R.id.action_save);

        nameInput = findViewById(R.id.album_name);
        descriptionInput = findViewById(R.id.album_description);
        coverImage = findViewById(R.id.cover_image);

        findViewById(R.id.change_cover).setOnClickListener(this::onAddCoverClick);
        saveButton.setOnClickListener(this::onSaveClick);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabled(true);
        if (getSupportActionBar() != null) {
            // Uses a close icon in place of the default up arrow, since leaving here abandons the
            // form.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24px);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the look changes here; the click listener stays attached, so submitAlbum
                // checks the name again itself.
                if (editable.toString().isEmpty()) {
                    saveButton.setBackgroundResource(R.drawable.pd_button_background_secondary_disabled);
                } else {
                    saveButton.setBackgroundResource(R.drawable.pd_button_background_secondary);
                }
            }
        });
    }

    private void onAddCoverClick(View view) {
        launchCoverPicker();
    }

    public final void onSaveClick(View view) {
        submitAlbum();
    }

    public final void setCoverAsset(Bundle bundle) {
        AssetWrapper assetWrapper = AssetUtil.getAssetWrapper(bundle);
        // A bundle without a usable asset wrapper leaves the current cover and preview untouched.
        if (assetWrapper == null) {
            return;
        }

        coverAsset = assetWrapper.getRepresentativeAsset();
        showCover(coverAsset);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destruction before any save tap counts as a cancel.
        if (!saved) {
            ClientAnalytics.getInstance().track(ClientAnalytics.SHARED_ALBUM_CREATE_CANCEL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including coming back from the cover picker, so
        // one visit can log several view events.
        ClientAnalytics.getInstance().track(ClientAnalytics.SHARED_ALBUM_CREATE_VIEW);
    }

    public final void showCover(DisplayableAsset coverAsset) {
        if (coverAsset == null) {
            coverImage.setVisibility(View.INVISIBLE);
            return;
        }

        coverImage.setVisibility(View.VISIBLE);

        // Target width and maximum ratio come from the image view's current laid-out size.
        AssetImageLoader loader = new AssetImageLoader(coverAsset, coverImage,
                coverImage.getWidth()).withCenterCrop();
        loader.setMaxRatio(coverImage.getHeight(), true);
        loader.setAdjustBounds(false, false);

        loader.loadImage(new AssetImageLoader.LoadSettings(null, false, true,
                false), com.bumptech.glide.Glide.with(coverImage), null, null);
    }

    /** Hides the album form, leaving the screen to the fragment shown after saving. */
    public final void hideContent() {
        nameInput.setVisibility(View.GONE);
        descriptionInput.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        findViewById(R.id.change_cover).setVisibility(View.GONE);
    }

    public final void launchCoverPicker() {
        ClientAnalytics.getInstance().track(ClientAnalytics.SHARED_ALBUM_CREATE_ADD_COVER);
        AddPhotosActivity.startSelectOneStateless(this, LocalPhotoSource.create(getResources()),
                "SharedAlbums: Add");
    }

    public final void submitAlbum() {
        // The flag is set before the name check, so even a tap rejected for an empty name stops
        // the cancel event from being tracked.
        saved = true;
        ClientAnalytics.getInstance().track(ClientAnalytics.SHARED_ALBUM_CREATE_SAVE);

        String name = nameInput.getText().toString();
        String description = descriptionInput.getText().toString();

        // An empty name sends no request; it only restores the disabled look of the button.
        if (name.isEmpty()) {
            saveButton.setBackgroundResource(R.drawable.pd_button_background_secondary_disabled);
            return;
        }

        // The callbacks below read this reference and do nothing to the UI once it has been
        // cleared.
        WeakReference<AddSharedAlbumActivity> activityRef = new WeakReference<>(this);

        ClientAPI.getInstance()
                .createSharedAlbum(name, description, coverAsset, new APIClient.ObjectCallback<PostFrameResult>() {
                    @Override
                    public void onSuccess(PostFrameResult result) {
                        Frame albumFrame = result.getFrame();
                        // The frame is stored and the frame-changed broadcast is sent before any
                        // lifecycle check, so they still happen when this screen is no longer
                        // started.
                        ClientData.getInstance().getFrameManager().saveFrame(albumFrame, true);

                        Intent intent = new Intent(getString(R.string.broadcast_action_frame_changed));
                        intent.putExtra(getString(R.string.extra_frame_id), albumFrame.getId());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        // Fragment transactions committed after the activity's state is saved
                        // throw, so the UI swap is skipped unless the activity is at least
                        // STARTED.
                        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            return;
                        }

                        AddSharedAlbumActivity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }

                        // The form views are hidden first, so the fragment added to
                        // playlist_content is the only visible content.
                        hideContent();

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .add(R.id.playlist_content,
                                        NewPlaylistFragment.newInstance(albumFrame.getId(),
                                                "SharedAlbums: Add", "new_playlist"))
                                .commit();
                    }

                    @Override
                    public void handleError(APIClient.APIException exception) {
                        // Errors that arrive while the screen is not started are dropped without
                        // showing a message.
                        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            return;
                        }

                        AddSharedAlbumActivity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }

                        // The message text is built from the exception and shown in a
                        // long-duration message.
                        AppMessages.showActivityMessage(
                                AppMessages.getErrorMessage(getResources(), exception), activity,
                                AppMessages.MessageDuration.LONG).show();
                    }
                }, null);
    }

    @Override
    public void onAddPhotosRequested() {
        // The picker is started with request code 1001; onActivityResult keeps the screen open
        // only for code 342, so this result ends in finish().
        AddPhotosActivity.startPickerForResult(this, 1001, "SharedAlbums: Add");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a picked cover keeps this screen open; any other result closes it
        if (requestCode == 342 && resultCode == Activity.RESULT_OK && data != null) {
            // The picked asset comes back inside a bundle under this key, and setCoverAsset
            // unwraps it.
            Bundle bundle = data.getBundleExtra("EXTRA_BUNDLE_ASSET");
            setCoverAsset(bundle);
        } else {
            finish();
        }
    }

}
