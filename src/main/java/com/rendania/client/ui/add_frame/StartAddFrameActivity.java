/*
 * Presents the entry screen for adding a frame. A first option list chooses between a new frame
 * and a gift, and a pushed second list chooses between a gift code and a virtual gift.
 * onOptionSelected routes each choice, by fragment tag and button index, to the matching activity.
 * Two local receivers feed the screen from elsewhere: an invite-token broadcast, handled only
 * between onStart and onStop, fetches the contributor's frame and opens the join screen; a finish
 * broadcast, registered from initContent until onDestroy, closes the activity. For users with no
 * frames yet, the home button follows the back stack instead of staying on.
 */
package com.rendania.client.ui.add_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.gift.flow.GiftFlowActivity;
import com.rendania.client.ui.join_frame.JoinFrameActivity;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import unnamed.AppPrefs;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.SetupFrameBottomSheet;
import unnamed.UserAccountRepo;

public class StartAddFrameActivity extends StartAddFrameActivityBase implements AddFrameOptionsFragment.OptionsListener {
    /**
     * Registered in initContent and unregistered in onDestroy, so it can close the screen even
     * while another activity covers it.
     */
    public final FinishReceiver finishReceiver = new FinishReceiver();
    /**
     * Registered only between onStart and onStop, so invite tokens that arrive while the screen is
     * hidden are not handled.
     */
    public final TokenReceiver tokenReceiver = new TokenReceiver();
    public UserAccountRepo userAccountRepo;

    public static Intent createIntent(Context context, boolean shouldClearTwoTasks) {
        return buildStartIntentWithDialog(context, shouldClearTwoTasks, false);
    }

    /**
     * Uses the same flag logic as AddFrameActivity's builder, plus an extra that initContent
     * checks to decide whether to show the expired-token dialog.
     */
    public static Intent buildStartIntentWithDialog(Context context, boolean shouldClearTwoTasks, boolean shouldShow403Dialog) {
        Intent intent = new Intent(context, StartAddFrameActivity.class);
        if (shouldClearTwoTasks) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // reuse the activity if it is already on top
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        intent.putExtra("EXTRA_BOOLEAN_SHOW_CONTRIBUTOR_TOKEN_403_DIALOG", shouldShow403Dialog);

        return intent;
    }

