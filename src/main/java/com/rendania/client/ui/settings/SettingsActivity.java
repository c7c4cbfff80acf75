/*
 * Hosts the settings screens: user settings when started without a frame id, otherwise settings
 * for one frame or shared album, with further screens stacked on top as fragments. Callbacks from
 * the settings fragments and the claim-code screen open source, gift, claim-code and
 * frame-settings screens. FragmentStackListener rewrites the toolbar title, up icon and toolbar
 * button from the top back-stack entry after each change. A FrameListObserver registered in
 * initContent, together with the check in onResume, closes the screen when no frames remain,
 * unless the start intent turned that check off; onDestroy unregisters the observer.
 */
package com.rendania.client.ui.settings;

import android.accounts.Account;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.api.NotificationAPI;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.FrameListener;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.add_frame.gift_setup.ClaimCodeFragment;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.debug.DebugActivity;
import com.rendania.client.ui.gift.checklist.GiftChecklistActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Source;
import com.rendania.frame.model.User;

import java.util.List;
import java.util.UUID;

import unnamed.AddGooglePhotosFragment;
import unnamed.FrameRemoval;
import androidx.lifecycle.LifecycleObserver;
import unnamed.ManagedSourceDialog;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.SettingsCallbacks;
import unnamed.SourceTypes;

public class SettingsActivity extends SettingsActivityBase implements SettingsCallbacks, ClaimCodeFragment.ClaimCodeListener {
    public NotificationAPI notificationApi;
    public String title;
    public FrameListObserver frameListObserver = new FrameListObserver();
    /**
     * Defaults to true; initContent replaces it from the intent, and startWithFrameCheck is the
     * only starter here that puts the flag in.
     */
    public boolean checkForFrames = true;
    /**
     * Frame whose claim-code screen was last opened; onPrimaryAction prefers it over the intent's
     * frame id.
     */
    private Frame claimCodeFrame;

    /**
     * As a lifecycle observer it attaches itself to the fragment manager on ON_CREATE and detaches
     * on ON_DESTROY, so constructing it in initContent is all the wiring it needs.
     */
    public class FragmentStackListener implements FragmentManager.OnBackStackChangedListener, LifecycleObserver {
        public FragmentStackListener() {
            getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void addListener() {
            getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void removeListener() {
            getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }

        @Override
        public void onBackStackChanged() {
            String title = SettingsActivity.this.title;
            int icon = 0;
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            boolean showButton = true;
            // Only the top entry counts. An empty stack gives the activity title, icon 0 (the
            // theme's default up indicator) and a visible toolbar button. A frame-settings entry
            // with a breadcrumb gives that title and a left arrow. The claim-code entry, added
            // without a breadcrumb, gives no title, a close icon and a hidden button.
            if (count > 0) {
                final FragmentManager.BackStackEntry topEntry = fm.getBackStackEntryAt(count - 1);
                if (topEntry.getBreadCrumbTitle() != null) {
                    title = String.valueOf(topEntry.getBreadCrumbTitle());
                    icon = R.drawable.ic_arrow_left;
                } else if (topEntry.getName() != null && topEntry.getName().equals("FRAGMENT_TAG_CLAIM_CODE")) {
                    showButton = false;
                    icon = R.drawable.ic_close_black_24dp;
                    title = null;
                }
            }
            if (SettingsActivity.this.getSupportActionBar() != null) {
                SettingsActivity.this.getSupportActionBar().setTitle(title);
                SettingsActivity.this.getSupportActionBar().setHomeAsUpIndicator(icon);
                if (showButton) {
                    findViewById(R.id.toolbar_button_wrapper).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.toolbar_button_wrapper).setVisibility(View.GONE);
                }
            }
        }
    }

    public class FrameListObserver extends FrameListener {
        public FrameListObserver() {
        }

        @Override
        public void onFramesChanged(List<Frame> frames) {
            // Changes that arrive while the screen is not resumed are ignored; onResume repeats
            // the check against the current frame list.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            finishIfNoFrames(frames);
        }

        public void finishIfNoFrames(List<Frame> frames) {
            // Closes the screen only when the intent left checking on and the frame list is empty.
            if (!shouldCheckForFrames(SettingsActivity.this)) {
                return;
            }
            if (frames.isEmpty()) {
                finish();
            }
        }
    }

    /**
     * Entry to the debug screen: the count is never reset, so from the eleventh tap on, every tap
     * starts DebugActivity.
     */
    public static class DebugTapListener implements View.OnClickListener {
        public int tapCount = 0;

        @Override
        public void onClick(View v) {
            tapCount += 1;
            if (tapCount > 10) {
                Context con = v.getContext();
                con.startActivity(new Intent(con, DebugActivity.class));
            }
        }
    }

