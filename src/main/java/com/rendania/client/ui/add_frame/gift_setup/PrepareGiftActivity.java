/*
 * Hosts the steps of preparing a gift frame, swapping fragments in one container as each step
 * reports back through the listener interfaces. initContent loads the frame from frameStore by the
 * id in the intent. It then starts on the recipient-name step or on GiftSetupFragment3, depending
 * on whether a gift exists and on the launch flags. A submitted name creates or updates the gift
 * on the server, then leads to the virtual-gift screen or to the setup screen. The frame field is
 * kept current by a frame-store listener and by API results, and a local broadcast can close the
 * activity; both registrations are undone in onDestroy.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.FrameListener;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.FrameSelectionManager;
import unnamed.MainActivityHelper;

/**
 * Setup details of a gift. This offers the user interface needed to setup recipient name,
 * upload photos, assign invites, etc...
 */
public class PrepareGiftActivity extends PrepareGiftActivityBase implements
    GiftSetupFragment3.GiftSetupListener,
    GiftRecipientFragment.GiftRecipientListener,
    VirtualGiftFragment.ClaimCodeDoneListener,
    ClaimCodeFragment.ClaimCodeListener,
    FragmentManager.OnBackStackChangedListener {

    /**
     * Keys shared by createIntentWithFlags and initContent; both sides must use the same names.
     */
    private static final String EXTRA_BOOL_REQUIRE_START_WITH_NAME = "EXTRA_BOOL_REQUIRE_START_WITH_NAME";
    private static final String EXTRA_BOOL_SHOW_EXISTING_NAME = "EXTRA_BOOL_SHOW_EXISTING_NAME";
    private static final String EXTRA_BOOL_VIRTUAL_GIFT_FLOW = "EXTRA_BOOL_VIRTUAL_GIFT_FLOW";
    /**
     * Tag given to the recipient-name fragment in both initContent branches that add it;
     * onBackStackChanged finds that step only by this tag.
     */
    private static final String TAG_RECIPIENT_NAME_FRAGMENT = "FRAGMENT_RECIPIENT_NAME";

    // PrepareGift View Model
    public PrepareGiftViewModel viewModel;

    // ----------------------------------------------------------------------------------------------------
    // Listeners
    // ----------------------------------------------------------------------------------------------------

    // Frame Updates
    public final FrameUpdateListener frameListener = new FrameUpdateListener();

    // External UI Counterparts
    public final FinishBroadcastReceiver finishReceiver = new FinishBroadcastReceiver();

    /**
     * Dereferenced in initContent to load the frame and register the listener, so it must be
     * assigned before initContent runs.
     */
    public FrameSelectionManager frameStore;

    /**
     * Replaced by frame-store updates carrying the same id and by the result of the gift name
     * update. Most step callbacks read its id or gift directly, so they rely on it being set by
     * then.
     */
    public Frame frame; // Can be null

    // ----------------------------------------------------------------------------------------------------
    // Factory Methods
    // ----------------------------------------------------------------------------------------------------

    public static Intent createIntent(Context context, UUID frameId) {
        // All flags false: the home button is shown and, when the frame already has a gift, setup
        // opens directly on GiftSetupFragment3.
        return createIntentWithFlags(context, frameId, false, false, false);
    }

    /**
     * Forces the recipient-name step first even when a gift exists, and hides the home button
     * because requireStartWithName is true.
     */
    public static Intent createIntentWithName(Context context, UUID frameId, boolean showExistingName, boolean isVirtualGiftFlow) {
        return createIntentWithFlags(context, frameId, true, showExistingName, isVirtualGiftFlow);
    }

    public static Intent createIntentWithFlags(Context context, UUID frameId, boolean requireStartWithName, boolean showExistingName, boolean isVirtualGiftFlow) {
        Intent intent = new Intent(context, PrepareGiftActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        intent.putExtra(EXTRA_BOOL_REQUIRE_START_WITH_NAME, requireStartWithName);
        intent.putExtra(EXTRA_BOOL_SHOW_EXISTING_NAME, showExistingName);
        intent.putExtra(EXTRA_BOOL_VIRTUAL_GIFT_FLOW, isVirtualGiftFlow);
        return intent;
    }

    /**
     * Starts like createIntent, but once a name is submitted the flow continues to
     * VirtualGiftFragment instead of GiftSetupFragment3.
     */
    public static Intent createVirtualGiftIntent(Context context, UUID frameId) {
        return createIntentWithFlags(context, frameId, false, false, true);
    }

    // ----------------------------------------------------------------------------------------------------
    // Callbacks: Activity
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Inflate Layout
        setContentView(R.layout.activity_prepare_gift);

        viewModel = new ViewModelProvider(this).get(PrepareGiftViewModel.class);
        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");

        // A frame not found locally leaves frame null. The first step is then the recipient-name
        // fragment, created without a frame id.
        frame = frameStore.getFrame(frameId);

        boolean requireStartWithName = getIntent().getBooleanExtra(EXTRA_BOOL_REQUIRE_START_WITH_NAME, false);
        boolean showExistingName = getIntent().getBooleanExtra(EXTRA_BOOL_SHOW_EXISTING_NAME, false);
        // Toolbar setup
        setSupportActionBar((Toolbar) findViewById(R.id.prepare_gift_toolbar));
        // Home/up is hidden whenever the launch asks to start with the name or to show the
        // existing name. For example, createIntentWithName sets the first flag, so home is off,
        // while createIntent leaves both false, so it is on.
        setHomeEnabled(!requireStartWithName && !showExistingName);

        // Monitor the backstack to update the toolbar appropriately.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // First view to setup a gift
        if (frame == null) {
            // No local frame, so start with the GiftRecipientFragment.
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, GiftRecipientFragment.newInstance(null, showExistingName), TAG_RECIPIENT_NAME_FRAGMENT)
                .commit();

        } else if ((frame.getFrameGift() == null) || getIntent().getBooleanExtra(EXTRA_BOOL_REQUIRE_START_WITH_NAME, false) == true) {

            // Reached when the frame has no gift or a name start is required. The tag lets onBackStackChanged find
            // this fragment.
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, GiftRecipientFragment.newInstance(frameId, showExistingName), TAG_RECIPIENT_NAME_FRAGMENT)
                .commit();
        } else {
            // The frame already has a gift and no name step is required, so setup opens directly.
            // This first screen is not on the back stack, so onSavePressed treats it as the end of
            // the flow.
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, GiftSetupFragment3.newInstance(frameId))
                .commit();
        }

        // Frame Updates
        frameStore.addListener(frameListener);

        // External UI Counterparts
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(getString(R.string.action_add_frame_finished)));
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Undoes both registrations made in initContent; they must stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frame Updates
        frameStore.removeListener(frameListener);

        // External UI Counterparts
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prepare_gift, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save Menu
        if (item.getItemId() == R.id.action_save_and_exit) {
            ClientAnalytics.getInstance().track("PrepareGift: SaveAndExit");
            // Leaves for the frame screen through MainActivityHelper.defaultIntent and finishes so
            // Back does not return to setup. frame must be non-null here because its id is read
            // directly.
            startActivity(MainActivityHelper.defaultIntent(FrameActivity.createIntent(this, frame.getId())));

            finish();
            return (true);
        }

        return (super.onOptionsItemSelected(item));
    }

    // ----------------------------------------------------------------------------------------------------
    // Callbacks: Frame Listener
    // ----------------------------------------------------------------------------------------------------

    /**
     * Frame data events come from the datastore's in memory set of Frames.
     * These events are published so observers can stay up-to-date.
     */
    public class FrameUpdateListener extends FrameListener {

        @Override
        public void onFrameUpdated(UUID id, Frame frame) {
            // Only an update for the frame already held replaces it. When the field is null,
            // nothing is assigned, so this listener never supplies the first frame.
            if (PrepareGiftActivity.this.frame != null && PrepareGiftActivity.this.frame.getId().equals(id)) {
                PrepareGiftActivity.this.frame = frame;
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // Callbacks: External UI Counterparts
    // ----------------------------------------------------------------------------------------------------

    public class FinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only for the add-frame-finished action when its connect-type extra equals
            // 3. An absent extra reads as -1 and is ignored, as is any other value.
            if (context.getString(R.string.action_add_frame_finished).equals(intent.getAction())) {
                if (intent.getIntExtra(PrepareGiftActivity.this.getString(R.string.extra_add_frame_connect_type), -1) == 3) {
                    PrepareGiftActivity.this.finish();
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // Callbacks: Gift Setup 1
    // ----------------------------------------------------------------------------------------------------

    public void showClaimCodeFragment() {
        // Pushes the claim code step for the current frame onto the back stack with the step slide
        // animations, so Back returns to the step before it.
        getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out)
            .replace(R.id.fragment_container, ClaimCodeFragment.Companion.newInstance(frame))
            .addToBackStack(null).commit();
    }

    @Override
    public void onPhotosTapped(Frame frame) {
        // The picker call carries no frame, so the frame is first set as the selected frame in
        // frameStore.
        frameStore.setSelectedFrame(frame);
        AddPhotosActivity.startPicker(this, "PrepareGift");
    }

    @Override
    public void onWiFiTapped(Frame frame) {
        ChooseWiFiActivity.startDefaultFlow(this, frame.getId());
    }

    @Override
    public void onMessageTapped(Frame frame) {
        GiftMessageAndPhotoActivity.startActivityFor(this, frame.getId());
    }

    @Override
    public void onInvitesTapped(Frame frame) {
        // Each setup tile opens its own activity by frame id and leaves this activity and its back
        // stack in place, so returning lands on the same step.
        MembersOverviewActivity.start(this, frame.getId(), false, false, "PrepareGift");
    }

    // ----------------------------------------------------------------------------------------------------
    // Callbacks: Gift Setup 2
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onSavePressed() {
        // With earlier steps on the back stack, save moves on to the claim code step. When setup
        // is the first screen, the flow ends instead: the user goes to the frame screen and this
        // activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out)
                .replace(R.id.fragment_container, ClaimCodeFragment.Companion.newInstance(frame))
                .addToBackStack(null).commit();
        } else {
            startActivity(MainActivityHelper.defaultIntent(FrameActivity.createIntent(this, frame.getId())));

            finish();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // Callbacks: Recipient Name
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onNameSubmitted(final String name, final Map<String, Object> analyticsParams) {

        // The loading dialog stays up after creation succeeds; it is hidden later by the callbacks
        // of the name update that onGiftNameSubmitted sends. The server creates a virtual gift
        // frame.
        showLoading(getString(R.string.gift_creating), false);
        ClientAPI.getInstance().createFrameGift("virtual", new ClientAPI.ApiCallback2<Frame>(this) {

            @Override
            public void onFailure(APIClient.APIException ex) {
                ClientAnalytics.getInstance().track("GiftRecipient: SaveError", analyticsParams);
                PrepareGiftActivity.this.hideLoadingDialog();
                if (PrepareGiftActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    AppMessages.showActivityMessageWithOptions(
                        AppMessages.getErrorMessageOrRes(PrepareGiftActivity.this.getResources(), ex, R.string.gift_save_error),
                        PrepareGiftActivity.this,
                        AppMessages.longOptions()).show();
                }
            }

            @Override
            public void onSuccess(Frame newFrame) {
                ClientAnalytics.getInstance().track("GiftRecipient: Save", analyticsParams);
                // The new frame is stored even if the activity has stopped. The name update, the
                // view model update and the frame-changed broadcast only run while the activity is
                // started.
                PrepareGiftActivity.this.frameStore.updateFrame(newFrame);

                if (PrepareGiftActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The name is applied by a second request on the returned gift. The view model
                    // receives the created frame as soon as that request is sent, not when it
                    // completes.
                    if (newFrame.getFrameGift() != null) {
                        PrepareGiftActivity.this.onGiftNameSubmitted(newFrame.getFrameGift(), name, analyticsParams);
                        PrepareGiftActivity.this.viewModel.setCreatedGiftFrame(newFrame);
                    }
                    IntentUtil.broadcastFrameChanged(PrepareGiftActivity.this, newFrame.getId());
                }

                // Same survey flag as in GiftSetupActivity: the gift id goes into this activity's
                // private preferences under prompt_for_post_checkout_survey, and a frame without a
                // gift is only reported.
                if (newFrame.shouldPromptForPostCheckoutSurvey()) {
                    SharedPreferences prefs = PrepareGiftActivity.this.getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    if (newFrame.getFrameGift() != null) {
                        prefsEditor.putString("prompt_for_post_checkout_survey", newFrame.getFrameGift().getId().toString());
                        prefsEditor.apply();
                    } else {
                        AppLog.assertFail("Frame Gift was null.");
                    }
                }
            }
        }, null);
    }

    @Override
    public void onBackStackChanged() {
        // Only the tagged recipient-name fragment matters, and nothing changes when it is absent.
        // Up is enabled once another step covers it. Up is disabled while it shows for a frame
        // that already has a gift. A visible name step without a gift keeps whatever
        // setHomeEnabled chose.
        GiftRecipientFragment fragment = (GiftRecipientFragment) getSupportFragmentManager().findFragmentByTag(TAG_RECIPIENT_NAME_FRAGMENT);
        if (fragment == null) {
            return;
        }
        if (getSupportActionBar() != null) {
            if (fragment.isVisible()) {
                if (frame != null && frame.getFrameGift() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onGiftNameSubmitted(final FrameGift frameGift, String name, final Map<String, Object> analyticsParams) {

        // Tracks the save for every name submission, including those coming through
        // onNameSubmitted after a gift is created.
        ClientAnalytics.getInstance().track("GiftRecipient: Save", analyticsParams);
        // The name is set on the passed gift object before the request, so that object carries the
        // new name whether or not the update succeeds.
        frameGift.setRecipientName(name);
        ClientAPI.getInstance().updateFrameGift(frameGift, new ClientAPI.ApiCallback2<Frame>(this) {
            @Override
            public void onFailure(APIClient.APIException ex) {
                PrepareGiftActivity.this.hideLoadingDialog();
                if (PrepareGiftActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    AppMessages.showActivityMessageWithOptions(
                        AppMessages.getErrorMessageOrRes(PrepareGiftActivity.this.getResources(), ex, R.string.gift_save_error),
                        PrepareGiftActivity.this, AppMessages.longOptions()).show();
                }
            }

            @Override
            public void onSuccess(Frame frame) {
                // A result arriving once the activity is finishing or destroyed is reported and
                // dropped, so no fragment transaction runs on an activity that is going away.
                if (PrepareGiftActivity.this.isFinishing() || PrepareGiftActivity.this.isDestroyed()) {
                    AppLog.assertFail("update frame gift returns after activity destroyed");
                    return;
                }

                PrepareGiftActivity.this.hideLoadingDialog();
                // The returned frame replaces the field, so later steps, such as the claim code
                // actions, read the updated gift.
                PrepareGiftActivity.this.frame = frame;

                // The virtual flag from the launch intent picks the next step. Both branches push
                // onto the back stack, but only the virtual step uses the slide animations.
                if (PrepareGiftActivity.this.getIntent().getBooleanExtra(EXTRA_BOOL_VIRTUAL_GIFT_FLOW, false)) {
                    // Virtual gift flow continues with the VirtualGiftFragment.
                    PrepareGiftActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out)
                        .replace(R.id.fragment_container, VirtualGiftFragment.newInstance(frame))
                        .addToBackStack(null).commit();
                } else {

                    // Continue with the gift setup.
                    PrepareGiftActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, GiftSetupFragment3.newInstance(frame.getId()))
                        .addToBackStack(null).commit();
                }
            }
        }, null);
    }

    /**
     * The virtual gift's claim code screen is done: same exit as the save menu.
     */
    @Override
    public void onClaimCodeDone() {
        startActivity(MainActivityHelper.defaultIntent(FrameActivity.createIntent(this, frame.getId())));
        finish();
    }

    @Override
    public void onPrimaryAction() {
        Map<String, Object> analyticsParams = new HashMap<>();
        // Reads the highlight flag and the claim code from the current frame's gift, so frame and
        // its gift must both be non-null when the claim code screen calls back.
        analyticsParams.put(ClientAnalytics.KEY_HIGHLIGHT_CLAIM_CODE, frame.getFrameGift().highlightClaimCode());
        analyticsParams.put(ClientAnalytics.KEY_STRING_SCREEN, ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE);
        ClientAnalytics.getInstance().track("GiftClaimCode: ShareNow", analyticsParams);
        // Opens a share of plain text with the claim code filled into the share text resource; the
        // activity stays open afterwards.
        IntentUtil.shareText(this,
            getString(R.string.claim_code_share_subject),
            getString(R.string.claim_code_share_text, frame.getFrameGift().getClaimCode()));

    }

    @Override
    public void onSecondaryAction() {
        Map<String, Object> analyticsParams = new HashMap<>();
        analyticsParams.put(ClientAnalytics.KEY_STRING_SCREEN, ClientAnalytics.GIFT_CLAIM_CODE_SHARE_CLAIM_CODE);
        // Sharing is deferred. The user leaves for the frame screen and this activity finishes,
        // the same exit as save-and-exit and onClaimCodeDone.
        ClientAnalytics.getInstance().track("GiftClaimCode: ShareLater", analyticsParams);
        startActivity(MainActivityHelper.defaultIntent(FrameActivity.createIntent(this, frame.getId())));
        finish();
    }
}
