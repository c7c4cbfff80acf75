/*
 * Hosts the last steps of adding a frame as a stack of fragments in one container. initContent
 * picks the first screen from the frame's state: a delivered gift, a claimable gift, a gift frame,
 * or otherwise the gift check. The gift screens call back through the listener interfaces.
 * Claiming, dismissing or deferring leads to showCurrentFragment, which adds the photos or
 * received-gift step, and later callbacks move on to naming, inviting members and the next-step
 * screen. The help menu item shows only while showHelpMenu is set on the gift choice screens.
 */
package com.rendania.client.ui.add_frame.complete;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.ApplyGiftResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.add_frame.AddFrameOptionsFragment;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.AppLog;

import java.util.UUID;

import unnamed.MemberInviteFragment;
import unnamed.MainActivityHelper;
import unnamed.NextStepFragment;
import unnamed.SetupHost;

public class CompleteSetupActivity extends AuraActivity implements ClaimableGiftFragment.GiftDismissListener, GiftLaterFragment.GiftLaterListener, ClaimCodeFragment.GiftClaimListener, ReceiveGiftFragment.GiftActionListener, AddPhotosFragment.PhotosListener, FrameNameFragment.NameChangeListener, SetupHost.Callbacks {
    /**
     * Last successful claim, kept for getApplyGiftResult.
     */
    public ApplyGiftResult applyGiftResult;
    /**
     * Replaced by the result's frame after a claim, so later steps see the claimed state.
     */
    public Frame frame;
    /**
     * Set when the gift-giver invite returns OK. After that, a name change skips the invite step.
     */
    public boolean membersInvited;
    /**
     * Read from the launch intent. It changes the header text and makes onGiftContinue finish
     * instead of adding the photos step.
     */
    public boolean onlyGiftOrSummary;
    /**
     * Read only by onCreateOptionsMenu, so invalidateOptionsMenu must follow each change.
     */
    public boolean showHelpMenu;