    /**
     * needsCopyLong picks which label and toast strings are used. The text is read once here, so a
     * long press copies what the view showed at setup time. The view's click listener is replaced
     * by a fresh DebugTapListener.
     */
    public static void setupCopyOnLongPress(TextView v, boolean needsCopyLong) {
        String label;
        String longToast;
        if (needsCopyLong) {
            label = v.getResources().getString(R.string.copy_info_label);
            longToast = v.getResources().getString(R.string.copy_info_toast);
        } else {
            label = v.getResources().getString(R.string.copy_text_label);
            longToast = v.getResources().getString(R.string.copy_toast);
        }

        String textToCopy = v.getText().toString();
        String finalLabel = label;
        String finalLongToast = longToast;
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copy the shown text to the clipboard when long-pressed
                ClipData clip = ClipData.newPlainText(finalLabel, textToCopy);
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // With no clipboard service, the long press is reported as unhandled and no toast
                // is shown.
                if (clipboard == null) {
                    return false;
                }

                clipboard.setPrimaryClip(clip);
                Toast.makeText(v.getContext(), finalLongToast, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        v.setOnClickListener(new DebugTapListener());
    }

    /**
     * Opens settings for one frame; the intent carries no frame-check flag, so initContent uses
     * the default of true.
     */
    public static void start(Activity activity, UUID frameId, String fromScreen) {
        Intent i = new Intent(activity, SettingsActivity.class);
        i.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        i.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", fromScreen);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, 2130772017, 2130771992);

        activity.startActivity(i, options.toBundle());
    }

    /**
     * Opens user settings, since no frame id goes into the intent, with the frame check set by the
     * caller.
     */
    public static void startWithFrameCheck(Activity activity, boolean checkForFrames, String fromScreen) {
        Intent i = new Intent(activity, SettingsActivity.class);
        i.putExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", checkForFrames);
        i.putExtra("EXTRA_STRING_ANALYTIC_SOURCE", fromScreen);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, 2130772017, 2130771992);

        activity.startActivity(i, options.toBundle());
    }

    @Override
    public void onAddSource(Source source) {
        // Google Photos is linked in a sheet on the back stack, which onAccountLinked later pops
        // by name. Managed sources show ManagedSourceDialog. Any other source opens the removal
        // dialog, whose choice goes to onSourceChosen.
        if (source instanceof SourceTypes.GooglePhotos) {
            AddGooglePhotosFragment gp = new AddGooglePhotosFragment();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down)
                    .add(R.id.add_source_container, gp, "FRAGMENT_TAG_ADD_GOOGLE_PHOTOS")
                    .addToBackStack("FRAGMENT_TAG_ADD_GOOGLE_PHOTOS")
                    .commit();
        } else if (source instanceof SourceTypes.Managed) {
            ManagedSourceDialog dialog = new ManagedSourceDialog();
            dialog.show(getSupportFragmentManager(), null);
        } else {
            RemoveSourceDialog.newInstance(source).show(getSupportFragmentManager(), this::onSourceChosen);
        }
    }

    public final void onSourceChosen(Source source, boolean forget) {
        RemoveSourceDialog.removeSource(this, source, forget, false);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setHomeEnabled(true);

        // Not kept in a field; its constructor ties it to this activity's lifecycle.
        FragmentStackListener backStackListener = new FragmentStackListener();

        String fromScreen = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");
        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");

        // Defaults to true when the intent lacks the extra, as it does when started with start.
        checkForFrames = getIntent().getBooleanExtra("EXTRA_STRING_BOOLEAN_CHECK_FOR_FRAMES", true);

        // The base fragment is put in with replace and no back-stack entry, so a back-stack count
        // of zero means the base screen is showing.
        if (frameId == null) {
            title = getString(R.string.settings_title);
            androidx.fragment.app.Fragment userSettingsFragment = UserSettingsFragment.newInstance(fromScreen);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, userSettingsFragment, "FRAGMENT_TAG_USER_SETTINGS")
                    .commit();
        } else {
            title = getString(R.string.frame_settings_title);
            Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
            LoadingFragment frameSettingsFragment;
            // A frame the frame manager does not find falls back to the regular frame settings
            // fragment.
            if (frame != null && frame.isSharedAlbum()) {
                title = getString(R.string.shared_album_settings_title);
                frameSettingsFragment = SharedAlbumSettingsFragment.newInstance(frameId);
            } else {
                frameSettingsFragment = FrameSettingsFragment.newInstance(frameId, fromScreen);
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, frameSettingsFragment, "FRAGMENT_TAG_USER_SETTINGS")
                    .commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        // onDestroy removes this listener again.
        ClientData.getInstance().getFrameManager().addListener(frameListObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks the frames already known before asking for fresh frames and sources; the
        // refreshed results reach FrameListObserver, which acts on them only while resumed.
        frameListObserver.finishIfNoFrames(ClientData.getInstance().getFrameManager().getFrames());
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(this));
        ClientData.getInstance().refreshSources(new ClientData.RequestOptions(this));
    }

