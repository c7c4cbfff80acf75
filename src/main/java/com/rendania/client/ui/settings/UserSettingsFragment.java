/*
 * Renders the account settings screen as a single RecyclerView whose rows come from the current
 * user, the frame list, content sources and the playlist count. SettingsAdapter turns these inputs
 * into a flat list of SettingsItem descriptors, diffs each rebuilt list against the previous one,
 * and binds every row through a holder chosen by item type. The fragment registers store listeners
 * and a local broadcast receiver in onCreateView and removes them in onDestroyView, and each of
 * these funnels into the adapter's applyItems. Avatar pick, capture, crop and permission results
 * arrive at the fragment and are forwarded to the avatar row's holder. Name, email and phone edits
 * go through dialogs, ClientAPI and a PhoneNumberUpdateViewModel.
 */
package com.rendania.client.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.data.PlaylistListener;
import com.rendania.client.data.SourceListCallback;
import com.rendania.client.data.UserListener;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.add_frame.shared_album.AddSharedAlbumActivity;
import com.rendania.client.ui.people.PeopleActivity;
import com.rendania.client.ui.people_search.PeopleSearchDebugActivity;
import com.rendania.client.ui.permissions.PhotoPermissionActivity;
import com.rendania.client.ui.settings.testing.TestingOptionsActivity;
import com.rendania.client.ui.upload_status.UploadStatusActivity;
import com.rendania.client.ui.user_entry.AddPhoneNumberActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.AvatarCropHandler;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.AddAvatarView;
import com.rendania.client.views.FrameView;
import com.rendania.client.views.ImageCell;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.Source;
import com.rendania.frame.model.StandardAccountTexter;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.EmailValidator;
import unnamed.SettingsCallbacks;
import unnamed.FrameUtil;
import com.bumptech.glide.RequestManager;
import unnamed.FragmentComponent;
import unnamed.InjectedLoadingFragment;
import unnamed.MainThreadUtils;
import androidx.core.content.ContextCompat;
import unnamed.SourceRows;
import unnamed.UserAccountRepo;
import unnamed.ViewUtil;

/**
 * The hosting activity must implement SettingsCallbacks. The adapter is created once in onCreate
 * and outlives each view, while the listeners live only from onCreateView to onDestroyView.
 */
public class UserSettingsFragment extends InjectedLoadingFragment {

    /**
     * Created in onCreate and reused by every recreated view. Each data change reaches the screen
     * through its applyItems.
     */
    private SettingsAdapter adapter;
    private PlaylistListener playlistListener;
    private FrameListener frameListener;
    private SourceListCallback sourceListener;
    /**
     * A second FramesObserver that is registered on the frame manager alongside frameListener.
     * Because it is created with the fragment, it stays the same instance across view recreations.
     */
    private FramesObserver frameUpdateListener = new FramesObserver();
    /**
     * Set in onAttach and cleared in onDetach. Most click handlers that call the host check it for
     * null first.
     */
    private SettingsCallbacks host;
    /**
     * Registered with LocalBroadcastManager for the refresh-user action in onCreateView and
     * unregistered in onDestroyView.
     */
    private UserRefreshReceiver refreshReceiver = new UserRefreshReceiver();
    private UserObserver userListener = new UserObserver();

    /**
     * Filled through injectMembers. onCreate reads its current user to seed the adapter, so
     * injection has to be done before onCreate runs.
     */
    @Inject UserAccountRepo session;
    @Inject ClientAnalytics analytics;

    /**
     * Drives phone-number removal. Its state LiveData is observed in onCreate and handled by
     * onPhoneUpdateState.
     */
    private PhoneNumberUpdateViewModel phoneNumberViewModel;

    /**
     * The analytics source stored here is read back in onCreateView and sent with the view-created
     * event. If the fragment has no arguments bundle, the event carries null.
     */
    public static UserSettingsFragment newInstance(String analyticsSource) {
        UserSettingsFragment fragment = new UserSettingsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_STRING_ANALYTIC_SOURCE", analyticsSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the phone row. With no texter or no number, it goes straight to the add-phone
     * screen. Otherwise it shows an update dialog whose pending flag comes from the texter status.
     * The analytics event records whether a number already existed.
     */
    private void openPhoneNumberFlow(@Nullable StandardAccountTexter accountTexter) {
        if (accountTexter == null || accountTexter.getPhoneNumber() == null) {
            analytics.track(new AEvent.UserSettings.PhoneNumberCellTapped(false));
            startActivity(AddPhoneNumberActivity.createIntentFor(requireContext(), false, false));
            return;
        }

        analytics.track(new AEvent.UserSettings.PhoneNumberCellTapped(true));
        // The dialog is told whether the number is still PENDING. Calling equals on the enum
        // constant also copes with a null status, which counts as not pending.
        PhoneNumberUpdateDialogFragment dialog = new PhoneNumberUpdateDialogFragment(StandardAccountTexter.Status.PENDING.equals(accountTexter.getStatus()));
        dialog.setListener(new PhoneNumberUpdateDialogFragment.PhoneNumberUpdateListener() {
            @Override
            public void onUpdatePhoneNumber() {
                startActivity(AddPhoneNumberActivity.createIntentFor(requireContext(), false, false));
            }

            @Override
            public void onVerifyPhoneNumber() {
                // Verifying differs from updating only in the third argument, which is true here
                // and false in onUpdatePhoneNumber.
                startActivity(AddPhoneNumberActivity.createIntentFor(requireContext(), false, true));
            }

            @Override
            public void onPhoneNumberRemoved() {
                // Removal runs through the view model, and its state changes come back to
                // onPhoneUpdateState.
                phoneNumberViewModel.removePhoneNumber();
            }
        });
        // Shown on the activity's fragment manager without a tag.
        dialog.show(requireActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void injectMembers(FragmentComponent component) {
        component.injectUserSettingsFragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SettingsCallbacks fails here at attach time,
            // with the context named in the message.
            host = (SettingsCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SettingsCallbacks");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter constructor reads frames, sources and playlists synchronously from
        // ClientData. The first layout therefore shows cached data before any listener registered
        // in onCreateView can fire.
        adapter = new SettingsAdapter(Glide.with(this), session.getCurrentUser());
        phoneNumberViewModel = (new ViewModelProvider(this)).get(PhoneNumberUpdateViewModel.class);
        // Observed with the fragment, not its view, as the lifecycle owner. State changes keep
        // arriving while the fragment exists, whether or not a view is attached.
        phoneNumberViewModel.getState()
                .observe(this, this::onPhoneUpdateState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_user_settings, menu);
        // Without a context the colour cannot be resolved, so the title keeps its default style.
        // Otherwise the whole title is recoloured through a single span.
        if (getContext() != null) {
            MenuItem signoutItem = menu.findItem(R.id.signout);
            SpannableString signoutString = new SpannableString(getString(R.string.sign_out));
            signoutString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.TextTheme)), 0, signoutString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            signoutItem.setTitle(signoutString);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_settings, container, false);

        // Opting into the options menu makes onCreateOptionsMenu add the sign-out item.
        setHasOptionsMenu(true);

        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recycler.setAdapter(adapter);
        // The decoration reads item types from the adapter to decide where divider lines go.
        recycler.addItemDecoration(new SettingsDividerDecoration(view.getContext()));

        // The double-brace HashMap is an anonymous subclass that exists only to fill one key.
        ClientAnalytics.getInstance().track(ClientAnalytics.ON_CREATE_VIEW_USER_SETTINGS, new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, getArguments() == null ? null : getArguments().getString("EXTRA_STRING_ANALYTIC_SOURCE"));
        }});

        // New observers are created for each view. onDestroyView removes these same instances, so
        // the fields must not be replaced between the two callbacks.
        playlistListener = new PlaylistObserver();
        frameListener = new FramesObserver();
        sourceListener = new SourceObserver();

        ClientData.getInstance().getPlaylistStoreOf().addListener(playlistListener);
        ClientData.getInstance().getFrameManager().addListener(frameListener);
        ClientData.getInstance().getSourceStore().addListener(sourceListener);
        ClientData.getInstance().getFrameManager().addListener(frameUpdateListener);
        ClientData.getInstance().getAccountManager().addListener(userListener);

        // Registered with the view's context and unregistered with getContext(). Both calls
        // resolve to the same LocalBroadcastManager instance, which is keyed on the application
        // context.
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(refreshReceiver,
                new IntentFilter(getString(R.string.refresh_user_broadcast_action)));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Mirrors the registrations in onCreateView, one removal per listener.
        ClientData.getInstance().getPlaylistStoreOf().removeListener(playlistListener);
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
        ClientData.getInstance().getSourceStore().removeListener(sourceListener);
        ClientData.getInstance().getFrameManager().removeListener(frameUpdateListener);
        ClientData.getInstance().getAccountManager().removeListener(userListener);

