/*
 * Shows either the review list of video clips or the trim editor for one local clip, chosen by the
 * intent action. startReview opens the list; its LiveData drives a plural clip-count title, and
 * picking a clip pushes EditVideoClipFragment onto the back stack. startEdit opens the editor
 * directly with no back stack. A trim saves the changed values on the store executor, sends a
 * change notice, then closes the editor by finishing or popping. Pressing home in the editor asks
 * for confirmation when the trim changed, and each prompt choice is tracked with the clip's
 * duration and orientation.
 */
package com.rendania.client.ui.video_review_clips;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.ui.AuraActivity;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;

import unnamed.AssetQuery;
import unnamed.ColorUtils;
import unnamed.ReviewVideoClipsViewModel;

public class ReviewVideoActivity extends AuraActivity implements ReviewVideoClipsFragment.VideoClipsCallback, EditVideoClipFragment.EditVideoClipListener {

    /**
     * Holds the last clip count from the LiveData so refreshTitle can rebuild the title after the
     * editor is popped.
     */
    public int clipCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabled(true);

        new ToolbarState();
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);

        // In edit mode, a missing asset extra logs an assertion and finishes before any fragment
        // is added. The editor replaces the content without a back stack entry.
        if ("ACTION_EDIT".equals(getIntent().getAction())) {
            LocalAsset asset = getIntent().getParcelableExtra("EXTRA_PARCELABLE_LOCAL_ASSET");
            if (asset == null) {
                AppLog.assertFail("local asset expected for action edit");
                finish();
                return;
            }
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, EditVideoClipFragment.newFragment(asset), FRAGMENT_EDIT_CLIP)
                .commit();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.fragment_edit_video_clip_title);
            }
        } else {

            // observe changes to review clips and update title
            ReviewVideoClipsViewModel reviewVideClipsVM = new ViewModelProvider(this).get(ReviewVideoClipsViewModel.class);
            LiveData<List<AssetWrapper>> liveData = reviewVideClipsVM.getReviewClips();

            // Each emission recomputes the count and the title.
            liveData.observe(this, assetWrappers -> updateClipCount(assetWrappers));

            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ReviewVideoClipsFragment(), FRAGMENT_REVIEW_CLIP)
                .commit();
        }
        // Registered in both modes so the title follows every push and pop of the editor.
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshTitle);
    }

    private static final String TAG = "ReviewVideoActivity";

    // fragment tags
    private static final String FRAGMENT_EDIT_CLIP = "FRAGMENT_EDIT_CLIP";
    private static final String FRAGMENT_REVIEW_CLIP = "FRAGMENT_REVIEW_CLIP";

    public final void updateClipCount(List<AssetWrapper> assetWrappers) {
        clipCount = assetWrappers.size();
        Resources resources = getResources();
        // The count is both the plural quantity and the format argument; 1 picks the singular form
        // showing "1", 3 the plural form showing "3".
        String clipTitle = resources.getQuantityString(R.plurals.fragment_review_toolbar_title, clipCount, clipCount);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(clipTitle);
        }
    }

    public final void refreshTitle() {
        if (getSupportActionBar() == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An empty back stack means no editor has been pushed, so the count title applies.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            Resources resources = getResources();
            String clipTitle = resources.getQuantityString(R.plurals.fragment_review_toolbar_title, clipCount, clipCount);
            getSupportActionBar().setTitle(clipTitle);
        } else {
            getSupportActionBar().setTitle(R.string.fragment_edit_video_clip_title);
        }
    }

    @Override
    public boolean shouldShowBack() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // While the editor is visible, home is treated as a cancel that may need confirmation;
            // otherwise it is a plain back press.
            final EditVideoClipFragment fragment = (EditVideoClipFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_EDIT_CLIP);
            if (fragment != null && fragment.isVisible()) {
                trackEvent(ClientAnalytics.EDIT_VIDEO_CLIP_PROMPT_CANCEL);
                confirmDiscard(fragment.isTrimChanged());
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void confirmDiscard(Boolean trimChanged) {
        // The prompt appears only when the trim was changed; an unchanged clip goes straight back.
        if (trimChanged) {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTheme_Edit)
                    .setTitle(R.string.video_clip_delete_text)
                    .setMessage(getString(R.string.video_clip_no_discard_changes_text))
                    .setOnCancelListener(this::onDismissPrompt)
                    .setNegativeButton(R.string.button_cancel, this::onCancelPrompt)
                    .setPositiveButton(R.string.video_clip_delete_caps_text, this::onConfirmPrompt)
                    .create();
            // Recolours the positive button with the warning colour once the prompt is shown.
            dialog.setOnShowListener(d -> onPromptShown(dialog, d));
            dialog.show();
        } else {
            trackEvent(ClientAnalytics.EDIT_VIDEO_CLIP_NO_CHANGES_CANCEL);
            onBackPressed();
        }
    }

    /**
     * Dismissing the dialog and tapping its negative button log the same cancel event.
     */
    public final void onDismissPrompt(DialogInterface dialogInterface) {
        trackEvent(ClientAnalytics.EDIT_VIDEO_CLIP_CANCEL_CANCEL);
    }

    public final void onCancelPrompt(DialogInterface dialogInterface, int i) {
        trackEvent(ClientAnalytics.EDIT_VIDEO_CLIP_CANCEL_CANCEL);
    }

    public final void onConfirmPrompt(DialogInterface dialogInterface, int i) {
        trackEvent(ClientAnalytics.EDIT_VIDEO_CLIP_CONFIRM_CANCEL);
        // Confirming goes back, dropping the pending trim edits.
        onBackPressed();
    }

    public final void onPromptShown(AlertDialog dialog, DialogInterface d) {
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        @ColorInt int warningColor = ColorUtils.getColor(this, R.color.material_red);
        button.setTextColor(warningColor);
    }

    public final void trackEvent(String eventName) {
        // Reads the duration and orientation from the editor found by tag, so it is meant to be
        // called while the editor exists.
        final EditVideoClipFragment fragment = (EditVideoClipFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_EDIT_CLIP);
        ClientAnalytics.getInstance().track(eventName, new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_INT_VIDEO_LENGTH, fragment.getClipDurationSeconds());
                put(ClientAnalytics.KEY_STRING_VIDEO_ASPECT, fragment.getOrientation());
            }
        });
    }

    public static void startReview(FragmentActivity activity) {
        Intent intentReview = new Intent(activity, ReviewVideoActivity.class);
        activity.startActivity(intentReview, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.fade_out).toBundle());
    }

    /**
     * The action and asset extra set here are what onCreate checks to open the editor directly.
     */
    public static void startEdit(FragmentActivity activity, LocalAsset localAsset) {
        Intent intentEdit = new Intent(activity, ReviewVideoActivity.class);
        intentEdit.setAction("ACTION_EDIT");
        intentEdit.putExtra("EXTRA_PARCELABLE_LOCAL_ASSET", (Parcelable) localAsset);
        activity.startActivity(intentEdit, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.fade_out).toBundle());
    }

    @Override
    public void onAssetSelected(AssetWrapper assetWrapper) {
        if (assetWrapper == null) {
            return;
        }
        // Only assets that resolve to a LocalAsset can be trimmed; others are logged and ignored.
        LocalAsset localAsset = AssetQuery.getLocalAsset(assetWrapper);
        if (localAsset == null) {
            AppLog.warn(TAG, "onEditVideoClicked, but asset not local. ignoring");
            return;
        }
        // The slide-in animation is used on enter and the slide-out on pop. Adding to the back
        // stack lets back or popBackStack return to the list.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.edit_clip_slide_in, 0, 0, R.anim.edit_clip_slide_out)
                .replace(R.id.content, EditVideoClipFragment.newFragment(localAsset), FRAGMENT_EDIT_CLIP)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void finishReview() {
        finish();
    }

    /** On background executor*/
    public static void saveAsset(LocalAsset localAsset, ContentValues values) {
        // when video is trimmed, update only changed values
        Store.getInstance().save(localAsset, values);
    }

    @Override
    public void onClipTrimmed(LocalAsset localAsset, long startPositionMillis) {
        // Milliseconds become seconds, for example 2500 ms gives 2.5f. The save is queued off the
        // main thread only when some values actually changed.
        ContentValues contentValues = localAsset.updateTrimStartTime((float) startPositionMillis / 1000f);
        if (contentValues != null && contentValues.size() > 0) {
            Store.STORE_EXECUTOR.execute(() -> saveAsset(localAsset, contentValues));
        }
        // Sent right after the save is queued, not after it completes.
        AssetChanged.sendRectChanged(localAsset, this, false);
        // Direct edit mode has no list behind it, so the activity closes; otherwise the editor is
        // popped back to the list.
        if ("ACTION_EDIT".equals(getIntent().getAction())) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit through finish, including finishReview and the trim paths, plays the close
        // animations.
        overridePendingTransition (R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
}