    @Override
    public void onGiftRequested(Frame selectedFrame) {
        User user = session.getCurrentUser();
        // Users without the new gifting checklist feature, and the case of no current user, get
        // the prepare-gift flow.
        if (user != null && user.hasAccess(User.Feature.NEW_GIFTING_CHECKLIST)) {
            GiftChecklistActivity.start(this, selectedFrame.getId());
        } else {
            Intent i = PrepareGiftActivity.createIntent(this, selectedFrame.getId());
            startActivity(i);
        }
    }

    @Override
    public void onFrameRemoved(Frame f) {
        // The loading dialog follows the removal: each progress message replaces it, and both
        // finish and failure hide it, with failure also showing the error message.
        FrameRemoval.removeFrame(f, this, new FrameRemoval.Callback() {
            @Override
            public void onFinished(boolean success) {
                hideLoadingDialog();
            }

            @Override
            public void onProgress(int messageId) {
                showLoading(getString(messageId), false);
            }

            @Override
            public void onFailed(int errorStringId) {
                hideLoadingDialog();
                AppMessages.showActivityMessageWithOptions(getString(errorStringId), SettingsActivity.this, AppMessages.longOptions()).show();
            }
        }, "Settings");
    }

    @Override
    public void onFrameUnavailable() {
        // Settings opened from user settings sit on the back stack; settings opened for one frame
        // are the whole screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void openAutoUpload() {
        AutoUploadSettingsActivity.start(this);
    }

    @Override
    public void onAccountLinked(Account googlePhotosAccount, Source newSource) {
        // Remove the Google Photos fragment from the back stack
        getSupportFragmentManager().popBackStack("FRAGMENT_TAG_ADD_GOOGLE_PHOTOS", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The inclusive pop also drops any entries above the sheet; a null source closes the sheet
        // without adding anything to the source store.
        if (newSource != null) {
            ClientData.getInstance().getSourceStore().addSource(newSource);
        }
    }

    @Override
    public int getContainerId() {
        // Container used by showFrameSettings for stacked frame settings, separate from the base
        // fragment_container.
        return R.id.frame_settings_fragment_container;
    }

    @Override
    public void onPrimaryAction() {
        // Uses the frame whose claim-code screen was opened, else the intent's frame id. That frame
        // is expected to have a gift with a claim code.
        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        Frame f = claimCodeFrame != null ? claimCodeFrame : ClientData.getInstance().getFrameManager().getFrame(frameId);
        // With neither frame available, nothing is shared.
        if (f == null) {
            return;
        }
        IntentUtil.shareText(this, getString(R.string.claim_code_share_subject), getString(R.string.claim_code_share_text, f.getFrameGift().getClaimCode()));
    }

    @Override
    public void onSecondaryAction() {
        // Behaves like the back key, so it pops the top fragment when the back stack has one, else
        // closes the screen.
        this.onBackPressed();
    }

    @Override
    public boolean shouldShowBack() {
        return true;
    }

    @Override
    public void finish() {
        // Every finish, including those from the frame check and onFrameUnavailable, plays this
        // custom exit animation.
        super.finish();
        overridePendingTransition(2130772000, 2130772022);
    }

    public void finishWithTransition() {
        finishAfterTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientData.getInstance().getFrameManager().removeListener(frameListObserver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the support articles, but the call still falls through to the base
        // handler.
        if (item.getItemId() == R.id.action_help) {
            SupportActivity.startWithAllArticles(this);
        }

        return super.onOptionsItemSelected(item);
    }

    public static boolean shouldCheckForFrames(SettingsActivity activity) {
        return activity.checkForFrames;
    }

    @Override
    public void showClaimCodeFragment(Frame selectedFrame) {
        // Stored before the transaction so onPrimaryAction shares this frame's claim code; the
        // back-stack name matches the one onBackStackChanged checks to hide the toolbar button.
        claimCodeFrame = selectedFrame;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down)
                .add(R.id.fragment_container, ClaimCodeFragment.Companion.newInstance(selectedFrame), "FRAGMENT_TAG_CLAIM_CODE")
                .addToBackStack("FRAGMENT_TAG_CLAIM_CODE")
                .commit();
    }

    @Override
    public void showFrameSettings(Frame frame) {
        // The tag is per frame, e.g. FRAGMENT_TAG_FRAME_SETTINGS_ followed by the frame's UUID;
        // the breadcrumb title set below is what onBackStackChanged shows with a left arrow.
        String FRAGMENT_TAG = "FRAGMENT_TAG_FRAME_SETTINGS_" + frame.getId();
        String title;

        LoadingFragment addFrameFragment;

        if (frame.isSharedAlbum()) {
            addFrameFragment = SharedAlbumSettingsFragment.newInstance(frame.getId());
            title = getString(R.string.shared_album_settings_title);
        } else {
            addFrameFragment = FrameSettingsFragment.newInstance(frame.getId(), "UserSettings");
            title = getString(R.string.frame_settings_title);
        }

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down)
                .add(R.id.frame_settings_fragment_container, addFrameFragment, FRAGMENT_TAG)
                // The back stack entry is named by the frame id
                .addToBackStack(frame.getId().toString())
                .setBreadCrumbTitle(title)
                .commit();
    }
}