        if (getContext() != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
        // The avatar row is found by adapter position. When that row is scrolled off screen, no
        // holder is found and nothing is released.
        if (getView() != null) {
             RecyclerView recycler = getView().findViewById(R.id.recycler);
             RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(adapter.findProfileIndex());
            if (holder instanceof AvatarViewHolder){
                ((AvatarViewHolder)holder).getAvatarView().release();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Sign-out is handled only when the host is an AuraActivity, which first checks email
        // confirmation. Otherwise the item falls through to the default handling.
        if (item.getItemId() == R.id.signout && getActivity() instanceof AuraActivity) {
            ((AuraActivity)getActivity()).checkEmailConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The avatar holder started these requests through this fragment, so the results are
        // forwarded to it. An empty permissions array, which Android delivers for an interrupted
        // request, is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0  && getView() != null){
            RecyclerView recycler = getView().findViewById(R.id.recycler);
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(adapter.findProfileIndex());
            if (holder instanceof AvatarViewHolder){
                ((AvatarViewHolder)holder).onPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results and crop errors reach the avatar holder. Cancelled picks,
        // captures and crops are dropped here.
        if ((resultCode == Activity.RESULT_OK || (requestCode == 203 && resultCode == 204)) && getView() != null){
            if(getView() != null){
                RecyclerView recycler = getView().findViewById(R.id.recycler);
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(adapter.findProfileIndex());
                if (holder instanceof AvatarViewHolder){
                    ((AvatarViewHolder)holder).onAvatarResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is fetched again each time the screen resumes, so edits made in other screens
        // show up on return.
        refreshUser();
    }

    /**
     * Fetches the user from the server. The result is dropped once the fragment is below STARTED.
     * Otherwise it is stored in the account manager and then applied to the adapter. Failures are
     * ignored, and the cached user stays on screen.
     */
    private void refreshUser() {
        ClientAPI.getInstance().getCurrentUser(new ClientAPI.ApiCallback2<User>(this) {
            @Override
            public void onSuccess(User user) {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }

                ClientData.getInstance().getAccountManager().setUser(user, getContext());

                if (adapter != null) {
                    adapter.updateUser(user);
                }
            }

            @Override
            public void onFailure(APIClient.APIException exception) {

            }
        }, null);
    }

    /**
     * Describes one row by type, subtype and index. equals and hashCode cover all three fields,
     * and DiffUtil relies on them in areItemsTheSame. Subtype values are reused across types, so a
     * subtype only has meaning together with its type.
     */
    private static class SettingsItem {
        private static final int TYPE_FRAMES_HEADER = 1;
        private static final int TYPE_ADD_FRAME = 2;
        private static final int TYPE_NON_ACTION_CELL = 3;
        private static final int TYPE_FRAMES_SUBHEADER = 4;
        private static final int TYPE_FRAME = 5;
        private static final int TYPE_VERSION = 6;
        private static final int TYPE_ACCOUNT_HEADER = 7;
        private static final int TYPE_ACCOUNT = 8;

        /**
         * STORAGE, SHARED_ALBUM_HEADER and SUGGESTED_CONTENT also pick the subheader labels in
         * bindEmailItem. STORAGE and SHARED_ALBUM_HEADER also pick which frame list bindFrameItem
         * reads.
         */
        private static final int SUBTYPE_STORAGE = 1;
        private static final int SUBTYPE_SHARED_ALBUM_HEADER = 2;
        private static final int SUBTYPE_SUGGESTED_CONTENT = 3;
        private static final int SUBTYPE_CONTENT_SOURCE = 4;
        private static final int SUBTYPE_FEED_MANAGER = 5;
        private static final int SUBTYPE_BLOCKED_PLAYLIST = 6;
        private static final int SUBTYPE_PEOPLE_LIST = 7;
        /**
         * The values do not have to be in order. The account rows use SUBTYPE_PEOPLE_LIST plus 93,
         * 94 and 95, that is 100, 101 and 102, which stay clear of these constants.
         */
        private static final int SUBTYPE_ACCOUNT_DATA = 10;
        private static final int SUBTYPE_UPLOAD_STATUS = 9;
        private static final int SUBTYPE_TESTING = 11;
        private static final int SUBTYPE_PEOPLE_SEARCH = 12;

        /**
         * type never changes after construction. subtype and index default to 0 when the shorter
         * constructors are used.
         */
        final int type;
        int subtype;
        /**
         * For frame and source rows, index is the position of the entry in frames, sharedFrames or
         * sources. It is 0 for every other row.
         */
        int index;

        SettingsItem(int type) {
            this.type = type;
        }

        SettingsItem(int type, int subtype) {
            this.type = type;
            this.subtype = subtype;
        }

        SettingsItem(int type, int subtype, int index) {
            this.type = type;
            this.subtype = subtype;
            this.index = index;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SettingsItem item = (SettingsItem) o;

            if (type != item.type) return false;
            if (subtype != item.subtype) return false;
            return index == item.index;
        }

        /**
         * Uses the 31-multiplier pattern over the same fields as equals, so equal items hash
         * alike. For example, type 5, subtype 1 and index 2 give (5*31+1)*31+2 = 4838.
         */
        @Override
        public int hashCode() {
            int result = type;
            result = 31 * result + subtype;
            result = 31 * result + index;
            return result;
        }
    }

    /**
     * Implements the AddAvatarView listener. The avatar view decides between the gallery, camera
     * and permission steps, and this holder turns each step into a call on the fragment. The
     * results come back through the fragment's onActivityResult and onRequestPermissionsResult,
     * which look this holder up again by position.
     */
    private class AvatarViewHolder extends RecyclerView.ViewHolder implements AddAvatarView.Listener, View.OnClickListener {

        private final TextView hintText;
        private final AddAvatarView avatarView;

        private AvatarViewHolder(View itemView) {
            super(itemView);
            hintText = itemView.findViewById(R.id.addImage);
            avatarView = itemView.findViewById(R.id.image);
            itemView.findViewById(R.id.addImageWrapper)
                    .setOnClickListener(this);
        }

        /**
         * The hint switches to the update text once the user has an avatar file name. A null user
         * gets the add text.
         */
        void bindUser(User user) {
            if  (user == null ||user.getAvatarFileName() == null){
                hintText.setText(R.string.add_profile_image);
            }
            else {
                hintText.setText(R.string.update_profile_image);
            }
        }

        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                // The tag passed here identifies this screen as the caller to the avatar view.
                avatarView.showDialog(getActivity(), this, "UserSettings");
            }
        }

        /**
         * Starts the crop screen with a fixed aspect ratio and with rotation and flipping turned
         * off. Passing the fragment sends the result back to its onActivityResult, where this
         * holder handles it as request code 203.
         */
        public void cropAvatar(Uri uri) {
            CropImage.activity(uri)
                    .setAllowRotation(false)
                    .setAllowFlipping(false)
                    .setAllowCounterRotation(false)
                    .setFixAspectRatio(true)
                    .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                    .setActivityTitle(getResources().getString(R.string.change_avatar_title))
                    .start(requireContext(), UserSettingsFragment.this);
        }

        /**
         * Reached only for a successful result or a crop error, as filtered in onActivityResult.
         * Both gallery and camera results lead into cropAvatar, so every picked image is cropped
         * before it is used.
         */
        public void onAvatarResult(int requestCode, int resultCode, Intent data) {
            // 1: picked from gallery, 2: captured with the camera
            if (requestCode == 1){
                avatarView.setIsNewPhoto(false);
                // For a gallery pick, the chosen URI comes from the result intent.
                avatarView.setAvatarUriBeforeCrop(data.getData());
                cropAvatar(avatarView.getAvatarUriBeforeCrop());
            }
            else if (requestCode == 2){
                avatarView.setIsNewPhoto(true);
                // For a capture, the URI is taken from the avatar view rather than from the result
                // intent.
                avatarView.setAvatarUriBeforeCrop(avatarView.getAvatarUri());
                cropAvatar(avatarView.getAvatarUriBeforeCrop());
            }

            else if (requestCode == 71 || requestCode == 72){
                // Request codes 71 and 72 are handed back to the avatar view unchanged.
                avatarView.onPermissionResult(requestCode);
            }

            // crop activity result
            if (requestCode == 203) {
                // The crop result is read from the intent before the result code is checked, so it
                // is available to the success branch.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // AvatarCropHandler takes over with the cropped result and the avatar view.
                    AvatarCropHandler.handleCropResult(getActivity(), result, avatarView);
                } else if (resultCode == 204) {
                    ClientAnalytics.getInstance().track("Avatar: CropFailed", new HashMap<String, Object>() {{
                        put(ClientAnalytics.KEY_STRING_SOURCE, "UserSettings");
                    }});
                    AppMessages.showActivityMessageWithOptions(getString(R.string.error_image_cropping), getActivity(), AppMessages.longOptions()).show();
                }
            }
        }

        @Override
        public void onAvatarUpdated() {
            // Once an avatar exists, the hint switches to the update text, matching what bindUser
            // would show.
            hintText.setText(R.string.update_profile_image);
        }

        /**
         * Only the first grant result is read, so grantResults must not be empty; the fragment
         * passes results here only when the permissions array is non-empty. A grant posts the
         * follow-up onto the avatar view so it runs after this callback returns. A denial of
         * either request shows the same message.
         */
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (requestCode == 122){
                    avatarView.post(avatarView::onCameraGranted);
                } else if (requestCode == 118){
                    avatarView.post(avatarView::onWriteFilePermissionGranted);
                }
            } else {
                AppMessages.showActivityMessage(itemView.getResources().getString(R.string.avatar_fail_write_message),
                        getActivity(), AppMessages.MessageDuration.LONG).show();
            }
        }

        @Override
        public void startPicker(Intent startActivityIntent) {
            // Request codes 1 and 2 are the values onAvatarResult uses to tell a gallery pick from
            // a camera capture.
            startActivityForResult(startActivityIntent, 1);
        }

        @Override
        public void startCapture(Intent startActivityIntent) {
            startActivityForResult(startActivityIntent, 2);
        }

        @Override
        public void requestPermission(int requestCode) {
            // Goes through PhotoPermissionActivity with the fragment as caller, so its result also
            // returns to this fragment.
            PhotoPermissionActivity.startFromFragment(UserSettingsFragment.this, requestCode);
        }

        @Override
        public void requestCameraPermission() {
            // requestPermissions belongs to the enclosing fragment, so the result arrives in
            // onRequestPermissionsResult above under code 122.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 122);
        }

        @Override
        public void requestWriteStoragePermission() {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 118);
        }

        @Override
        public void onAvatarFailed() {
            AppMessages.showActivityMessageWithOptions("Failure to set profile picture",  getActivity(), AppMessages.longOptions()).show();
        }

        public AddAvatarView getAvatarView() {
            return avatarView;
        }
    }

