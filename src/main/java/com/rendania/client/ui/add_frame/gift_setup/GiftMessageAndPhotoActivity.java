/*
 * Lets the user set the note and the chosen photo or video for a frame's gift. initContent loads
 * the frame by the id extra, stores its gift's id, and adds a GiftSetupFragment2 seeded with the
 * order's note. That fragment calls back here to save, to ask for an asset to be edited, and to
 * receive note edits from the message dialog. Saving sends the note and asset identifier to the
 * API behind a loading dialog, stores the returned frame, and closes the screen if it is still
 * started. Trimmed video clips are saved on the store executor before the editor is popped.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.video_review_clips.EditVideoClipFragment;
import com.rendania.client.ui.video_review_clips.ReviewVideoActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.UUID;

import unnamed.AssetQuery;
import androidx.core.app.ActivityOptionsCompat;

public class GiftMessageAndPhotoActivity extends AuraActivity implements
        GiftMessageDialog.NoteSaveListener,
        GiftSetupFragment2.OnGiftSavedListener,
        GiftSetupFragment2.OnAssetRequestListener,
        EditVideoClipFragment.EditVideoClipListener {

    /**
     * Holds the frame gift's id, not the frame's id, once initContent has run. updateFrameGiftMessage is
     * called with it.
     */
    public UUID frameId;

    public static Intent createIntent(final Context context, final UUID frameId) {
        final Intent intent = new Intent(context, GiftMessageAndPhotoActivity.class);

        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);

        return intent;
    }

    /**
     * Uses the same enter animation pair as ChooseWiFiActivity's start methods, and finish below
     * uses the same exit pair.
     */
    public static void startActivityFor(final FragmentActivity activity, final UUID frameId) {
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, 2130772013, 2130772012);

        activity.startActivity(createIntent(activity, frameId), options.toBundle());
    }

    @Override
    public void onGiftSaved(DisplayableAsset selectedAsset, String messageText) {

        showLoading(getString(R.string.loading_default), false);

        // With no selected asset a null identifier is sent along with the message.
        final String assetIdentifier = null != selectedAsset ? selectedAsset.getIdentifier() : null;
        // Both callbacks hide the loading dialog first. The error message and finish run only
        // while the activity is at least STARTED, so a late response does not show a message on,
        // or finish, a stopped screen.
        ClientAPI.getInstance()
                 .updateFrameGiftMessage(frameId.toString(),
                                     messageText,
                                     assetIdentifier,
                                     new ClientAPI.ApiCallback2<Frame>(this) {

                                         @Override
                                         public void onFailure(APIClient.APIException exception) {
                                             hideLoadingDialog();
                                             if (getLifecycle().getCurrentState()
                                                               .isAtLeast(Lifecycle.State.STARTED)) {
                                                 AppMessages.showActivityMessageWithOptions(AppMessages.getErrorMessageOrRes(
                                                         getResources(),
                                                         exception,
                                                         R.string.gift_save_error
                                                 ), GiftMessageAndPhotoActivity.this,
                                                                                            AppMessages.longOptions()
                                                 ).show();
                                             }
                                         }

                                         @Override
                                         public void onSuccess(Frame frame) {
                                             hideLoadingDialog();
                                             AppLog.debug(GiftMessageAndPhotoActivity.this.logTag,
                                                          "onGiftMessageComplete - "
                                                                  + frame.getFrameGift()
                                                                         .getSelectedAsset()
                                             );
                                             // The returned frame is stored even when the screen
                                             // is no longer started, so local data still matches
                                             // the server.
                                             ClientData.getInstance()
                                                       .getFrameManager()
                                                       .updateFrame(frame);

                                             if (getLifecycle().getCurrentState()
                                                               .isAtLeast(Lifecycle.State.STARTED)) {
                                                 finish();
                                             }
                                         }
                                     },
                                     null
                );
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772012, 2130772018);
    }

    @Override
    public void onNoteSaved(final String messageText) {

        // The note is only pushed to a GiftSetupFragment2 found under the tag used in initContent.
        // Otherwise the change is dropped.
        final Fragment currentFrag =
                getSupportFragmentManager().findFragmentByTag("TAG_GIFT_MESSAGE_FRAGMENT");
        if (currentFrag instanceof GiftSetupFragment2) {
            ((GiftSetupFragment2) currentFrag).setNoteText(messageText);
        }
    }

    @Override
    public void onAssetRequested(
            final DisplayableAsset displayableAsset) {
        // The displayable asset is turned into a LocalAsset before being handed to the video
        // review screen for editing.
        ReviewVideoActivity.startEdit(this,
                                      AssetQuery.toLocalAsset(displayableAsset)
        );

    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_message_and_photo);

        // This local shadows the field. It holds the frame's id, which is passed to
        // GiftSetupFragment2, while the field is set to the gift's id below.
        UUID frameId =
                (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        final Frame frame = ClientData.getInstance()
                                      .getFrameManager()
                                      .getFrame(frameId);

        if (null == frame || null == frame.getFrameGift()) {
            AppLog.assertFail("frame == null || frame.getFrameGift() == null");
            finish();
            return;
        }
        this.frameId = frame.getFrameGift()
                            .getId();

        setSupportActionBar((Toolbar) findViewById(R.id.gift_message_and_photo_toolbar));
        setHomeEnabled(true);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }

        ClientData.getInstance()
                  .getFrameManager()
                  .updateFrame(frame);

        FrameGift frameGift = frame.getFrameGift();
        // Stays null when the gift has no order, so the fragment starts without a note.
        String message = null;
        if (null != frameGift.getOrder()) {
            message = frameGift.getOrder()
                               .getNote();
        }
        final GiftSetupFragment2 giftSetupFragment =
                GiftSetupFragment2.newInstance(frameId, message);
        // Added under "TAG_GIFT_MESSAGE_FRAGMENT", the tag onNoteSaved looks up to forward note
        // edits.
        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.fragment_container,
                                                giftSetupFragment,
                                                "TAG_GIFT_MESSAGE_FRAGMENT"
                                   )
                                   .commit();

    }

    @Override
    public void onClipTrimmed(final LocalAsset videoAsset,
                              final long trimStartMillis) {
        // Milliseconds become float seconds, so 2500 ms becomes 2.5.
        final ContentValues updatedValues =
                videoAsset.updateTrimStartTime(trimStartMillis / 1000f);
        AssetChanged.sendRectChanged(videoAsset,
                                     this,
                                     false
        );
        // Only a non-null, non-empty change set is saved, and the save runs on STORE_EXECUTOR
        // rather than the calling thread.
        if (null != updatedValues && updatedValues.size() > 0) {
            Store.STORE_EXECUTOR.execute(() -> Store.getInstance()
                                                    .save(videoAsset, updatedValues));
        }

        AssetChanged.sendRectChanged(videoAsset,
                                     this,
                                     false
        );
        // Popping does not wait for the queued save, which may finish after the editor is gone.
        getSupportFragmentManager().popBackStack();
    }

}
