/*
 * Builds the gift setup screen for one frame: the recipient title, a note preview and an optional
 * photo or video. onCreateView finds the frame by the id in its arguments and hands the gift's
 * selected asset to GiftAssetHolder. That holder owns the asset preview, the photo picker result
 * and removal with confirmation. Tapping the note opens GiftMessageDialog, and setNoteText lets
 * the host show new note text in place of the reply prompt. The save button reports the current
 * asset and note to OnGiftSavedListener and, for an UploadItem, raises its upload priority on a
 * background executor.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.ClientData;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.Store;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.add_frame.complete.AddPhotosFragment;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.views.BorderedFrameLayout;
import com.rendania.client.views.DisplayableAssetSquareView;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.UUID;

import unnamed.AssetImageLoader;
import unnamed.ColorUtils;
import unnamed.FormatUtils;
import unnamed.UploadItem;

public class GiftSetupFragment2 extends LoadingFragment {

    private OnAssetRequestListener assetListener;
    private OnGiftSavedListener saveListener;
    /**
     * The attach context, used for colours and for the remove confirmation dialog.
     */
    private Context context;
    /**
     * Created in onCreateView; its asset field is what saving sends, and onActivityResult goes
     * through it.
     */
    private GiftAssetHolder assetHolder;

    public GiftSetupFragment2() {
        // Required empty public constructor
    }

    public interface OnGiftSavedListener {
        void onGiftSaved(DisplayableAsset asset, String note);
    }

    public interface OnAssetRequestListener {
        // Open an asset for viewing.
        void onAssetRequested(DisplayableAsset ImageOrVideo);
    }

    /**
     * The frame id is stored as a Serializable UUID and cast back in onCreateView.
     */
    public static GiftSetupFragment2 newInstance(UUID uuid, String orderNote) {
        GiftSetupFragment2 fragment = new GiftSetupFragment2();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", uuid);
        args.putString("EXTRA_STRING_ORDER_NOTE", orderNote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_setup_2, container, false);

        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        UUID frameId = (UUID) getArguments().getSerializable("EXTRA_SERIALIZABLE_FRAME_ID");
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // No view is created when the frame or its gift is missing.
        if (frame == null || frame.getFrameGift() == null) {
            AppLog.assertFail("frame == null || frame.getFrameGift() == null... cannot setup gift setup fragment");
            return null;
        }

        FrameGift frameGift = frame.getFrameGift();

        // Extract out the asset, if there is one. If there is no asset, frameGift.getSelectedAsset() should return null.
        DisplayableAsset asset = frameGift.getSelectedAsset();

        assetHolder = new GiftAssetHolder(view, asset);
        showRecipientName(frameGift, view.findViewById(R.id.gift_setup_title));

        TextView noteText = view.findViewById(R.id.gift_setup_note_text);
        String gift_setup_note_hint = getString(R.string.gift_setup_note_hint);
        String orderNote = getArguments().getString("EXTRA_STRING_ORDER_NOTE");
        // The hint and the order note are captured once here and passed to the dialog on every
        // tap.
        view.findViewById(R.id.gift_setup_note_container).setOnClickListener(v->onEditNoteClicked(noteText, gift_setup_note_hint, orderNote, v));
        view.findViewById(R.id.gift_setup_button).setOnClickListener(v -> onSaveNoteClicked(noteText, v));

        BorderedFrameLayout addImageContainer = view.findViewById(R.id.gift_add_image_container);
        AddPhotosFragment.applyStateStyle(addImageContainer, true);
        addImageContainer.setBorderColorAndWidth(R.color.add_frame_dash_border_color, 2f);
        addImageContainer.setBackgroundColor(ColorUtils.getColor(addImageContainer.getContext(), R.color.add_photos_background));

        TextView addPhotoButton = addImageContainer.findViewById(R.id.add_frame_open_file_picker_text);
        // Uses the context stored in onAttach, which runs before onCreateView.
        addPhotoButton.setTextColor(ColorUtils.getColor(context, R.color.pushd));
        addPhotoButton.setText(getString(R.string.button_create_gift_with_photo));
        addImageContainer.setOnClickListener(this::openPhotoPicker);

        // With no saved message, the layout's initial note views are left as they are.
        String note = frameGift.getGiftMessage();
        if (note != null && !note.isEmpty()) {
            updateNoteView(note, view);
        }

        ClientAnalytics.getInstance().track("GiftMessage: View");

        return view;
    }

    private void onEditNoteClicked(TextView noteText, String hint, String orderNote, View v) {
        if (getActivity() != null) {
            String text = noteText.getText().toString();
            // Strips the hint string so placeholder text isn't handed to the dialog as the note.
            text = text.replace(hint, "");
            GiftMessageDialog.newInstance(getActivity().getSupportFragmentManager(), text, orderNote);
        }
    }

    private void onSaveNoteClicked(TextView noteText, View v) {
        String text = noteText.getText().toString();
        // Sends whatever asset the holder has now, which may have been replaced or removed since
        // the view was built.
        saveGift(assetHolder.asset, text);
    }

    private void saveGift(DisplayableAsset asset, String text) {
        ClientAnalytics.getInstance().track("GiftMessage: Save", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_BOOLEAN_HAS_MESSAGE, text != null && !text.isEmpty());
            put(ClientAnalytics.KEY_BOOLEAN_HAS_IMAGE, asset != null);
        }});

        // Only UploadItem assets get an upload pushed; the application context is used so the
        // background task doesn't hold the activity.
        if (asset instanceof UploadItem && getContext() != null) {
            Context context = getContext().getApplicationContext();
            Store.STORE_EXECUTOR.execute(() -> uploadAsset(asset, context));
        }
        if (saveListener != null) {
            // The listener is called right away, without waiting for the upload.
            saveListener.onGiftSaved(asset, text);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Both listeners are looked up from the context with findCallback and cleared again in
        // onDetach.
        saveListener = findCallback(OnGiftSavedListener.class, context);
        assetListener = findCallback(OnAssetRequestListener.class, context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveListener = null;
        assetListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the holder, which filters on its own request code.
        assetHolder.onPhotoPicked(requestCode, resultCode, data);
    }

    public void setNoteText(String text) {
        // Before the view exists getView() is null, and the text is dropped.
        updateNoteView(text, getView());
    }

    private void updateNoteView(String note, View rootView) {
        if (rootView == null) {
            return;
        }

        TextView text = rootView.findViewById(R.id.gift_setup_note_text);
        TextView replyButton = rootView.findViewById(R.id.gift_setup_reply_button);
        ImageView replyIcon = rootView.findViewById(R.id.gift_setup_reply_icon);

        // A note replaces the reply prompt: the button fades out while the icon hides at once. An
        // empty or null note reverses this and clears the text.
        if (note != null && note.length() > 0) {
            text.setText(note);
            hideView(replyButton);
            showView(text);
            replyIcon.setVisibility(View.INVISIBLE);
        } else {
            text.setText(null);
            hideView(text);
            showView(replyButton);
            showView(replyIcon);
        }
    }

    private void showRecipientName(FrameGift frameGift, TextView titleText) {
        String recipientName;
        if (frameGift.getRecipientName() != null)
            recipientName = frameGift.getRecipientName();
        else
            recipientName = getString(R.string.gift_setup_to_anonymous);
        // Finds where the name falls in the formatted title so that only the name is bolded; -1
        // leaves the title plain.
        int index = FormatUtils.indexOfArgument(getResources(), R.string.gift_setup_to, recipientName);

        SpannableString mutableTitle = new SpannableString(getString(R.string.gift_setup_to, recipientName));
        if (index != -1) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            // Example: if the formatted title were "To Ana", index 3 gives a bold span over
            // characters 3 to 6.
            mutableTitle.setSpan(span, index, index + recipientName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleText.setText(mutableTitle);
    }

    public static void hideView(final View view) {
        fadeOutView(view);
    }

    public static void showView(View view) {
        fadeInView(view);
    }

    private static void fadeInView(View view) {
        // An already visible view fades from its current alpha; a hidden one starts fully
        // transparent so the fade-in shows.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1.0f);
    }

    private static void fadeOutView(View view) {
        // Cancelling first stops a running fade-in from fighting this fade-out.
        view.animate().cancel();
        view.animate()
                .alpha(0.0f)
                .withEndAction(() -> makeInvisible(view));
    }

    private static void makeInvisible(View view) {
        // INVISIBLE rather than GONE keeps the view's space in the layout, so neighbouring views
        // don't jump.
        view.setVisibility(View.INVISIBLE);
    }

    private void openPhotoPicker(View ignored) {
        // The picked item comes back through onActivityResult; GiftAssetHolder.onPhotoPicked
        // accepts only request code 342.
        AddPhotosActivity.startSelectOnePhotoForResult(this, getString(R.string.gift_setup_open_picker_title), "GiftMessage");
    }

    /**
     * Runs on Store.STORE_EXECUTOR: it stores upload priority 20 for the item, starts the image
     * sync, then asks the sync to move this item forward.
     */
    private static void uploadAsset(DisplayableAsset asset, Context applicationContext) {
        UploadItem upload = (UploadItem) asset;
        upload.saveUploadPriority(Store.getInstance(applicationContext), 20);
        ImageServiceHelper.startImageSync(applicationContext);
        ImageServiceHelper.prioritizeUploadableAsset(applicationContext, upload);
    }

    /**
     * Tracks the gift's current asset and keeps its preview, placeholder frame, remove button and
     * remove overlay in step.
     */
    private class GiftAssetHolder implements AssetChanged.RectChangeListener {

        private final FrameLayout photoFrame;
        private final DisplayableAssetSquareView assetView;
        private final ViewGroup assetContainer;
        private final ImageView removeButton;
        private final View removeOverlay;
        private DisplayableAsset asset;

        private GiftAssetHolder(View view, DisplayableAsset asset) {
            this.asset = asset;

            photoFrame = view.findViewById(R.id.gift_photo_frame);
            assetView = view.findViewById(R.id.gift_photo_container);

            assetContainer = assetView.findViewById(R.id.asset_view_image_container);
            // Created once and reused; it is attached to the container only for photos.
            removeButton = new ImageView(assetContainer.getContext());

            View border = view.findViewById(R.id.gift_photo_border);
            border.setOnClickListener(this::onSquareClick);
            // The remove button reaches past the picture, where taps don't reach it, so the remove
            // overlay is laid over the button after each layout.
            border.addOnLayoutChangeListener(this::coverRemoveButton);

            View overlay = view.findViewById(R.id.overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.setOnClickListener(this::onOpenAssetClick);
            // Registers this holder through AssetChanged.create with the fragment's lifecycle;
            // updates arrive in onRectChanged.
            AssetChanged.create(getContext(), getLifecycle(), this);

            removeOverlay = view.findViewById(R.id.gift_remove_overlay);
            removeOverlay.setOnClickListener(this::onRemoveOverlayClick);

            // With no asset, the placeholder photo frame takes the preview's place.
            if (asset != null) {
                assetView.bind(asset, new AssetImageLoader.LoadSettings(), getLifecycle());
                // The remove button is only added for photos.
                if (!asset.isVideo())
                    addRemoveButton();
            } else {
                hideView(assetView);
                showView(photoFrame);
            }
        }

        private void onSquareClick(View ignored) {
            assetView.rewindVideo();
        }

        private void onOpenAssetClick(View view) {
            // Hands the current asset, which can be null after a removal, to the host for viewing.
            assetListener.onAssetRequested(asset);
        }

        private static void onCancelClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        private void addRemoveButton() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            // 8 dp converted to pixels for this display; at a density of 2 this is 16 px.
            int px8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, assetContainer.getResources().getDisplayMetrics());
            params.topMargin = (int) -(px8 * 2.5f);
            // Margins of -2.5 × 8 dp (-40 px at density 2) push the button past the container's
            // top-right corner so that it straddles it.
            params.rightMargin = (int) -(px8 * 2.5f);

            removeButton.setLayoutParams(params);
            removeButton.setImageResource(R.drawable.icon_remove);
            // The 8 dp padding enlarges the tap target around the icon.
            removeButton.setPadding(px8, px8, px8, px8);

            // Removing first lets this run again for a new photo, since addView throws if the
            // button already has a parent.
            assetContainer.removeView(removeButton);
            assetContainer.addView(removeButton);

            removeButton.setOnClickListener(this::onRemoveButtonClick);
        }

        /** Without the button, the overlay stays in the border's corner, where videos are removed. */
        private void coverRemoveButton(View border, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Reset on every layout so that an offset from an earlier photo doesn't persist.
            removeOverlay.setTranslationX(0);
            removeOverlay.setTranslationY(0);
            if (removeButton.getParent() == null)
                return;
            Rect button = new Rect();
            // getDrawingRect gives the button's bounds in its own coordinates. Converting them to
            // border's coordinates requires the button to lie inside border, or
            // offsetDescendantRectToMyCoords throws.
            removeButton.getDrawingRect(button);
            ((ViewGroup) border).offsetDescendantRectToMyCoords(removeButton, button);
            // Moves the overlay's centre onto the button's centre; e.g. a button centre x of 300
            // with overlay left 260 and right 300 (centre 280) gives translationX 20.
            removeOverlay.setTranslationX(button.centerX() - (removeOverlay.getLeft() + removeOverlay.getRight()) / 2f);
            removeOverlay.setTranslationY(button.centerY() - (removeOverlay.getTop() + removeOverlay.getBottom()) / 2f);
        }

        private void removeAsset() {
            ClientAnalytics.getInstance().track("GiftMessage: RemovePhoto");
            // The remove button stays in the container but is hidden along with the preview.
            assetView.clear();
            // Nulling the asset makes saving send no asset and makes confirmRemove refuse further
            // removals.
            asset = null;
            hideView(assetView);
            showView(photoFrame);
        }

        private void onRemoveButtonClick(View view) {
            confirmRemove();
        }

        private void onRemoveOverlayClick(View view) {
            confirmRemove();
        }

        private void onConfirmRemove(DialogInterface dialog, int which) {
            removeAsset();
        }

        public void onPhotoPicked(int requestCode, int resultCode, Intent data) {
            // Ignores other request codes, cancelled picks, missing data and a fragment no longer
            // attached to a context.
            if (requestCode == 342 &&
                    resultCode == Activity.RESULT_OK &&
                    data != null &&
                    getContext() != null)
            {
                AssetWrapper wrapper = AssetUtil.getAssetWrapper(data.getBundleExtra("EXTRA_BUNDLE_ASSET"));
                if (wrapper == null)
                    return;
                ClientAnalytics.getInstance().track("GiftMessage: PreAddPhoto", new HashMap<String, Object>() {{
                    put(ClientAnalytics.KEY_IDENTIFIER, wrapper.getRepresentativeAsset().getIdentifier());
                }});

                showView(assetView);
                hideView(photoFrame);

                // The wrapper's representative asset becomes the gift asset, replacing any
                // previous one.
                asset = wrapper.getRepresentativeAsset();
                assetView.bind(asset, new AssetImageLoader.LoadSettings(), getLifecycle());

                // Videos are removed through the remove overlay instead of the remove button
                if (asset.isVideo()) {
                    // Detaching the button makes coverRemoveButton leave the overlay in its layout
                    // position for videos.
                    removeOverlayView();
                } else {
                    addRemoveButton();
                }
            }
        }

        private void confirmRemove() {
            if (asset == null) {
                AppLog.assertFail("onRemoveAsset called without an asset being selected");
                return;
            }
            String title, message;
            // The title and message name the asset type, with the word lower-cased in the message.
            if (asset.isVideo()) {
                title = getString(R.string.common_alert_remove_title, getString(R.string.common_video));
                message = getString(R.string.common_alert_remove_message, getString(R.string.common_video).toLowerCase());
            } else {
                title = getString(R.string.common_alert_remove_title, getString(R.string.common_photo));
                message = getString(R.string.common_alert_remove_message, getString(R.string.common_photo).toLowerCase());
            }
            // Uses the context stored in onAttach; Remove calls removeAsset, and Back just
            // dismisses.
            new AlertDialog.Builder(context, R.style.Theme_Pushd_GiftBoxDialog)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(getString(R.string.common_alert_back), GiftAssetHolder::onCancelClick)
                    .setPositiveButton(getString(R.string.common_alert_remove), this::onConfirmRemove)
                    .show();
        }

        private void removeOverlayView() {
            if (assetContainer != null && removeButton != null)
                assetContainer.removeView(removeButton);
        }

        @Override
        public void onRectChanged(DisplayableAsset asset, boolean isAlwaysVisible) {
            // Only an update for the asset held now, matched by identifier, replaces it, so saving
            // sends the newer object; other updates, or any update while no asset is held, are
            // ignored.
            if (this.asset != null && this.asset.getIdentifier().equals(asset.getIdentifier())) {
                this.asset = asset;
            }
        }
    }
}