    public static void start(Activity activity, UUID frameId, boolean onlyGiftOrSummary) {
        Intent intent = new Intent(activity, CompleteSetupActivity.class);
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        intent.putExtra("EXTRA_BOOLEAN_ONLY_GIFT_CLAIM_OR_SUMMARY", onlyGiftOrSummary);
        // Opens with the sheet-up animation; finish() plays the matching sheet-down exit.
        activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity, R.anim.setup_sheet_up, R.anim.setup_stay).toBundle());
    }

    @Override
    public void onNameChanged(UUID frameId, String name) {
        // After an earlier invite, setup goes straight to the next step. Otherwise the invite
        // screen is pushed onto the back stack.
        if (membersInvited) {
            showNextStep();
            return;
        }
        ClientAnalytics.getInstance().track("Add Frame Invite Family Members");
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out).add(R.id.fragment_container, MemberInviteFragment.newInstance(frame.getId(), "FrameSetup"), null).addToBackStack(null).commit();
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    public final String getHeaderText() {
        return this.onlyGiftOrSummary ? getString(R.string.setup_complete_gift_header) : getString(R.string.setup_complete_header);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        this.onlyGiftOrSummary = getIntent().getBooleanExtra("EXTRA_BOOLEAN_ONLY_GIFT_CLAIM_OR_SUMMARY", false);
        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        this.frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // For an unknown frame id, the activity closes before any layout is set.
        if (this.frame == null) {
            AppLog.error(getClass().getSimpleName(), "(frame == null)");
            finish();
            return;
        }
        setContentView(R.layout.activity_complete_setup);
        setSupportActionBar((Toolbar) findViewById(R.id.basic_toolbar));
        setHomeEnabled(true);
        new ToolbarState();
        findViewById(R.id.basic_toolbar_divider).setVisibility(View.GONE);
        FragmentTransaction transaction;
        // Order matters. A delivered gift wins over a claimable gift, which wins over a gift
        // frame, and a frame with none of these gets the gift check. First screens are added
        // without the back stack.
        if (this.frame.getDeliveredFrameGift() != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, ReceiveGiftFragment.newInstance(frameId, this.frame.getDeliveredFrameGift(), getHeaderText()), null);
            transaction.commit();
        } else if (this.frame.hasClaimableGift()) {
            ClientAnalytics.getInstance().track("ClaimGift: View");
            this.showHelpMenu = true;
            // The tag lets onOptionSelected tell which options screen sent a tap.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, ClaimableGiftFragment.newInstance(frameId), "FRAGMENT_TAG_CLAIMABLE_GIFT").commit();
            AddFrameOptionsFragment.observeBackStack(this);
        } else if (this.frame.isGift()) {
            // A gift frame has no claim or summary to show, so the summary-only mode closes.
            if (this.onlyGiftOrSummary) {
                AppLog.error(getClass().getSimpleName(), "cannot show gift claim or gift delivery summary for a gift frame");
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, AddPhotosFragment.newInstance(frameId), null).commit();
        } else {
            ClientAnalytics.getInstance().track("ClaimGift: View");
            this.showHelpMenu = true;
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new GiftLaterFragment(), "FRAGMENT_TAG_GIFT_CHECK").commit();
            AddFrameOptionsFragment.observeBackStack(this);
        }
        // Rebuilds the menu so that a showHelpMenu value set above takes effect.
        invalidateOptionsMenu();
    }

    @Override
    public void onGiftClaimed(ApplyGiftResult result) {
        this.applyGiftResult = result;
        // The frame is swapped before showCurrentFragment, which picks its step from the new
        // frame's delivered gift.
        this.frame = result.getFrame();
        showCurrentFragment();
    }

    public ApplyGiftResult getApplyGiftResult() {
        return this.applyGiftResult;
    }

    @Override
    public void openFrame(Frame frame) {
        // Opens the frame's screen and closes setup.
        startActivity(MainActivityHelper.gotoFrameIntent(FrameActivity.newIntent(this), frame.getId()));
        finish();
    }

    public final void showCurrentFragment() {
        // Leaves the gift choice flow: it hides the keyboard, drops the help menu, adds the next
        // step and pops the top back-stack entry.
        ClientAnalytics.getInstance().track("ClaimGift: Never");
        hideKeyboard();
        this.showHelpMenu = false;
        invalidateOptionsMenu();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out);
        // A frame without a delivered gift goes on to photos; one with a gift shows the
        // received-gift screen.
        if (this.frame.getDeliveredFrameGift() == null) {
            transaction.add(R.id.fragment_container, AddPhotosFragment.newInstance(this.frame.getId()), null);
        } else {
            transaction.add(R.id.fragment_container, ReceiveGiftFragment.newInstance(this.frame.getId(), this.frame.getDeliveredFrameGift(), getHeaderText()), null);
        }
        transaction.commit();
        // The new fragment is added outside the back stack. This pop removes the latest pushed
        // entry, such as the code entry screen, so back does not return to it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onGiftContinue(Frame frame, FrameGift deliveredGift) {
        // In summary-only mode, continuing past the gift ends setup.
        if (this.onlyGiftOrSummary) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out).add(R.id.fragment_container, AddPhotosFragment.newInstance(frame.getId()), null).addToBackStack(null).commit();
    }

    @Override
    public void onAddPhotosRequested(UUID frameId, boolean isGift) {
        // Gift frames go on to naming. Others select the frame in the manager and then pick photos
        // in a separate activity.
        if (isGift) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out).add(R.id.fragment_container, FrameNameFragment.newInstance(this.frame.getId()), null).addToBackStack(null).commit();
            return;
        }
        ClientData.getInstance().getFrameManager().setSelectedFrame(this.frame);
        ClientData.getInstance().getFrameManager().selectFrame(frameId);
        AddPhotosActivity.startPicker(this, "AddFrame");
    }

    @Override
    public void onOptionSelected(String tag, int position) {
        // Stays null for the invite and skip choices, which open no fragment here.
        ClaimCodeFragment f = null;
        if ("FRAGMENT_TAG_CLAIMABLE_GIFT".equals(tag)) {
            // Claimable-gift screen: 0 verifies by name, and any other position enters a code.
            if (position == 0) {
                ClientAnalytics.getInstance().track("ClaimGift: ViewVerify");
                f = ClaimCodeFragment.newInstanceForName(this.frame.getId());
            } else {
                ClientAnalytics.getInstance().track("ClaimGift: ViewEnterCode");
                f = ClaimCodeFragment.newInstance(this.frame.getId(), false);
            }
        } else if ("FRAGMENT_TAG_GIFT_CHECK".equals(tag)) {
            // Gift check screen: 0 enters a code, 1 opens the gift-giver invite under request code
            // 101, and 2 or higher skips ahead.
            if (position == 0) {
                ClientAnalytics.getInstance().track("ClaimGift: ViewEnterCode");
                f = ClaimCodeFragment.newInstance(this.frame.getId(), false);
            } else if (position == 1) {
                ClientAnalytics.getInstance().track("ClaimGift: InviteGiver");
                MembersOverviewActivity.startForGiftGiver(this, 101, this.frame.getId(), true, false, "FrameSetup");
            } else {
                showCurrentFragment();
            }
        }
        if (f != null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out).add(R.id.fragment_container, f, null).addToBackStack(null).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results of either request leave the current screen in place.
        if (requestCode == 342 && resultCode == Activity.RESULT_OK) {
            // On an OK result for request 342, the naming step is pushed without an animation.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, FrameNameFragment.newInstance(this.frame.getId()), null).addToBackStack(null).commit();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 101 is the request code of the gift-giver invite started in onOptionSelected.
            this.membersInvited = true;
            showCurrentFragment();
        }
    }

    @Override
    public void onGiftLater() {
        // Skipped below STARTED, so no fragment transaction runs while the activity is stopped.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            showCurrentFragment();
        }
    }

    @Override
    public void onGiftDismissed() {
        // Same STARTED check as onGiftLater, since dismissal can arrive from a server callback.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            showCurrentFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help item is added only while showHelpMenu is set; true is returned either way.
        if (this.showHelpMenu) {
            getMenuInflater().inflate(R.menu.claim_gift_help, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_learn_more) {
            ClientAnalytics.getInstance().track("ClaimGift: Help");
            IntentUtil.openHelpUrl(this, getString(R.string.setup_complete_claim_help_url));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The invite step closed itself; setup goes on. */
    @Override
    public void onInviteFinished() {
        showNextStep();
    }

    @Override
    public void showNextStep() {
        // Full-screen variants go into the full container and others stack in the step container;
        // both use the sheet animations.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down).add(NextStepFragment.isFullScreen(this.frame) ? R.id.full_container : R.id.fragment_container, NextStepFragment.newInstance(this.frame), null).addToBackStack(null).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the early ones in initContent, plays the sheet-down exit.
        overridePendingTransition(R.anim.setup_stay, R.anim.setup_sheet_down);
    }
}