    /**
     * One layout serves the add-frame, shared-album, blocked-playlist, people, people-search and
     * source rows. Each bind method sets the text, the visibility and the click listener again,
     * because a recycled holder can move between these rows.
     */
    private class ActionViewHolder extends RecyclerView.ViewHolder {

        private final ImageCell actionImage;
        private final TextView subtitle;
        private final ImageView icon;

        private ActionViewHolder(View itemView) {
            super(itemView);
            actionImage = itemView.findViewById(R.id.actionImage);
            subtitle = itemView.findViewById(R.id.subtitle);
            icon = itemView.findViewById(R.id.icon);
        }

        void bindAddFrame() {
            actionImage.setText(getString(R.string.blank_create_another_frame_cta), ImageCell.CellStyle.MEDIUM);
            actionImage.hideIcon();
            subtitle.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            // The listener is replaced on every bind, so a recycled holder never keeps the action
            // of its previous row.
            actionImage.setOnClickListener(view -> this.onAddFrameClicked(view));
        }

        void bindAddSharedAlbum() {
            actionImage.setText(getString(R.string.settings_create_shared_album), ImageCell.CellStyle.MEDIUM);
            actionImage.hideIcon();
            subtitle.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            actionImage.setOnClickListener(view -> this.onAddSharedAlbumClicked(view));
        }

        /**
         * The playlist count fills the string's format argument. buildItemList only creates this
         * row when the count is above zero.
         */
        void bindFrameCount(int playlistCount) {
            actionImage.setText(getString(R.string.settings_num_blocked_playlists_cta, playlistCount));
            actionImage.hideIcon();
            subtitle.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            actionImage.setOnClickListener(view -> this.onBlockedPlaylistsClicked(view));
        }

        void bindPeople() {
            actionImage.setText(getString(R.string.people));
            actionImage.hideIcon();
            subtitle.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            actionImage.setOnClickListener(this::onPeopleClicked);
        }

        void bindPeopleSearchDebug() {
            actionImage.setText(getString(R.string.settings_item_people_search));
            actionImage.hideIcon();
            subtitle.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            actionImage.setOnClickListener(this::onPeopleSearchDebugClicked);
        }

