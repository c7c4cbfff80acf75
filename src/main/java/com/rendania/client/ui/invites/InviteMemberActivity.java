/*
 * Hosts the invite-member fragment for one frame, opening with a slide-up animation and closing
 * with the reverse. The launch intent carries the frame id and analytics source, which initContent
 * reads back to check the frame and build the fragment. Back and home presses are first offered to
 * that fragment, found by its tag, which may ask to confirm discarding before running the given
 * callback.
 */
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

import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.frame.util.AppLog;

import java.util.UUID;

import unnamed.MemberInviteFragment;

/*
 * Hosts the fragment for inviting a new member to a frame.
 */
public class InviteMemberActivity extends AuraActivity  {

    /**
     * These extra keys must match the ones initContent reads back.
     */
    public static Intent createIntent(Context context, UUID frameId, String analyticsSource) {
        // These keys must match the ones initContent reads back.
        Intent intent = new Intent(context, InviteMemberActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        // The String is stored with putSerializable; getStringExtra still reads it, since the
        // stored value is a String.
        extras.putSerializable("EXTRA_STRING_ANALYTIC_SOURCE", analyticsSource);
        intent.putExtras(extras);
        return intent;
    }


    public static void start(FragmentActivity activity, UUID frameId, String analyticsSource) {
        Intent intent =  InviteMemberActivity.createIntent(activity, frameId, analyticsSource);
        // The enter animation; finish plays the matching exit transition.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, R.anim.bottom_up, R.anim.fade_in_light);
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_light, R.anim.bottom_down);
    }

    /**
     * Lets the invite fragment handle 'back' first; otherwise goes back as usual.
     */
    @Override
    public void onBackPressed() {
        // If the fragment consumes the press, nothing happens now; dispatchBackPressed runs only
        // once the fragment confirms.
        boolean consumed = handleFragmentBack(() -> dispatchBackPressed());
        if (!consumed) {
            super.onBackPressed();
        }
    }

    /*
     * Lets the invite fragment handle the home button first, finishing the activity once it agrees.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity once confirmed, rather than going back a step.
            boolean consumed = handleFragmentBack(this::finish);
            if (consumed) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls super directly, so the confirmed back press skips this class's onBackPressed and is
     * not offered to the fragment a second time.
     */
    private void dispatchBackPressed() {
        super.onBackPressed();
    }

    /**
     *  Check if the current fragment is interested in consuming the back press.
     */
    private boolean handleFragmentBack( Runnable confirmedCallback) {
        // Uses the same tag as initContent. With any other fragment, or none, the caller handles
        // the event itself.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_INVITE_MEMBER");
        if (fragment instanceof MemberInviteFragment) {
            // The fragment's answer decides whether the caller stops there.
            return ((MemberInviteFragment)fragment).confirmDiscard(confirmedCallback);
        }

        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_container);

        UUID frameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
        // A missing frame is logged and the activity finishes before any view or fragment is set
        // up.
        if (ClientData.getInstance().getFrameManager().getFrame(frameId) == null) {
            AppLog.assertFail("cannot have a InviteMemberActivity without a frame [frameId: " + frameId + "]");
            finish();
            return;
        }

        View header =  findViewById(R.id.include_header);
        header.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.standard_toolbar);
        setSupportActionBar(toolbar);
        setHomeEnabledWithTitle(true, null);

        // Only on a fresh start; after recreation the fragment manager restores the fragment under
        // the same tag.
        if (savedInstanceState == null) {
            String analyticsSource = getIntent().getStringExtra("EXTRA_STRING_ANALYTIC_SOURCE");
            Fragment inviteMember = MemberInviteFragment.newInstance(frameId, analyticsSource);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, inviteMember, "FRAGMENT_TAG_INVITE_MEMBER")
                    .commit();
        }
    }
}
