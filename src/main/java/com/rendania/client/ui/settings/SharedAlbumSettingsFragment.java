/*
 * Shows a shared album's settings (name, description, cover photo, contributor count) and lets the
 * user edit them, delete the album or open its FAQ. onCreate looks up the frame by the UUID in its
 * arguments, leaves via the back stack unless it is a shared album, then registers a frame
 * listener and asks for a refresh. Every edit follows the same path: an input dialog or photo
 * picker, then ClientAPI.updateFrame, and on success the new value is written to the frame manager
 * and the local frame before only the affected row is rebound. The `frame` field is the state
 * shared by the binders, callbacks, menu and listener. The listener reports a vanished frame
 * through the host's SettingsCallbacks, which onAttach requires.
 */
package com.rendania.client.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AssetUtil;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EmailValidator;
import unnamed.FrameUtil;
import unnamed.UserAccountRepo;
import unnamed.AssetImageLoader;
import unnamed.ColorUtils;
import unnamed.SettingsCallbacks;
import unnamed.SharedAlbumDeleter;
import unnamed.FrameSource;
import unnamed.LocalPhotoSource;

public class SharedAlbumSettingsFragment extends LoadingFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Looked up in onCreate and stays null when arguments are missing or the id is unknown, so the
     * binders and dialogs guard against null; onFrameRemoved can replace it with a newer object
     * for the same id.
     */
    public Frame frame;
    /**
     * The host activity cast in onAttach; the only call made on it here is onFrameUnavailable.
     */
    public SettingsCallbacks callback;
    /**
     * Final so that the instance added in onCreate is the same one removed in onDestroy.
     */
    public final FrameChangeListener frameListener = new FrameChangeListener();

    public SharedAlbumSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The UUID is stored as a Serializable under "frame", the key onCreate reads back.
     */
    public static SharedAlbumSettingsFragment newInstance(UUID frameId) {
        SharedAlbumSettingsFragment fragment = new SharedAlbumSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("frame", frameId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefills the dialog with the current display name, validates input against that name through
     * EmailValidator.validateText, and hands accepted text to updateName; title and hint depend on
     * isSharedAlbum.
     */
    private void showNameDialog() {
        if (frame == null) {
            return;
        }
        // Captured once, so the validator compares against the name as it was when the dialog
        // opened.
        final String name = FrameUtil.getFrameDisplayName(frame, getResources());

        final int title;
        final int hint;
        if (frame.isSharedAlbum()) {
            title = R.string.shared_album_title_name_edit;
            hint = R.string.shared_album_hint_name;
        } else {
            title = R.string.title_add_album_name;
            hint = R.string.hint_name;
        }

        TextInputDialog.show(getFragmentManager(), title, hint, 64,
                name, new TextInputDialog.TextInputCallback() {
                    @Override
                    public String validate(String text) {
                        return EmailValidator.validateText(text, name, getResources());
                    }

                    @Override
                    public void onSubmit(String text) {
                        updateName(text);
                    }
                },
                255);
    }

    /**
     * Gift frames get a read-only row: the edit icon is hidden and the click listener and
     * foreground drawable are cleared; other frames open the name dialog on click.
     */
    private void bindNameRow(View view, Frame frame) {
        FrameLayout nameForeground = view.findViewById(R.id.name_foreground);
        if (frame.isGift()) {
            view.findViewById(R.id.name_action_icon).setVisibility(View.GONE);
            nameForeground.setOnClickListener(null);
            nameForeground.setForeground(null);
        } else {
            view.findViewById(R.id.name_action_icon).setVisibility(View.VISIBLE);
            nameForeground.setOnClickListener(SharedAlbumSettingsFragment.this::onNameClick);
        }

        ((TextView)view.findViewById(R.id.name)).setText(FrameUtil.getFrameDisplayName(frame, getResources()));
    }

    private void bindContributorsRow(View view, Frame frame) {
        ImageCell contributors = view.findViewById(R.id.contributors_row);
        TextView contributorsCount = view.findViewById(R.id.number_contributors);
        // One more than the contributor list size: 2 contributors give 3, and an empty list gives
        // 1.
        final int count = frame.getContributors().size() + 1;

        contributors.setText(getResources().getQuantityString(R.plurals.shared_album_number_contributors, count));
        contributorsCount.setText(String.valueOf(count));
        // The badge is hidden only at a count of 1, so an empty contributor list shows no number.
        contributorsCount.setVisibility(count == 1 ? View.GONE : View.VISIBLE);

        // Captured so a click opens the members screen for the frame bound now, even if the field
        // is replaced later.
        final UUID id = frame.getId();

        contributors.setOnClickListener((View v) -> onContributorsClick(id, v));
    }

    /**
     * The null guard matters because onFrameRemoved passes getView(), which is null when no view
     * exists, and onCreateView may pass a null frame.
     */
    private void bindAll(View view, Frame frame) {
        if (view == null || frame == null) {
            return;
        }

        bindNameRow(view, frame);
        bindDescriptionRow(view, frame);
        bindContributorsRow(view, frame);
        // bindRepresentativeAsset returns early before RESUMED, so when called from onCreateView
        // it draws nothing; onResume posts the bind that does.
        bindRepresentativeAsset(view, frame.getRepresentativeAsset());
    }

    /**
     * Sends only the "name" key. On success it updates the frame manager and the local frame, then
     * rebinds the name row; failures show a message whose text depends on isSharedAlbum.
     */
    private void updateName(String newName) {
        try {
            JSONObject params = new JSONObject();
            params.put("name", newName);

            // Every callback path dismisses this dialog. The JSON catch does not need to, because
            // put runs before the dialog is shown.
            showLoadingResource(R.string.loading_dialog_msg_updating, false);
            ClientAPI.getInstance().updateFrame(frame.getId(), params, new ClientAPI.ApiCallback<Frame>(getContext()) {
                @Override
                public void onFailure(APIClient.APIException e) {
                    AppLog.warnThrowable(TAG, "Error updating frame name: " + e.getMessage(), e);
                    dismissDialog();
                    AppMessages.showFragmentMessage(
                            frame.isSharedAlbum() ? getString(R.string.shared_album_error_notify_edit_title)
                                    : getString(R.string.frame_settings_message_edit_name_failed),
                            SharedAlbumSettingsFragment.this,
                            AppMessages.MessageDuration.SHORT).show();
                }

                @Override
                public void handle(Frame frame, List<Frame> meta) {
                    dismissDialog();
                    // Store the new name in the frame manager
                    ClientData.getInstance().getFrameManager().setFrameName(SharedAlbumSettingsFragment.this.frame.getId(), newName);
                    // Update the local frame so the view shows the new value
                    SharedAlbumSettingsFragment.this.frame.setName(newName);
                    // The response can arrive after the view is destroyed, and then only the
                    // stored data is updated.
                    if (getView() != null) {
                        bindNameRow(getView(), SharedAlbumSettingsFragment.this.frame);
                    }
                }
            });
        } catch (JSONException je) {
            AppLog.errorThrowable(TAG, "Error formatting update for frame", je);
            AppMessages.showFragmentMessage(
                    frame.isSharedAlbum() ? getString(R.string.shared_album_error_notify_edit_title)
                            : getString(R.string.frame_settings_message_edit_name_failed),
                    SharedAlbumSettingsFragment.this,
                    AppMessages.MessageDuration.SHORT).show();
        }
    }

    public final void onNameClick(View v) {
        showNameDialog();
    }

    /**
     * getActivity is null once detached, and then the click does nothing.
     */
    public final void onContributorsClick(UUID frameId, View v) {
        if (getActivity() != null) {
            MembersOverviewActivity.start(getActivity(), frameId, true, true, "SharedAlbumSettings");
        }
    }

    /**
     * Picks from the album's own photos when it has any (getNumAssets() > 0), otherwise from local
     * photos; the pick comes back through onActivityResult.
     */
    public final void openAddPhotos() {
        AddPhotosActivity.startSelectOneWithSource(this,
                frame.getNumAssets() > 0 ? FrameSource.Companion.fromFrame(getResources(), frame) : LocalPhotoSource.create(getResources()),
                "SharedAlbumSettings");
    }

    public final void onAssetClick(View v) {
        openAddPhotos();
    }

    public final void onDescriptionClick(View v) {
        editDescription();
    }

    /**
     * Works like showNameDialog, but the prefill and validation baseline are the current
     * description.
     */
    public final void editDescription() {
        if (frame == null) {
            return;
        }
        final String description = frame.getDescription();
        final int title;
        final int hint;

        if (frame.isSharedAlbum()) {
            title = R.string.shared_album_title_name_edit;
            hint = R.string.shared_album_hint_name;
        } else {
            title = R.string.title_add_album_name;
            hint = R.string.hint_name;
        }

        TextInputDialog.show(getFragmentManager(), title, hint, 64,
                description, new TextInputDialog.TextInputCallback() {
                    @Override
                    public String validate(String text) {
                        return EmailValidator.validateText(text, description, getResources());
                    }

                    @Override
                    public void onSubmit(String text) {
                        updateDescription(text);
                    }
                },
                255);
    }

    /**
     * Sends only the "description" key and, on success, rebinds only the description row; both
     * failure paths show the same description error.
     */
    public final void updateDescription(final String newDescription) {
        try {
            JSONObject params = new JSONObject();
            params.put("description", newDescription);

            showLoadingResource(R.string.loading_dialog_msg_updating, false);
            ClientAPI.getInstance().updateFrame(frame.getId(), params, new ClientAPI.ApiCallback<Frame>(getContext()) {
                @Override
                public void onFailure(APIClient.APIException e) {
                    AppLog.warnThrowable(TAG, "Error updating frame name: " + e.getMessage(), e);
                    dismissDialog();
                    AppMessages.showFragmentMessage(
                            getString(R.string.shared_album_error_notify_edit_description),
                            SharedAlbumSettingsFragment.this,
                            AppMessages.MessageDuration.SHORT).show();
                }

                @Override
                public void handle(Frame frame, List<Frame> meta) {
                    dismissDialog();
                    // Store the new description in the frame manager
                    ClientData.getInstance().getFrameManager().setFrameDescription(SharedAlbumSettingsFragment.this.frame.getId(), newDescription);
                    // Update the local frame so the view shows the new value
                    SharedAlbumSettingsFragment.this.frame.setDescription(newDescription);
                    if (getView() != null) {
                        bindDescriptionRow(getView(), SharedAlbumSettingsFragment.this.frame);
                    }
                }
            });
        } catch (JSONException je) {
            AppLog.errorThrowable(TAG, "Error formatting update for frame", je);
            AppMessages.showFragmentMessage(
                    getString(R.string.shared_album_error_notify_edit_description),
                    SharedAlbumSettingsFragment.this,
                    AppMessages.MessageDuration.SHORT).show();
        }
    }

    /**
     * Returns unless the lifecycle is at least RESUMED, because it reads the thumbnail's current
     * width and height to size the loader. A null asset shows the placeholder instead of the
     * photo.
     */
    public final void bindRepresentativeAsset(View view, DisplayableAsset asset) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        CardView assetImage = view.findViewById(R.id.asset_image_card);
        ImageView thumbnail = view.findViewById(R.id.image);
        View placeholder = view.findViewById(R.id.placeholder);
        View photo = view.findViewById(R.id.photo);

        if (asset != null) {
            // The loader's width comes from the thumbnail, and its maximum ratio is set from the
            // thumbnail's height on the next line.
            AssetImageLoader loader = new AssetImageLoader(asset, thumbnail, thumbnail.getWidth()).withCenterCrop();
            loader.setMaxRatio(thumbnail.getHeight(), true);
            loader.setAdjustBounds(false, false);

            loader.loadImage(new AssetImageLoader.LoadSettings(null, false, true, true), Glide.with(view), null, null);
            // INVISIBLE rather than GONE keeps both views laid out, so switching between them does
            // not move the card's contents.
            placeholder.setVisibility(View.INVISIBLE);
            photo.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.VISIBLE);
            photo.setVisibility(View.INVISIBLE);
        }
        // Set in both branches, so an album with no cover can still pick its first photo.
        assetImage.setOnClickListener((View v) -> onAssetClick(v));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 342 with RESULT_OK, non-null data and an attached context;
        // anything else is ignored.
        if (requestCode == 342 && resultCode == Activity.RESULT_OK
                && data != null && getContext() != null) {

            final AssetWrapper asset = AssetUtil.getAssetWrapper(data.getBundleExtra("EXTRA_BUNDLE_ASSET"));
            // A bundle with no readable asset is dropped silently, before any loading dialog
            // appears.
            if (asset == null) {
                return;
            }
            try {
                JSONObject params = new JSONObject();
                // The server receives only the asset id; the full asset object is kept for the
                // local update below.
                params.put("representative_asset_id", asset.getRepresentativeAsset().getAssetId());
                showLoadingResource(R.string.loading_dialog_msg_updating, false);
                ClientAPI.getInstance().updateFrame(frame.getId(), params, new APIClient.ListCallback<Frame>() {
                    @Override
                    public void handle(Frame frame, List<Frame> meta) {
                        dismissDialog();
                        ClientData.getInstance().getFrameManager().setRepresentativeAsset(SharedAlbumSettingsFragment.this.frame.getId(),
                                asset.getRepresentativeAsset());
                        // Rebinds from the picked asset rather than from the returned frame.
                        if (getView() != null) {
                            bindRepresentativeAsset(getView(), asset.getRepresentativeAsset());
                        }
                    }

                    @Override
                    public void handleError(APIClient.APIException exc) {
                        dismissDialog();
                        AppMessages.showFragmentMessage(getString(R.string.shared_album_error_notify_edit_photo),
                                SharedAlbumSettingsFragment.this,
                                AppMessages.MessageDuration.SHORT).show();
                    }
                });
            } catch (JSONException je) {
                AppMessages.showFragmentMessage(getString(R.string.shared_album_error_notify_edit_photo),
                        SharedAlbumSettingsFragment.this,
                        AppMessages.MessageDuration.SHORT).show();
            }
        }
    }

    /**
     * Uses the same gift rule as the name row: gift frames lose the edit icon, click listener and
     * foreground.
     */
    public final void bindDescriptionRow(View view, Frame frame) {
        FrameLayout substrate = view.findViewById(R.id.description_foreground);

        if (frame.isGift()) {
            view.findViewById(R.id.description_action_icon).setVisibility(View.GONE);
            substrate.setOnClickListener(null);
            substrate.setForeground(null);
        } else {
            view.findViewById(R.id.description_action_icon).setVisibility(View.VISIBLE);
            substrate.setOnClickListener((View v) -> onDescriptionClick(v));
        }

        TextView description = view.findViewById(R.id.description);
        description.setText(frame.getDescription());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SettingsCallbacks. The cast failure is
            // rethrown with a clearer message. A null callback later means "not attached".
            callback = (SettingsCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SettingsCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete and FAQ items never
        // appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            UUID frameId = (UUID) getArguments().getSerializable("frame");
            frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        }

        // Frames that exist but are not shared albums are rejected here too, and onCreate returns
        // before the listener is added or a refresh is requested.
        if (frame == null || !frame.isSharedAlbum()) {
            AppLog.warn(TAG, "invalid frame data");
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            return;
        }

        // Listen for frame changes, then refresh the frame
        ClientData.getInstance().getFrameManager().addListener(frameListener);
        try {
            // A NullContextException is caught and ignored, so no refresh is requested in that
            // case.
            ClientData.getInstance().refreshFrame(frame.getId(), new ClientData.RequestOptions(this));
        } catch (ClientData.NullContextException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View shared = inflater.inflate(R.layout.fragment_shared_album_settings, container, false);

        // frame may still be null here after an early return from onCreate; bindAll returns
        // without binding in that case.
        bindAll(shared, frame);
        if (frame != null) {
            // Tracked only when a frame is present; the double-brace map is an anonymous HashMap
            // subclass filled in its initializer.
            ClientAnalytics.getInstance().track(ClientAnalytics.ON_CREATE_VIEW_SHARED_ALBUM_SETTINGS, new HashMap<String, Object>(){{
                put(ClientAnalytics.KEY_STRING_FRAME_ID, frame.getId());
            }});
        }
        return shared;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so the frame manager stops calling into this
        // fragment.
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null callback turns checkFrameRemoved into a no-op after detach.
        this.callback = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete item is consumed here with true. The FAQ item is only tracked and then falls
        // through to super.
        if (item.getItemId() == R.id.menu_delete_shared_album) {
            SharedAlbumDeleter.delete(frame, getContext(), new SharedAlbumDeleter.Callback() {
                @Override
                public void onComplete(boolean success) {
                    // The dialog is dismissed whether the delete succeeded or not; errors arrive
                    // separately through showError.
                    dismissDialog();
                }

                @Override
                public void showProgress(int msg) {
                    showLoadingResource(msg, false);
                }

                @Override
                public void showError(int msg) {
                    AppMessages.showActivityMessageWithOptions(getString(msg),
                            getActivity(),
                            AppMessages.longOptions()).show();
                }
            }, "SharedAlbumSettings");
            return true;
        }
        if (item.getItemId() == R.id.menu_shared_album_faq) {
            ClientAnalytics.getInstance().track(ClientAnalytics.SUPPORT_FAQ, new HashMap<String, Object>() {{
                put(ClientAnalytics.KEY_STRING_SOURCE, "SharedAlbumSettings");
                put(ClientAnalytics.KEY_STRING_FRAME_ID, frame.getId());
            }});
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_shared_album_settings, menu);
        // Make the delete button red
        if (getContext() != null) {
            MenuItem deleteItem = menu.findItem(R.id.menu_delete_shared_album);
            SpannableString ss = new SpannableString(getString(R.string.action_shared_album_delete));
            // The color span covers the whole title, from 0 to its length.
            ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getContext(), R.color.colorDeleteRed)) , 0, ss.length(), 33);
            deleteItem.setTitle(ss);

            // Hidden unless the frame's user id is the current user's. Both this and the red title
            // are skipped when there is no context, leaving the item visible.
            if (frame == null || !UserAccountRepo.Companion.isCurrentUser(frame.getUserId())) {
                deleteItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check to make sure the frame isn't removed when we return to the activity
        frameListener.checkFrameRemoved(ClientData.getInstance().getFrameManager().getFrames());
        // Posted, because the lifecycle only reaches RESUMED after onResume returns.
        View view = getView();
        if (view != null && frame != null) {
            view.post(() -> bindRepresentativeAsset(view, frame.getRepresentativeAsset()));
        }
    }

    /**
     * An inner class, so it reads and replaces the enclosing fragment's frame and callback fields.
     */
    public class FrameChangeListener extends com.rendania.client.data.FrameListener {
        @Override
        public void onFramesChanged(List<Frame> frames) {
            // Changes are ignored until resumed; onResume runs the same check to catch removals
            // missed while paused.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            checkFrameRemoved(frames);
        }

        @Override
        public void onFrameRemoved(Frame frame) {
            // Check for a frameId match
            if (SharedAlbumSettingsFragment.this.frame == null || frame == null) {
                return;
            }

            if (SharedAlbumSettingsFragment.this.frame.getId().equals(frame.getId())) {
                SharedAlbumSettingsFragment.this.frame = frame;
                bindAll(getView(), frame);
            }
        }

        /**
         * Scans the list by id. For example, three frames with none matching our id call
         * onFrameUnavailable once, and an empty list always does.
         */
        public void checkFrameRemoved(List<Frame> frames) {
            if (callback == null) {
                return; // Not attached yet
            }

            // Read into a local once, so the whole scan compares against the same frame even if
            // the field is replaced.
            PushdModel selectedFrame = frame;
            if (selectedFrame == null) {
                return;
            }
            boolean foundFrame = false;
            for (Frame frame : frames) {
                if (selectedFrame.getId().equals(frame.getId())) {
                    foundFrame = true;
                    break;
                }
            }
            if (!foundFrame) {
                callback.onFrameUnavailable();
            }
        }
    }
}