        /**
         * The subtitle shows the description first, then the last-used time, then the asset count,
         * and is hidden otherwise. A Google Photos source with zero assets and no last-used time
         * gets no subtitle, while any other source with zero assets shows its count.
         */
        void bindSource(Source source) {
            actionImage.setText(source.getDisplayName());
            actionImage.hideIcon();
            // Made visible first because a recycled holder may have hidden it in an earlier bind.
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    R.color.SecondaryText));
            icon.setVisibility(View.GONE);
            if (source.getDescription() == null) {
                if (source.getLastUsedAt() != null) {
                    String formattedDate = itemView.getResources().getString(
                            R.string.settings_auto_content_last_used_at_cta,
                            DateUtils.getRelativeTimeSpanString(itemView.getContext(), source.getLastUsedAt().getTime(), false));
                    subtitle.setText(formattedDate);
                } else if (source.getNumAssets() != null && (!source.isGooglePhotos() || source.getNumAssets() > 0)){
                    subtitle.setText(itemView.getResources()
                            .getQuantityString(R.plurals.select_media_files_count,
                                    source.getNumAssets(),
                                    NumberFormat.getInstance().format(source.getNumAssets())));
                } else {
                    subtitle.setText(null);
                    subtitle.setVisibility(View.GONE);
                }
            } else {
                subtitle.setText(source.getDescription());
            }
            // Inactive sources are drawn at half opacity.
            itemView.setAlpha(source.isActive() ? 1 : 0.5f);
            // The lambda captures the source of this bind, so a recycled holder reports the source
            // it currently shows.
            actionImage.setOnClickListener(view -> this.onSourceClicked(source, view));
        }

        private void onAddFrameClicked(View view) {
            ClientAnalytics.getInstance().track(ClientAnalytics.USER_SETTINGS_ADD_FRAME);
            startActivity(StartAddFrameActivity.createIntent(getContext(), false));
        }

        private void onAddSharedAlbumClicked(View view) {
            startActivity(AddSharedAlbumActivity.createIntent(getContext()));
        }

        private void onBlockedPlaylistsClicked(View view) {
            startActivity(BlockedPlaylistListActivity.createIntent(getContext()));
        }

        private void onPeopleClicked(View view) {
            startActivity(new Intent(getContext(), PeopleActivity.class));
        }

        private void onPeopleSearchDebugClicked(View view) {
            PeopleSearchDebugActivity.start(requireContext());
        }

        private void onSourceClicked(Source source, View view) {
            // Clicks made after the fragment has detached, when host is null, do nothing.
            if(host != null) {
                host.onAddSource(source);
            }
        }
    }

    /**
     * Text rows without an icon. bindItem serves the feed-manager row and opens auto-upload
     * through the host, while the other binds start their own screens.
     */
    private class ToolViewHolder extends RecyclerView.ViewHolder {

        private final ImageCell actionImage;
        private final TextView subtitle;

        private ToolViewHolder(View itemView) {
            super(itemView);
            actionImage = itemView.findViewById(R.id.actionImage);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

        void bindItem(String header, String message) {
            actionImage.setText(header);
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(message);
            // Each bind replaces the click listener and subtitle visibility, because holders are
            // recycled across the four tool rows.
            actionImage.setOnClickListener(this::onPrimaryClicked);
        }

        void bindTesting() {
            actionImage.setText(getString(R.string.settings_item_testing));
            subtitle.setVisibility(View.GONE);
            actionImage.setOnClickListener(this::onTestingClicked);
        }

        void bindUploadStatus() {
            actionImage.setText(getString(R.string.settings_item_upload_status));
            subtitle.setVisibility(View.GONE);
            actionImage.setOnClickListener(this::onUploadStatusClicked);
        }

        void bindAccountData() {
            actionImage.setText(getString(R.string.settings_ccpa_account_data_cta));
            subtitle.setVisibility(View.GONE);
            actionImage.setOnClickListener(this::onAccountDataClicked);
        }

        private void onPrimaryClicked(View view) {
            if (host != null) {
                host.openAutoUpload();
            }
        }

        private void onTestingClicked(View view) {
            TestingOptionsActivity.startTestingOptions(requireActivity());
        }

        private void onUploadStatusClicked(View view) {
            if (getActivity() != null) {
                UploadStatusActivity.start(getActivity());
            }
        }

        private void onAccountDataClicked(View view) {
            requireActivity().startActivity(AccountDataActivity.Companion.createIntent(requireActivity()));
        }
    }

    /**
     * Keeps the bound frame, so the click listener registered once in the constructor always opens
     * settings for whichever frame is currently bound.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView subtitle;
        private final FrameView frameView;
        private Frame frame;
        private final RequestManager glide;

        private FrameViewHolder(View itemView, RequestManager glideManager) {
            super(itemView);
            titleText = itemView.findViewById(R.id.frameTitle);
            subtitle = itemView.findViewById(R.id.subtitle);
            frameView = itemView.findViewById(R.id.frame);
            itemView.setOnClickListener(this::onFrameClicked);
            glide = glideManager;
        }

        /**
         * The subtitle lists the people who share the frame, other than the current user. With
         * owner O and contributors me, X, Y and Z, names becomes O, X, Y, Z, and the four-user
         * string receives O, X and 2.
         */
        void bindFrame(Frame f, User user) {
            this.frame = f;
            Resources resources = itemView.getResources();

            titleText.setText(FrameUtil.getFrameDisplayName(f, resources));
            frameView.bindFrame(frame, glide);

            // A frame with no contributors is shown as owned without checking who the owner is.
            if (frame.getContributors().isEmpty()) {
                subtitle.setText(R.string.frame_owner);
            } else {
                // With no user the id is null. equals then never matches, so no one is excluded
                // and the owner is always listed.
                UUID userId = user == null ? null : user.getId();
                List<String> names = new ArrayList<>();
                if (!frame.getOwner().getId().equals(userId)) {
                    names.add(frame.getOwner().getName());
                }
                for (User u : frame.getContributors()) {
                    if (!u.getId().equals(userId)) {
                        names.add(u.getName());
                    }
                }
                String listName;
                // names is empty only when the current user is the owner and the only contributor.
                if (names.isEmpty()) {
                    listName = resources.getString(R.string.frame_owner);
                } else if (names.size() == 1) {
                    listName = resources.getString(R.string.frame_allowed_user, names.get(0));
                } else if (names.size() == 2) {
                    listName = resources.getString(R.string.frame_allowed_two_users, names.get(0), names.get(1));
                } else if (names.size() == 3) {
                    listName = resources.getString(R.string.frame_allowed_three_users, names.get(0), names.get(1), names.get(2));
                } else {
                    // With four or more names, the first two are shown and the rest are counted.
                    // For example, five names give names 0 and 1 plus the number 3.
                    listName = resources.getString(R.string.frame_allowed_four_users, names.get(0), names.get(1), names.size() - 2);
                }
                subtitle.setText(listName);
            }
        }

        private void onFrameClicked(View view) {
            if (frame != null) {
                host.showFrameSettings(frame);
            }
        }
    }

    private class VersionViewHolder extends RecyclerView.ViewHolder {

        private final TextView versionText;
        private final TextView emailText;

        private VersionViewHolder(View itemView) {
            super(itemView);
            emailText = itemView.findViewById(R.id.email);
            versionText = itemView.findViewById(R.id.versionText);
            itemView.findViewById(R.id.help).setOnClickListener(this::onSupportClicked);
        }

        /**
         * Shows the confirmed email and a version line made of the OS release and the app version.
         * If the package lookup fails, the app part reads unknown.
         */
        void bindUser(User user) {
            emailText.setText(user == null ? null : user.getConfirmedEmail());
            PackageInfo pInfo = null;
            try {
                pInfo = itemView.getContext().getPackageManager()
                        .getPackageInfo(itemView.getContext().getPackageName(),
                                0);
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
            // versionName is followed by the integer versionCode in parentheses.
            String versionName = pInfo == null ? "unknown" : (pInfo.versionName + " (" + pInfo.versionCode + ")");
            Object[] versionArgs = {Build.VERSION.RELEASE, versionName};
            // The arguments fill the format string in order: the OS release first, then the app
            // version.
            versionText.setText(getString(R.string.settings_int_version_string, versionArgs));
            SettingsActivity.setupCopyOnLongPress(versionText, false);
        }

        private void onSupportClicked(View view) {
            if (getActivity() == null) return;
            SupportActivity.startWithAllArticles(getActivity());
        }
    }

    /**
     * Draws 1 dp lines at section boundaries. getItemOffsets reserves the space and onDraw paints
     * into it using the same four rules, so both methods must change together.
     */
    private static class SettingsDividerDecoration extends RecyclerView.ItemDecoration {

        private final float dividerWidth;
        private final Paint dividerPaint;
        private int dividerColor;
        private final float topSpacing;

        SettingsDividerDecoration(Context context) {

            // Sizes are converted from dp to pixels once. At a display density of 2, the divider
            // is 2 px and topSpacing is 8 px.
            dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 1, context.getResources().getDisplayMetrics());
            topSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            dividerColor = ContextCompat.getColor(context, R.color.Divider);
            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerWidth);
        }

        /**
         * The account banner, the section subheaders and the version row count as headers. The
         * avatar row does not.
         */
        private boolean isHeaderType(int type){
            return type == SettingsItem.TYPE_ACCOUNT_HEADER || type == SettingsItem.TYPE_FRAMES_SUBHEADER
                    || type == SettingsItem.TYPE_VERSION;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int adapterPosition = parent.getChildAdapterPosition(view);
            final RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && parent.getChildCount() != 0) {
                // Position 0 has no predecessor, so -1 stands for the start of the list and is
                // treated like a header.
                final int prevViewType = adapterPosition == 0 ? -1 : adapter.getItemViewType(adapterPosition - 1);
                final int nextViewType = adapter.getItemViewType(adapterPosition);
                final boolean prevIsHeader = prevViewType == -1 || isHeaderType(prevViewType);
                // A divider goes above a row in four cases: the row crosses between header and
                // non-header rows, it directly follows the avatar row, it is an add row right
                // after a frame, or it is a tool row. For example, the first frame under the
                // storage subheader gets a divider, the second frame gets none, and the add-frame
                // row after it gets one again.
                if (isHeaderType(nextViewType) != prevIsHeader) {
                    outRect.top = (int)dividerWidth;
                } else if (prevViewType == SettingsItem.TYPE_FRAMES_HEADER) {
                    outRect.top = (int)dividerWidth;
                } else if (nextViewType == SettingsItem.TYPE_ADD_FRAME && prevViewType == SettingsItem.TYPE_FRAME) {
                    outRect.top = (int)dividerWidth;
                } else if (nextViewType == SettingsItem.TYPE_NON_ACTION_CELL) {
                    outRect.top = (int) dividerWidth;
                }
                // The avatar row gets 16 dp more space on top of its divider offset. At density 2
                // that is 2 + 32 = 34 px.
                if (parent.getChildViewHolder(view).getItemViewType() == SettingsItem.TYPE_FRAMES_HEADER) {
                    outRect.top += (int)(topSpacing * 4);
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int childCount = parent.getChildCount();

            // With no children or no adapter there is nothing to draw.
            if (childCount == 0 || adapter == null) {
                return;
            }

            int prevViewType = -1;

            for (int i = 0; i < childCount; i++) {
                final View currentView = parent.getChildAt(i);
                // A child that is being removed reports NO_POSITION. getItemViewType maps it to 99
                // instead of reading past the end of the list.
                final int currentViewType = adapter.getItemViewType(parent.getChildAdapterPosition(currentView));
                final boolean prevIsHeader = prevViewType == -1 || isHeaderType(prevViewType);
                if (isHeaderType(currentViewType) != prevIsHeader) {
                    canvas.drawLine(0, currentView.getTop() - dividerWidth, currentView.getWidth(), currentView.getTop() - dividerWidth, dividerPaint);
                } else if (prevViewType == SettingsItem.TYPE_FRAMES_HEADER) {
                    canvas.drawLine(0, currentView.getTop() - dividerWidth, currentView.getWidth(), currentView.getTop() - dividerWidth, dividerPaint);
                } else if (currentViewType == SettingsItem.TYPE_ADD_FRAME && prevViewType == SettingsItem.TYPE_FRAME) {
                    canvas.drawLine(0, currentView.getTop() - dividerWidth, currentView.getWidth(), currentView.getTop() - dividerWidth, dividerPaint);
                } else if (currentViewType == SettingsItem.TYPE_NON_ACTION_CELL){
                    canvas.drawLine(0, currentView.getTop() - dividerWidth, currentView.getWidth(), currentView.getTop() - dividerWidth, dividerPaint);
                }
                // The type of this child becomes the predecessor for the next child's checks.
                prevViewType = currentViewType;
            }
        }
    }

    /**
     * Serves both the section subheader labels and the unconfirmed-email banner, each inflated
     * from its own layout. bindEmailItem chooses between setLabel and bindUnconfirmed by type and
     * subtype.
     */
    private static class UnconfirmedEmailViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        private UnconfirmedEmailViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
        }

        void setLabel(String text) {
            label.setText(text);
        }

        /**
         * Colours the text and sets a medium typeface from the underlined phrase to the end. The
         * phrase must occur in the text, because indexOf returns -1 otherwise and setSpan rejects
         * a negative start.
         */
        void bindUnconfirmed(User user) {
            String text = itemView.getResources().getString(R.string.please_check_email_text);
            String underlined = itemView.getResources().getString(R.string.please_check_email_text_underlined);
            SpannableString unconfirmedString = new SpannableString(text);
            unconfirmedString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(),
                    R.color.Blue_500)), text.indexOf(underlined), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unconfirmedString.setSpan(
                    new TypefaceSpan("sans-serif-medium"),
                    text.indexOf(underlined), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(unconfirmedString);

            // Captures the user of this bind, so the dialog shows the unconfirmed email as of the
            // last rebind.
            label.setOnClickListener(v -> showResendDialog(user, v));
        }

        private static void showResendDialog(User user, View view) {
            // The verification email is requested as soon as the banner is tapped, before the
            // dialog appears, with both arguments passed as null.
            ClientAPI.getInstance().resendEmailVerification(null, null);
            // The positive button opens an email app chooser. The negative button only closes the
            // dialog.
            DialogInterface.OnClickListener onConfirmClicked = (dialog, which) -> IntentUtil.openEmailChooser(view.getContext());

            new AlertDialog.Builder(view.getContext(), R.style.AlertDialog)
                    .setTitle(R.string.dialog_title_new_confirm_email)
                    .setMessage(view.getResources().getString(R.string.dialog_message_confirm_email, user.getUnconfirmedEmail()))
                    .setPositiveButton(R.string.confirm_email_button_label_need_to_check, onConfirmClicked)
                    .setNegativeButton(R.string.check_email_button_label, null)
                    .show();
        }
    }

    /**
     * Holds the inputs of the current list (the user, frames split into own and shared, sources
     * and the playlist count) next to the items built from them. Every update goes through
     * applyItems, which replaces all of them together, so binding never mixes old items with new
     * lists.
     */
    private class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Source> sources;
        private List<Frame> frames;
        private List<Frame> sharedFrames;
        private int playlistCount;
        private boolean showAddSharedAlbum;
        private User user;
        private List<UserSettingsFragment.SettingsItem> items;

        private final RequestManager glide;

        /**
         * user can be null when the fragment is restored before app data is loaded. The list is
         * still built, but rows gated on this user are left out.
         */
        private SettingsAdapter(RequestManager glide, User user) {
            this.glide = glide;
            this.user = user;

            if (user == null) {
                AppLog.warn(logTag, "user settings: user is null. most likely this is being restored before app re-inits");
            }

            List<Frame> allFrames = ClientData.getInstance().getFrameManager().getFrames();
            frames = new ArrayList<>();
            sharedFrames = new ArrayList<>();

            // Shared albums and other frames go into separate lists so that each section indexes
            // its own list. updateFrames splits frames the same way.
            for (Frame frame : allFrames) {
                if (frame.isSharedAlbum()) {
                    sharedFrames.add(frame);
                } else {
                    frames.add(frame);
                }
            }

            sources = buildSourceList(this.user, ClientData.getInstance().getSourceStore().getSources());
            // Only the number of playlists is kept, not the playlists themselves.
            playlistCount = ClientData.getInstance().getPlaylistStoreOf().getPlaylists().size();
            showAddSharedAlbum = false;

            items = buildDefaultItems();
        }

        private List<SettingsItem> buildDefaultItems() {
            return buildItemList(user, frames, sharedFrames, sources, playlistCount, showAddSharedAlbum);
        }

        /**
         * Builds the rows top to bottom: the avatar, the account rows, an optional banner, own
         * frames with an add row, shared albums if any, sources, then the tools and the version
         * row. For a user with a confirmed email and no phone feature, two frames, no shared
         * albums, three source rows, no playlists and no extra flags, it yields 14 items.
         */
        private List<SettingsItem> buildItemList(User user, List<Frame> frames, List<Frame> sharedFrames, List<Source> sources, int playlistCount, boolean showAddSharedAlbum) {
            List<SettingsItem> items = new ArrayList<>();
            items.add(new SettingsItem(SettingsItem.TYPE_FRAMES_HEADER));
            // 7 + 93 = 100 marks the name row, 101 the email row and 102 the phone row.
            // bindAccountItem matches the same sums.
            items.add(new SettingsItem(SettingsItem.TYPE_ACCOUNT, SettingsItem.SUBTYPE_PEOPLE_LIST + 93));
            items.add(new SettingsItem(SettingsItem.TYPE_ACCOUNT, SettingsItem.SUBTYPE_PEOPLE_LIST + 94));
            if (user != null && user.hasAccess(User.Feature.TEXT_TO_FRAME_NUMBER_INPUT)) {
                items.add(new SettingsItem(SettingsItem.TYPE_ACCOUNT, SettingsItem.SUBTYPE_PEOPLE_LIST + 95));
            }
            if (user != null && user.getUnconfirmedEmail() != null) {
                // The banner reuses subtype 101 under a different type, so it never equals the
                // email row.
                items.add(new SettingsItem(SettingsItem.TYPE_ACCOUNT_HEADER, SettingsItem.SUBTYPE_PEOPLE_LIST + 94));
            }
            items.add(new SettingsItem(SettingsItem.TYPE_FRAMES_SUBHEADER, SettingsItem.SUBTYPE_STORAGE));
            // A null list counts as empty, and each frame row carries its index into the list it
            // belongs to.
            int count = frames == null ? 0 : frames.size();
            for (int i = 0; i < count; i++) {
                items.add(new SettingsItem(SettingsItem.TYPE_FRAME, SettingsItem.SUBTYPE_STORAGE, i));
            }
            // The add-frame row always follows the own frames, even when there are none.
            items.add(new SettingsItem(SettingsItem.TYPE_ADD_FRAME, SettingsItem.SUBTYPE_STORAGE));

            int sharedFrameSize = sharedFrames == null ? 0 : sharedFrames.size();
            // The shared-album section, subheader included, exists only when there is at least one
            // shared album.
            if (sharedFrameSize > 0) {
                items.add(new SettingsItem(SettingsItem.TYPE_FRAMES_SUBHEADER, SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER));
                for (int i = 0; i < sharedFrameSize; i++) {
                    items.add(new SettingsItem(SettingsItem.TYPE_FRAME, SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER, i));
                }
                if (showAddSharedAlbum) {
                    items.add(new SettingsItem(SettingsItem.TYPE_ADD_FRAME, SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER));
                }
            }

            items.add(new SettingsItem(SettingsItem.TYPE_FRAMES_SUBHEADER, SettingsItem.SUBTYPE_SUGGESTED_CONTENT));
            int sourceCount = sources == null ? 0 : sources.size();
            for (int i = 0; i < sourceCount; i++) {
                // Source rows use the add-frame type because they share its holder. Index 0 refers
                // to the first entry of the buildSourceList result, which includes a header row.
                items.add(new SettingsItem(SettingsItem.TYPE_ADD_FRAME, SettingsItem.SUBTYPE_CONTENT_SOURCE, i));
            }

            items.add(new SettingsItem(SettingsItem.TYPE_NON_ACTION_CELL, SettingsItem.SUBTYPE_FEED_MANAGER));
            if (playlistCount > 0) {
                items.add(new SettingsItem(SettingsItem.TYPE_ADD_FRAME, SettingsItem.SUBTYPE_BLOCKED_PLAYLIST));
            }

            // The remaining feature checks read the account manager's user, not the user argument.
            User u = ClientData.getInstance().getAccountManager().getUser();
            if (u != null && u.hasAccess(User.Feature.FACE_DEBUG)) {
                items.add(new SettingsItem(SettingsItem.TYPE_ADD_FRAME, SettingsItem.SUBTYPE_PEOPLE_LIST));
            }

            if (u != null && !u.areSmartSuggestionsOff() && u.hasAccess(User.Feature.PEOPLE_SEARCH_DEV)) {
                items.add(new SettingsItem(SettingsItem.TYPE_ADD_FRAME, SettingsItem.SUBTYPE_PEOPLE_SEARCH));
            }

            if (u != null && u.hasAccess(User.Feature.UPLOAD_STATUS)) {
                items.add(new SettingsItem(SettingsItem.TYPE_NON_ACTION_CELL, SettingsItem.SUBTYPE_UPLOAD_STATUS));
            }

            if (u != null && (u.isAdminAccount() || u.isTestAccount())) {
                items.add(new SettingsItem(SettingsItem.TYPE_NON_ACTION_CELL, SettingsItem.SUBTYPE_TESTING));
            }

            // The account-data and version rows always close the list.
            items.add(new SettingsItem(SettingsItem.TYPE_NON_ACTION_CELL, SettingsItem.SUBTYPE_ACCOUNT_DATA));

            items.add(new SettingsItem(SettingsItem.TYPE_VERSION));
            return items;
        }

        /**
         * The subtype selects the frame list and the index selects the entry in it.
         */
        private void bindFrameItem(FrameViewHolder holder, SettingsItem item) {
            if (item.subtype == SettingsItem.SUBTYPE_STORAGE) {
                holder.bindFrame(frames.get(item.index), user);
            } else if (item.subtype == SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER) {
                holder.bindFrame(sharedFrames.get(item.index), user);
            }
        }

        /**
         * Dispatches on subtype alone. The item type has already chosen ActionViewHolder in
         * onCreateViewHolder.
         */
        private void bindActionItem(ActionViewHolder holder, SettingsItem item) {
            if (item.subtype == SettingsItem.SUBTYPE_CONTENT_SOURCE) {
                holder.bindSource(sources.get(item.index));
            } else if (item.subtype == SettingsItem.SUBTYPE_STORAGE) {
                holder.bindAddFrame();
            } else if (item.subtype == SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER) {
                holder.bindAddSharedAlbum();
            } else if (item.subtype == SettingsItem.SUBTYPE_BLOCKED_PLAYLIST) {
                holder.bindFrameCount(playlistCount);
            } else if (item.subtype == SettingsItem.SUBTYPE_PEOPLE_LIST) {
                holder.bindPeople();
            } else if (item.subtype == SettingsItem.SUBTYPE_PEOPLE_SEARCH) {
                holder.bindPeopleSearchDebug();
            }
        }

        private void bindToolItem(ToolViewHolder holder, SettingsItem item) {
            if (item.subtype == SettingsItem.SUBTYPE_FEED_MANAGER) {
                // The description follows the current smart-suggestions setting. A null user shows
                // the off text.
                if (user != null && !user.areSmartSuggestionsOff()) {
                    holder.bindItem(getString(R.string.settings_item_suggested_content_header),
                            getString(R.string.settings_item_suggested_content_description_on));
                } else {
                    holder.bindItem(getString(R.string.settings_item_suggested_content_header),
                            getString(R.string.settings_item_suggested_content_description_off));
                }
            } else if (item.subtype == SettingsItem.SUBTYPE_UPLOAD_STATUS) {
                holder.bindUploadStatus();
            } else if (item.subtype == SettingsItem.SUBTYPE_TESTING) {
                holder.bindTesting();
            } else if (item.subtype == SettingsItem.SUBTYPE_ACCOUNT_DATA) {
                holder.bindAccountData();
            }
        }

        private void bindAccountItem(AccountViewHolder holder, SettingsItem item) {
            if (item.subtype == SettingsItem.SUBTYPE_PEOPLE_LIST + 93) {
                holder.bindName(user);
            } else if (item.subtype == SettingsItem.SUBTYPE_PEOPLE_LIST + 94) {
                holder.bindEmail(user);
            } else if (item.subtype == SettingsItem.SUBTYPE_PEOPLE_LIST + 95) {
                holder.bindPhone(user);
            }
        }

        /**
         * Each subheader gets a label chosen by its section subtype. The banner is matched by both
         * type and subtype 101.
         */
        private void bindEmailItem(UnconfirmedEmailViewHolder viewHolder, UserSettingsFragment.SettingsItem item) {
            Resources resources = getResources();
            if (item.subtype == SettingsItem.SUBTYPE_STORAGE) {
                viewHolder.setLabel(resources.getString(R.string.upgrade_plan_cta));
            } else if (item.subtype == SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER) {
                viewHolder.setLabel(resources.getString(R.string.rate_our_app));
            } else if (item.subtype == SettingsItem.SUBTYPE_SUGGESTED_CONTENT) {
                viewHolder.setLabel(resources.getString(R.string.share_stratus));
            } else if (item.type == SettingsItem.TYPE_ACCOUNT_HEADER && item.subtype == SettingsItem.SUBTYPE_PEOPLE_LIST + 94) {
                viewHolder.bindUnconfirmed(user);
            }
        }

        /**
         * Only the count changes; every other input is passed on as currently held.
         */
        void updatePlaylistCount(int count) {
            applyItems(user, frames, sharedFrames, sources, count, showAddSharedAlbum);
        }

        /**
         * Splits the new frames into own and shared lists in one pass, keeping their order, then
         * rebuilds the item list.
         */
        void updateFrames(List<Frame> updatedFrames) {
            List<Frame> updatedFramesList = new ArrayList<>();
            List<Frame> updatedSharedFramesList = new ArrayList<>();

            for (Frame frame : updatedFrames) {
                if (frame.isSharedAlbum()) {
                    updatedSharedFramesList.add(frame);
                } else {
                   updatedFramesList.add(frame);
                }
            }

            applyItems(user, updatedFramesList, updatedSharedFramesList, sources, playlistCount, showAddSharedAlbum);
        }

        void updateSources(List<Source> sources) {
            applyItems(user, frames, sharedFrames, sources, playlistCount, showAddSharedAlbum);
        }

        /**
         * Out-of-range positions, such as NO_POSITION from the divider decoration, return 99.
         * onCreateViewHolder answers that type with an empty view.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= items.size() || position < 0) {
                return 99;
            }
            return items.get(position).type;
        }

        /**
         * Rebuilds with the new user. Rows gated on the user argument, such as the phone row and
         * the banner, can appear or disappear.
         */
        void updateUser(User user) {
            applyItems(user, frames, sharedFrames, sources, playlistCount, showAddSharedAlbum);
        }

        /**
         * Rebuilds the item list from the given inputs, diffs it against the current one, then
         * swaps in the new items and inputs before dispatching. The fields must be assigned before
         * dispatchUpdatesTo, because dispatch can bind rows at once and binding reads them. The
         * diff runs on the calling thread, and RecyclerView expects these notifications on the
         * main thread.
         */
        private void applyItems(User user, List<Frame> frames, List<Frame> sharedFrames, List<Source> sources, int playlistCount, boolean showAddSharedAlbum) {
            List<UserSettingsFragment.SettingsItem> oldItems = items;
            List<UserSettingsFragment.SettingsItem> newItems = buildItemList(user, frames, sharedFrames, sources, playlistCount, showAddSharedAlbum);

            // while diffing, the adapter fields still hold the old lists and the parameters the new ones
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }
                @Override
                public int getNewListSize() {
                    return newItems.size();
                }
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    UserSettingsFragment.SettingsItem oldItem = oldItems.get(oldItemPosition);
                    UserSettingsFragment.SettingsItem newItem = newItems.get(newItemPosition);

                    if (oldItem.subtype == SettingsItem.SUBTYPE_STORAGE) {
                        return false;
                    } else if (oldItem.subtype == SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER) {
                        return false;
                    } else if (oldItem.subtype == SettingsItem.SUBTYPE_CONTENT_SOURCE) {
                        return SettingsAdapter.this.sources.get(oldItem.index).contentEquals(sources.get(newItem.index));
                    }

                    return false;
                }
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    if (oldItemPosition == 0 || newItemPosition == 0) {
                        return oldItemPosition == newItemPosition;
                    }
                    UserSettingsFragment.SettingsItem oldItem = oldItems.get(oldItemPosition);
                    UserSettingsFragment.SettingsItem newItem = newItems.get(newItemPosition);

                    if (!oldItem.equals(newItem)) {
                        return false;
                    }
                    if (SettingsAdapter.this.frames.isEmpty()) {
                        return false;
                    }
                    if (oldItem.subtype == SettingsItem.SUBTYPE_STORAGE && oldItem.type == SettingsItem.TYPE_FRAME) {
                        return SettingsAdapter.this.frames.get(oldItem.index).getId().equals(frames.get(newItem.index).getId());
                    } else if (oldItem.subtype == SettingsItem.SUBTYPE_SHARED_ALBUM_HEADER) {
                        return SettingsAdapter.this.sharedFrames.get(oldItem.index).getId().equals(sharedFrames.get(newItem.index).getId());
                    } else if (oldItem.subtype == SettingsItem.SUBTYPE_CONTENT_SOURCE) {
                        return SettingsAdapter.this.sources.get(oldItem.index).getId().equals(sources.get(newItem.index).getId());
                    }
                    return true;
                }
                @Override
                public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                    return new Object();
                }
            });
            this.items = newItems;
            this.user = user;
            this.frames = frames;
            this.sharedFrames = sharedFrames;
            this.sources = sources;
            this.playlistCount = playlistCount;
            this.showAddSharedAlbum = showAddSharedAlbum;
            // Dispatching after the swap means that any bind it triggers reads the new items and
            // lists.
            result.dispatchUpdatesTo(this);
        }

        /**
         * Maps each item type to a layout and holder. The subheader and banner types both use
         * UnconfirmedEmailViewHolder, with different layouts.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == SettingsItem.TYPE_FRAMES_HEADER) {
                return new AvatarViewHolder(inflater.inflate(R.layout.view_user_settings_avatar, parent, false));
            } else if (viewType == SettingsItem.TYPE_FRAMES_SUBHEADER) {
                return new UnconfirmedEmailViewHolder(inflater.inflate(R.layout.view_user_settings_label, parent, false));
            } else if (viewType == SettingsItem.TYPE_ADD_FRAME) {
                return new ActionViewHolder(inflater.inflate(R.layout.view_export_recycler_button, parent, false));
            } else if (viewType == SettingsItem.TYPE_NON_ACTION_CELL) {
                return new ToolViewHolder(inflater.inflate(R.layout.view_export_recycler_text, parent, false));
            } else if (viewType == SettingsItem.TYPE_FRAME) {
                return new FrameViewHolder(inflater.inflate(R.layout.view_user_settings_frame, parent, false), glide);
            } else if (viewType == SettingsItem.TYPE_VERSION) {
                return new VersionViewHolder(inflater.inflate(R.layout.view_user_settings_version, parent, false));
            } else if (viewType == SettingsItem.TYPE_ACCOUNT_HEADER) {
                return new UnconfirmedEmailViewHolder(inflater.inflate(R.layout.view_user_settings_unconfirmed_email, parent, false));
            } else if (viewType == SettingsItem.TYPE_ACCOUNT) {
                return new AccountViewHolder(inflater.inflate(R.layout.view_user_settings_item, parent, false));
            } else {
                // Unknown types, including 99, get a bare empty view so the list never fails to
                // create a holder.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
        }

        /**
         * Dispatches on the holder's class rather than the item type. The bind helpers then choose
         * the content by subtype.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserSettingsFragment.SettingsItem item = items.get(position);

            if (holder instanceof AvatarViewHolder) {
                ((AvatarViewHolder)holder).bindUser(user);
            } else if (holder instanceof UnconfirmedEmailViewHolder) {
                bindEmailItem(((UnconfirmedEmailViewHolder)holder), item);
            } else if (holder instanceof ActionViewHolder) {
                bindActionItem((ActionViewHolder)holder, item);
            } else if (holder instanceof ToolViewHolder) {
                bindToolItem((ToolViewHolder)holder, item);
            } else if (holder instanceof FrameViewHolder) {
                bindFrameItem((FrameViewHolder)holder, item);
            } else if (holder instanceof VersionViewHolder) {
                ((VersionViewHolder)holder).bindUser(user);
            } else if (holder instanceof AccountViewHolder) {
                bindAccountItem(((AccountViewHolder)holder), item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Yields 0, the position where buildItemList always places the avatar row. The fragment
         * uses it to find that row's holder.
         */
        private int findProfileIndex() {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(0).type == SettingsItem.TYPE_FRAMES_HEADER) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * needsPhotoSource is true for a known user without the SUNSET_GOOGLE_PHOTOS_1 feature.
     * Inactive and current sources are skipped. Google Photos sources are kept only when needed,
     * but any active, non-current one still counts as found.
     */
    private List<Source> buildSourceList(@Nullable User user, @Nullable List<Source> sources) {
        boolean needsPhotoSource = user != null && !user.hasAccess(User.Feature.SUNSET_GOOGLE_PHOTOS_1);
        List<Source> result = new ArrayList<>();
        // The header row comes from SourceRows and takes part in the sort below.
        result.add(SourceRows.HeaderRow.create(getResources()));

        // Before any sources are known, only the header and possibly the placeholder are returned,
        // unsorted.
        if (sources == null) {
            if (needsPhotoSource) {
                result.add(SourceRows.GooglePhotosRow.create(getResources()));
            }
            return result;
        }

        boolean foundPhotoSource = false;
        for (Source source : sources) {
            if (!source.isActive() || source.isCurrent()) {
                continue;
            }

            if (source.isGooglePhotos()) {
                if (needsPhotoSource) {
                    result.add(source);
                }
                foundPhotoSource = true;
            } else {
                result.add(source);
            }
        }

        // SourceRows.SourceOrder decides the final order, including where the header row lands.
        Collections.sort(result, new SourceRows.SourceOrder());

        if (!foundPhotoSource && needsPhotoSource) {
            // Inserted after the sort so it stays first. For example, one active, non-current
            // source A and no Google Photos source give the placeholder, followed by the header
            // and A in sort order.
            result.add(0, SourceRows.GooglePhotosRow.create(getResources()));
        }
        return result;
    }

    /**
     * Shows one account field per row. Each bind clears the compound drawables first, because only
     * the phone row sets an icon and holders are reused between rows.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView valueText;

        private AccountViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            valueText = itemView.findViewById(R.id.value);
        }

        void bindEmail(User u) {
            titleText.setText(R.string.account_email_title);
            valueText.setCompoundDrawables(null, null, null, null);
            if (u == null) {
                valueText.setText(null);
            } else {
                String email = u.getEmail();
                // A confirmed-only email is shown as plain text. An unconfirmed one adds a
                // labelled second line.
                if (u.getUnconfirmedEmail() == null){
                    valueText.setText(email);
                } else {
                    String unconfirmedString = getString(R.string.user_settings_unconfirmed_email_label);
                    // The label goes on a second line, and only the label is recoloured, from
                    // where it starts to the end of the text.
                    String emailWithLabel = email+ "\n" + unconfirmedString;
                    SpannableString statusString = new SpannableString(emailWithLabel);
                    statusString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.TextTheme)),
                            emailWithLabel.indexOf(unconfirmedString), emailWithLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueText.setText(statusString);
                }
                itemView.setOnClickListener(this::onEmailClicked);
            }
        }

        void bindName(User u) {
            titleText.setText(R.string.account_name_title);
            valueText.setCompoundDrawables(null, null, null, null);
            if (u == null) {
                valueText.setText(null);
            } else {
                valueText.setText(u.getName());
                itemView.setOnClickListener(this::onNameClicked);
            }
        }

        /**
         * Without a number, the row shows a blue add prompt. With a number, it shows the formatted
         * number plus a tinted 24 dp icon for PENDING or MESSAGING_OPT_OUT, and no icon for a null
         * or other status.
         */
        void bindPhone(User u) {
            titleText.setText(R.string.account_phone_number_title);
            valueText.setCompoundDrawables(null, null, null, null);
            if (u == null) {
                valueText.setText(null);
            } else {
                StandardAccountTexter texter = u.getStandardAccountTexter();
                if (texter == null || texter.getPhoneNumber() == null) {
                    String add_phone_number = getString(R.string.add_phone_number);
                    SpannableString addPhone = new SpannableString(add_phone_number);
                    addPhone.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.Blue_500)),
                            0, add_phone_number.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueText.setText(addPhone);
                } else {
                    Drawable icon = null;
                    // tint holds a colour resource id. It is read only when an icon was chosen,
                    // and both icon cases set it.
                    int tint = 0;

                    StandardAccountTexter.Status pnStatus = texter.getStatus();
                    if (pnStatus == null) {
                        // no icon
                    } else {
                        switch (pnStatus) {
                            case PENDING:
                                tint = R.color.TextTheme;
                                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_access_time);
                                break;
                            case MESSAGING_OPT_OUT:
                                tint = R.color.Red_500;
                                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_info_outline_red_24dp);
                                break;
                            default:
                                // no icon for the remaining states
                        }
                    }
                    if (icon != null) {
                        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
                        // setCompoundDrawables uses the drawable's own bounds, so they are set
                        // before it is attached. At density 2 that is 48 px, with 16 px of
                        // padding.
                        icon.setBounds(0,0, size, size);
                        icon = DrawableCompat.wrap(icon);
                        DrawableCompat.setTint(icon, ContextCompat.getColor(requireContext(), tint));
                        valueText.setCompoundDrawables(null, null, icon, null);
                        valueText.setCompoundDrawablePadding(padding);
                    }
                    valueText.setText(texter.getPhoneNumber().getFormatted());
                }
                // The click passes the texter of this bind, which openPhoneNumberFlow uses to
                // choose between adding and updating.
                itemView.setOnClickListener(v -> onPhoneClicked(texter, v));
            }
        }

        private void onNameClicked(View v) {
            // The name editor is prefilled with the text currently shown in the row.
            showNameEditor(valueText.getText().toString());
        }

        private void onEmailClicked(View v) {
            // Reads the email from the adapter's current user rather than from the displayed text,
            // which may include the unconfirmed label.
            showEmailEditor(adapter.user == null ? null : adapter.user.getEmail());
        }

        private void onPhoneClicked(@Nullable StandardAccountTexter texter, View view) {
            openPhoneNumberFlow(texter);
        }
    }

    /**
     * Every playlist event only refreshes the count. Add and change events read the store's full
     * list size, while a load uses the size of the loaded list.
     */
    private class PlaylistObserver extends PlaylistListener {

        @Override
        public void onPlaylistAdded(Playlist playlist) {
            if (adapter != null) {
                adapter.updatePlaylistCount(
                        ClientData.getInstance().getPlaylistStoreOf().getPlaylists().size());
            }
        }

        @Override
        public void onPlaylistsLoaded(List<Playlist> items) {
            if (adapter != null) {
                adapter.updatePlaylistCount(items.size());
            }
        }

        @Override
        public void onPlaylistChanged(Playlist playlist) {
            if (adapter != null) {
                adapter.updatePlaylistCount(
                        ClientData.getInstance().getPlaylistStoreOf().getPlaylists().size());
            }
        }
    }

    /**
     * Posts to the main thread, so the adapter is diffed and notified there whatever thread the
     * frame manager calls from.
     */
    private class FramesObserver extends FrameListener {

        @Override
        public void onFramesChanged(final List<Frame> frames) {
            MainThreadUtils.post(() -> {
                refreshFrames(frames);
            });
        }

        @Override
        public void onFrameNameChanged(UUID frameId, String title) {
            MainThreadUtils.post(() -> {
                // The event carries only an id and a title, so all frames are reloaded from the
                // manager and rediffed.
                reloadFrames();
            });
        }

        private void refreshFrames(List<Frame> frames) {
            if (adapter != null) {
                adapter.updateFrames(frames);
            }
        }

        private void reloadFrames() {
            if (adapter != null) {
                List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
                adapter.updateFrames(frames);
            }
        }
    }

    private class UserRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the intent filter already limits it, and
            // nothing happens before the adapter exists.
            if (context.getString(R.string.refresh_user_broadcast_action).equals(intent.getAction()) && adapter != null) {
                adapter.updateUser(ClientData.getInstance().getAccountManager().getUser());
            }
        }
    }

    /**
     * Shows a text dialog prefilled with the current email. validate delegates to EmailValidator,
     * and onSubmit hands the text to changeEmail.
     */
    private void showEmailEditor(String currentEmail) {
        TextInputDialog.show(
                getFragmentManager(),
                R.string.change_name_prompt_email, R.string.email,
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                currentEmail, new TextInputDialog.TextInputCallback() {
                    @Override
                    public String validate(String input) {
                        return EmailValidator.validateEmail(input, getResources());
                    }

                    @Override
                    public void onSubmit(String changedEmail) {
                        changeEmail(changedEmail);
                    }
                }, 1024);
    }

    /**
     * Same dialog as the email editor, with name input flags and capitalised words. validate
     * delegates to EmailValidator.validateName, and onSubmit hands the text to changeName.
     */
    private void showNameEditor(String currentName) {
        TextInputDialog.show(
                getFragmentManager(),
                R.string.change_name_prompt_name, R.string.name,
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                currentName, new TextInputDialog.TextInputCallback() {
                    @Override
                    public String validate(String input) {
                        return EmailValidator.validateName(input, getResources());
                    }

                    @Override
                    public void onSubmit(String changedName) {
                        changeName(changedName);
                    }
                }, 1024);
    }

    /**
     * Builds the filtered source list on the calling thread, using the account manager's user at
     * that moment, then posts only the adapter update to the main thread.
     */
    private class SourceObserver extends SourceListCallback {
        @Override
        public void onSourcesLoaded(List<Source> items, APIClient.APIException listError) {
            List<Source> currentSources = buildSourceList(ClientData.getInstance().getAccountManager().getUser(), items);
            MainThreadUtils.post(() -> {
                pushSources(currentSources);
            });
        }

        private void pushSources(List<Source> sources) {
            if (adapter != null) {
                adapter.updateSources(sources);
            }
        }
    }

    /**
     * Applies the changed user to the adapter directly, without posting to the main thread.
     */
    private class UserObserver extends UserListener {
        @Override
        public void onUserChanged(User user) {
            if (adapter != null) {
                adapter.updateUser(user);
            }
        }
    }

    /**
     * Handles the phone removal flow. LOADING shows the loading dialog, and every other state
     * dismisses it. ERROR and SUCCESS both reset the state, so a retained last value is not
     * handled again when a recreated fragment observes it.
     */
    private void onPhoneUpdateState(PhoneNumberUpdateViewModel.UpdateState state) {
        if (state == null) {
            return;
        }

        if (PhoneNumberUpdateViewModel.UpdateState.LOADING.equals(state)) {
            showLoading();
        } else {
            dismissDialog();
        }

        if (PhoneNumberUpdateViewModel.UpdateState.ERROR.equals(state)) {
            String message = null;
            Throwable throwable = phoneNumberViewModel.getError();
            if (throwable != null) {
                // Only API exceptions are turned into a specific message. Any other throwable, or
                // a null result, falls back to the generic error text.
                message = throwable instanceof APIClient.APIException
                        ? AppMessages.getErrorMessage(getResources(), (APIClient.APIException) throwable) : null;
            }
            if (message == null) {
                message = getString(R.string.generic_api_error_message);
            }
            AppMessages.showFragmentMessageWithOptions(message, this,
                    new AppMessages.MessageOptions(AppMessages.MessageDuration.SHORT)).show();

            phoneNumberViewModel.resetState();
        }

        if (PhoneNumberUpdateViewModel.UpdateState.SUCCESS.equals(state)) {
            phoneNumberViewModel.resetState();
            // Clears the texter on the adapter's own user object and reapplies it, so the phone
            // row shows the add prompt at once, before the server copy arrives.
            if (adapter.user != null) {
                adapter.user.removeStandardAccountTexter();
                adapter.updateUser(adapter.user);
            }
            // The fetched user then replaces the locally edited one.
            refreshUser();
        }
    }

    /**
     * Sends only the name field. The loading dialog stays up until a callback runs; on success the
     * new name is stored in the account manager.
     */
    private void changeName(String name) {
        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            showLoadingResource(R.string.progress_dialog_updating_name, false);
            ClientAPI.getInstance().updateUser(body, new APIClient.ListCallback<User>() {
                @Override
                public void handle(Frame f, List<User> items) {
                    dismissDialog();
                    ClientData.getInstance().getAccountManager().setName(name, getContext());
                }

                @Override
                public void handleError(APIClient.APIException e) {
                    // When the fragment has detached, the error is dropped without touching the
                    // dialog.
                    if (getContext() == null) {
                        return;
                    }
                    dismissDialog();
                    AppMessages.showContextMessage(AppMessages.getErrorMessage(getResources(), e),
                            getContext(),
                            AppMessages.MessageDuration.LONG).show();
                }
            });
        } catch (JSONException e) {
            AppMessages.showContextMessage(
                    AppMessages.getErrorMessage(getResources(), null),
                    getContext(),
                    AppMessages.MessageDuration.SHORT)
                    .show();
        }
    }

    /**
     * Sends only the email field. On success, the first returned user goes to updateEmail, which
     * decides whether to prompt for confirmation.
     */
    private void changeEmail(String email) {
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            showLoadingResource(R.string.progress_dialog_updating_email, false);
            ClientAPI.getInstance().updateUser(body, new APIClient.ListCallback<User>() {
                @Override
                public void handle(Frame f, List<User> items) {
                    updateEmail(email, items.get(0));
                }
                @Override
                public void handleError(APIClient.APIException e) {
                    // Below STARTED, the error is dropped without touching the dialog.
                    if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        return;
                    }
                    dismissDialog();
                    AppMessages.showContextMessage(AppMessages.getErrorMessage(getResources(), e),
                            getContext(),
                            AppMessages.MessageDuration.LONG).show();
                }
            });
        } catch (JSONException e) {
            AppMessages.showContextMessage(
                    AppMessages.getErrorMessage(getResources(), null),
                    getContext(),
                    AppMessages.MessageDuration.SHORT)
                    .show();
        }
    }

    /**
     * Does nothing, not even dismissing the dialog, when below STARTED or without a context. With
     * no returned user, the email is stored locally, and the prompt shows unless the email matches
     * the confirmed one already known. With a returned user, the prompt shows when the server
     * reports an unconfirmed email. For example, resubmitting the current confirmed email with no
     * user returned shows no prompt.
     */
    private void updateEmail(String email, User user){
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) || getContext() == null) {
            return;
        }
        dismissDialog();
        boolean showDialog;
        if (user == null) {
            User u = ClientData.getInstance().getAccountManager().getUser();
            showDialog = u == null || u.getConfirmedEmail() == null || !u.getConfirmedEmail().equals(email);
            ClientData.getInstance().getAccountManager().setEmail(email, getContext());
        } else {
            showDialog = user.getUnconfirmedEmail() != null;
            ClientData.getInstance().getAccountManager().setUser(user, getContext());
        }

        if (showDialog){
            // The positive button opens an email app chooser so the user can find the confirmation
            // message.
            DialogInterface.OnClickListener onClickListener = (dialog, which) -> IntentUtil.openEmailChooser(getContext());

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
            builder.setTitle(R.string.dialog_title_new_confirm_email)
                    .setMessage(getString(R.string.dialog_message_confirm_email, email))
                    .setPositiveButton(R.string.confirm_email_button_label_need_to_check, onClickListener)
                    .setNegativeButton(R.string.check_email_button_label, null)
                    .show();
        }
    }
}
