package com.rendania.client.ui.invites;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.settings.AddFramePhoneNumberActivity;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.FrameMembersAdapter;
import unnamed.MemberInviteFragment;
import unnamed.MembersOverviewFragment;

/*
 * Shows the members of a frame and lets the user invite new ones.
 */
public class MembersOverviewActivity extends BaseInviteActivity
                implements FrameMembersAdapter.ContributorAdapterCallbacks {

    public SmsRequestViewModel viewModel;

    /**
     * Keys must match those read in initContent. EXTRA_BOOLEAN_INVITE_GIFT_GIVER is not set here,
     * so it reads as false unless startForGiftGiver adds it.
     */
    public static Intent createIntent(Context context, UUID frameId, boolean allowAddView, boolean showFramePhoneNumberPromo, String analyticsSource) {
        Intent intent = new Intent(context, MembersOverviewActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        extras.putBoolean("EXTRA_BOOLEAN_ALLOW_ADDED_VIEW", allowAddView);
        extras.putBoolean("EXTRA_BOOLEAN_SHOW_FRAME_PHONE_NUMBER_PROMO", showFramePhoneNumberPromo);
        extras.putSerializable("EXTRA_STRING_ANALYTIC_SOURCE", analyticsSource);
        intent.putExtras(extras);
        return intent;
    }


    public static void startForGiftGiver(FragmentActivity activity, int requestCode, UUID frameId, boolean allowAddedView, boolean showFramePhoneNumberPromo, String analyticsSource) {
        Intent intent =  MembersOverviewActivity.createIntent(activity, frameId, allowAddedView, showFramePhoneNumberPromo, analyticsSource);
        // Makes initContent open the invite fragment right away; the result comes back to the
        // caller under requestCode.
        intent.putExtra("EXTRA_BOOLEAN_INVITE_GIFT_GIVER", true);

        ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.bottom_up, R.anim.fade_in_light);
        activity.startActivityForResult(intent, requestCode, options.toBundle());
    }

    public static void start(FragmentActivity activity, UUID frameId, boolean allowAddedView, boolean showFramePhoneNumberPromo, String analyticsSource) {
        Intent intent = MembersOverviewActivity.createIntent(activity, frameId, allowAddedView, showFramePhoneNumberPromo, analyticsSource);

        ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.bottom_up, R.anim.fade_in_light);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Null until initContent finds the frame, and it stays null if it does not; FrameListener
     * checks for this.
     */
    public Frame frame;
    public final FrameListener frameListener = new FrameListener();

    public String analyticsSource;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_light, R.anim.bottom_down);
    }

    @Override
    public boolean shouldAuthenticate() {
        return true;
    }

    /*
     *  Lets the invite fragment handle the home button first, finishing the activity once it agrees.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            boolean consumed = handleFragmentBack(this::finish);
            if (consumed) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the invite fragment handle 'back' first; otherwise goes back as usual.
     */
    @Override
    public void onBackPressed() {
        boolean consumed = handleFragmentBack(() -> dispatchBackPressed());
        if (!consumed) {
            super.onBackPressed();
        }
    }

    public final void dispatchBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the phone invite again.
     */
    @Override
    public void resendPhoneInvite(Frame frame, String formattedPhoneNumber, String toName) {
        // Resends are tracked with the pending-contributor source, not the source this activity
        // was opened with.
        this.viewModel.sendInvite(this,
                frame.getId(),
                formattedPhoneNumber,
                toName,
                ClientAnalytics.SOURCE_PENDING_CONTRIBUTOR_VIEW, null);
    }

    @Override
    public void onAddContributor() {
        // Added to the back stack so back returns to the members list. The tag is what
        // handleFragmentBack looks for, so the discard check applies only while this fragment is
        // found.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_left, 0, 0, R.anim.slide_right)
                .add(R.id.fragment_container, MemberInviteFragment.newInstance(frame.getId(), analyticsSource), "FRAGMENT_TAG_INVITE_MEMBER")
                .addToBackStack(null)
                .commit();
    }

    /**
     * An invite went out, so a caller that opened this screen to invite the gift giver goes on
     * once it closes.
     */
    @Override
    public void onInviteFinished() {
        setResult(RESULT_OK);
    }

    @Override
    public void onInvitePromptClick() {
        startActivity(AddFramePhoneNumberActivity.createIntent(MembersOverviewActivity.this, frame.getId()));
    }

    /*
     *  Check is the current fragment is interested in consuming the back press
     */
    private boolean handleFragmentBack(Runnable confirmedCallback) {
        // The members overview fragment is added without a tag, so while it alone is shown this
        // returns false and back and home behave normally.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_INVITE_MEMBER");
        if (fragment instanceof MemberInviteFragment) {
            return ((MemberInviteFragment)fragment).confirmDiscard(confirmedCallback);
        }

        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_container);
        // Created before the frame check; resendPhoneInvite relies on it.
        viewModel = new ViewModelProvider(this).get(SmsRequestViewModel.class);

        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // Closes before the views, the frame listener and analytics are set up.
        if (frame == null) {
            AppLog.assertFail("cannot have a MembersOverviewActivity without a frame [frameId: " + frameId + "]");
            finish();
            return;
        }

        View header =  findViewById(R.id.include_header);
        header.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.standard_toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabledWithTitle(true, null);

        new AuraActivity.ToolbarState();

        analyticsSource = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");
        // When an extra is missing, allowAddedView defaults to true and the other flags default to
        // false.
        boolean allowAddedView = getIntent().getBooleanExtra("EXTRA_BOOLEAN_ALLOW_ADDED_VIEW", true);
        boolean invitingContributors = getIntent().getBooleanExtra("EXTRA_BOOLEAN_INVITE_GIFT_GIVER", false);
        boolean showPromo = getIntent().getBooleanExtra("EXTRA_BOOLEAN_SHOW_FRAME_PHONE_NUMBER_PROMO", false);
        if (savedInstanceState == null) {
            Fragment members = MembersOverviewFragment.create(frameId, allowAddedView, invitingContributors, showPromo, analyticsSource);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, members)
                    .commit();
        }

        // Registered only after the frame check passes; onDestroy removes it.
        ClientData.getInstance().getFrameManager().addListener(frameListener);

        ClientAnalytics.getInstance().track("Members: View", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_SOURCE, analyticsSource);
            put(ClientAnalytics.KEY_TYPE, MembersOverviewActivity.this.getClass().getSimpleName());
        }});

        // if user should be inviting a new member, let's kick that off now
        if (invitingContributors && savedInstanceState == null) {
            onAddContributor();
        }

    }


    /**
     * Closes the activity when its frame is no longer among the manager's frames.
     */
    public class FrameListener extends com.rendania.client.data.FrameListener {
        @Override
        public void onFramesChanged(List<Frame> frames) {
            // The frame is null when initContent stopped early.
            if (frame == null) {
                return;
            }

            // The loop variable shadows the field, so the field is reached through
            // MembersOverviewActivity.this.frame.
            for (Frame frame : frames) {
                // if the frame still exists, return
                if (frame.getId().equals(MembersOverviewActivity.this.frame.getId())) {
                    return;
                }
            }

            // finish the activity, our frame was deleted out from under us
            MembersOverviewActivity.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove our listener
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
    }
}