    public final void fetchFrameByToken(String contributorToken) {
        // The token is stored before the request, so it is kept whether the lookup succeeds or
        // fails.
        AppPrefs.getPrefs(this).edit().putString("contributor_token", contributorToken).apply();

        ClientAPI.getInstance().retrieveFrame(contributorToken, new APIClient.ObjectCallback<RetrieveFrameResult>() {
            @Override
            public void onSuccess(RetrieveFrameResult retrieveFrameResult) {
                // A result that arrives after the user has left the screen is dropped rather than
                // opening the join screen.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    startActivity(JoinFrameActivity.createIntent(StartAddFrameActivity.this, retrieveFrameResult, null, false));
                }
            }

            @Override
            public void handleError(APIClient.APIException aPIException) {
                // Failures are only logged; the user sees nothing.
                AppLog.warn(logTag, "error getting contributor frame");
            }
        }, null);
    }

    @Override
    public void onOptionSelected(String tag, int buttonIndex) {
        // Index 0 picks the first option of each list; any other index is taken as the second.
        if ("FRAGMENT_TAG_INITIAL".equals(tag)) {
            if (buttonIndex == 0) {
                ClientAnalytics.getInstance().track("SetupFrame: NewFrame");
                startActivity(AddFrameActivity.createAddFrameIntent(this));
            } else {
                ClientAnalytics.getInstance().track("SetupFrame: GiftFrame");
                ClientAnalytics.getInstance().track("PairGift: View");
                // Added rather than replaced, so the initial list stays underneath and Back pops
                // the gift list off to reveal it.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.setup_step_in, 0, 0, R.anim.setup_step_back_out)
                        .add(R.id.fragment_container, new GiftFragment(), "FRAGMENT_TAG_GIFT_SETUP").addToBackStack("FRAGMENT_TAG_GIFT_SETUP").commit();
            }
        } else if ("FRAGMENT_TAG_GIFT_SETUP".equals(tag)) {
            if (buttonIndex == 0) {
                ClientAnalytics.getInstance().track("PairGift: GiftSetupCode");
                startActivity(GiftSetupActivity.createIntent(this));
            } else {
                ClientAnalytics.getInstance().track("PairGift: Virtual");
                User user = userAccountRepo.getCurrentUser();
                // A missing user, or one without the new-gifting feature, gets the older virtual
                // gift screen.
                if (user != null && user.hasAccess(User.Feature.NEW_GIFTING_FLOW)) {
                    startActivity(GiftFlowActivity.createStartIntent(this, "SetupFrame", false, null));
                } else {
                    startActivity(PrepareGiftActivity.createVirtualGiftIntent(this, null));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start_add_frame, menu);

        if (!ClientData.getInstance().getFrameManager().getFrames().isEmpty()) {
            // user already has frame(s), so remove the support and dismiss items
            menu.removeItem(R.id.action_help_faq);
            menu.removeItem(R.id.action_account_settings);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContent.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help_faq) {
            SupportActivity.startWithAllArticles(this);
            return true;
        }

        if (item.getItemId() == R.id.action_account_settings) {
            SettingsActivity.startWithFrameCheck(this, false, "AddFrame");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.tokenReceiver, new IntentFilter(getString(R.string.intent_invite_token)));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.tokenReceiver);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_add_frame);
        Toolbar toolbar = findViewById(R.id.start_add_frame_toolbar);
        setSupportActionBar(toolbar);

        // When the user already has frames the home button stays on; otherwise BackStackListener
        // switches it on and off.
        boolean addBackStackListener = ClientData.getInstance().getFrameManager().getFrames().isEmpty();
        if (!addBackStackListener) {
            setHomeEnabled(true);
            new AuraActivity.ToolbarState();
        } else {
            getLifecycle().addObserver(new BackStackListener());
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new InitialFragment(), "FRAGMENT_TAG_INITIAL").commit();
        // Uses the same action string that FinishReceiver compares against.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, new IntentFilter(getString(2131952805)));

        AddFrameOptionsFragment.observeBackStack(this);

        // check if we're launching due to a 403 resetting contributor token
        if (getIntent().getBooleanExtra("EXTRA_BOOLEAN_SHOW_CONTRIBUTOR_TOKEN_403_DIALOG", false)) {
            // Shown only when the start intent asked for it; createIntent always sets false.
            JoinFrameActivity.showExpiredDialog(this, null);
        }

        ClientAnalytics.getInstance().track("SetupFrame: View");
    }

    public boolean includeStandardMenuOptions() {
        return true;
    }

    public class TokenReceiver extends BroadcastReceiver {
        public TokenReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a token are ignored.
            String contributorToken = intent.getStringExtra(getString(R.string.intent_param_invite_token));
            if (contributorToken != null) {
                fetchFrameByToken(contributorToken);
            }
        }
    }

    public class FinishReceiver extends BroadcastReceiver {
        public FinishReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only for the action it was registered for; any other action is ignored.
            if (context.getString(2131952805).equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * Keeps the home button in step with the back stack for first-time users. Its constructor
     * turns the button off, the lifecycle attaches it to the fragment manager on ON_CREATE, and
     * ON_DESTROY detaches it.
     */
    public class BackStackListener implements FragmentManager.OnBackStackChangedListener, LifecycleObserver {
        public BackStackListener() {
            setHomeEnabled(false);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void addListener() {
            getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

        @Override
        public void onBackStackChanged() {
            if (getSupportActionBar() == null) { // nothing to update without an action bar
                return;
            }

            // For example, pushing GiftFragment gives a count of 1 and shows the home button;
            // popping it gives 0 and hides the button again.
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

            setHomeEnabled(backStackEntryCount > 0);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void removeListener() {
            getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    /**
     * Second option list, pushed by onOptionSelected under the tag FRAGMENT_TAG_GIFT_SETUP:
     * position 0 is the gift code, and any other position is the virtual gift.
     */
    public static class GiftFragment extends AddFrameOptionsFragment {
        @Override
        public void setHeaderTexts(TextView primaryTextView, TextView secondaryTextView) {
            primaryTextView.setText(R.string.setup_start_gift_title);
            secondaryTextView.setText(R.string.setup_start_gift_subtitle);
        }

        @Override
        public void setFooterText(TextView footerTextView) {
            footerTextView.setText(R.string.setup_start_gift_help);
            footerTextView.setOnClickListener(v -> openGiftHelp(v));
        }

        public final void openGiftHelp(View view) {
            ClientAnalytics.getInstance().track("PairGift: Help");

            // Opens support search prefilled with a gifting query.
            SupportActivity.startWithSearch(getActivity(), "gifting");
        }

        @Override
        public int getOptionCount() {
            return 2;
        }

        @Override
        public int getOptionTextResId(int position) {
            return position == 0 ? R.string.setup_start_gift_code_text : R.string.setup_start_gift_virtual_text;
        }

        @Override
        public String getOptionTitle(int position) {
            return position == 0 ? getString(R.string.setup_start_gift_code_title) : getString(R.string.setup_start_gift_virtual_title);
        }
    }

    /**
     * First option list, tagged FRAGMENT_TAG_INITIAL: position 0 starts a new frame, and any other
     * position opens the gift list.
     */
    public static class InitialFragment extends AddFrameOptionsFragment {

        @Override
        public void setHeaderTexts(TextView primaryTextView, TextView secondaryTextView) {
            User user = ClientData.getInstance().getAccountManager().getSignedInUser();
            // When no user is signed in, the greeting is formatted with an empty name.
            primaryTextView.setText(getString(R.string.setup_start_greeting, (user == null) ? "" : user.getName()));
            secondaryTextView.setText(R.string.setup_start_subtitle);
        }

        @Override
        public void setFooterText(TextView footerTextView) {
            footerTextView.setText(R.string.setup_start_invited);
            footerTextView.setOnClickListener(v -> showInvitedSheet(v));
        }

        private void showInvitedSheet(View view) {
            // Shown through the host activity's fragment manager, not through this fragment's
            // child manager.
            new SetupFrameBottomSheet().show(getActivity().getSupportFragmentManager(), null);
        }

        @Override
        public boolean shouldShowPromo() {
            return true;
        }

        @Override
        public int getOptionCount() {
            return 2;
        }

        @Override
        public int getOptionTextResId(int position) {
            return position == 0 ? R.string.setup_start_new_frame_text : R.string.setup_start_gift_frame_text;
        }

        @Override
        public String getOptionTitle(int position) {
            return position == 0 ? getString(R.string.setup_start_new_frame_title) : getString(R.string.setup_start_gift_frame_title);
        }
    }
}
