package com.rendania.client.ui.main_nav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.notification.NotificationActivity;
import com.rendania.frame.model.Frame;

import java.util.UUID;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;
import unnamed.FrameHomeFragment;
import unnamed.FramePickerFragment;
import unnamed.FrameSelectionManager;
import unnamed.HomeMenuFragment;
import unnamed.MainActivityHelper;
import unnamed.PermissionStore;
import unnamed.UserAccountRepo;

/**
 * The home screen: the chosen frame's recent activity, with the frame picker, the notifications
 * inbox and the home menu in its toolbar. MainActivityHelper reads the launching intent (frame,
 * activity or notification to go to, one-shot prompts) and sends a person without frames to the
 * add-frame flow.
 */
public class FrameActivity extends AuraActivity implements FramePickerFragment.Listener {

    private static final String STATE_SERIALIZABLE_FRAME_ID = "STATE_SERIALIZABLE_FRAME_ID";
    private static final String TAG_FRAME_PICKER = "FRAME_PICKER";
    private static final String TAG_HOME_MENU = "HOME_MENU";

    public AssetListRepo assetListRepo;
    public PermissionStore permissionChecker;
    public FrameSelectionManager frameStateStore;
    public UserAccountRepo userRepository;
    public ClientAnalytics analytics;

    public MainActivityHelper mainActivityHelper;
    public UUID frameId;

    public static Intent createIntent(Context context) {
        return new Intent(context, FrameActivity.class);
    }

    public static Intent createIntent(Context context, UUID frameId) {
        return MainActivityHelper.gotoFrameIntent(createIntent(context), frameId);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    public static Intent homeIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponent) generatedComponent()).injectFrameActivity(UnsafeCasts.<FrameActivity>unsafeCast(this));
        }
    }

    @Override
    public void initContent(Bundle bundle) {
        mainActivityHelper = new MainActivityHelper(this);
        UUID target = mainActivityHelper.resolveTargetId(getIntent(), this);
        // After recreation the frame shown before wins over the intent that first opened the
        // screen.
        if (bundle != null && bundle.getSerializable(STATE_SERIALIZABLE_FRAME_ID) != null) {
            target = (UUID) bundle.getSerializable(STATE_SERIALIZABLE_FRAME_ID);
        }
        showFrame(target);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // AuraActivity also hands the first intent here before initContent has built the helper.
        if (mainActivityHelper == null) {
            return;
        }
        setIntent(intent);
        UUID target = mainActivityHelper.resolveTargetId(intent, this);
        if (target != null && !target.equals(frameId)) {
            showFrame(target);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable(STATE_SERIALIZABLE_FRAME_ID, frameId);
    }

    /**
     * Makes the frame the selected one and shows its activity. An id the store does not know is
     * ignored; with no frames at all MainActivityHelper leaves for the add-frame flow.
     */
    public void showFrame(UUID id) {
        if (id == null) {
            return;
        }
        Frame frame = frameStateStore.getFrame(id);
        if (frame == null) {
            return;
        }
        frameId = id;
        frameStateStore.setSelectedFrame(frame);
        setTitle(frame.getName());
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), FrameHomeFragment.newInstance(id))
                .commitAllowingStateLoss();
    }

    @Override
    public void onFramePicked(Frame frame) {
        analytics.track("Home: FramePicked");
        showFrame(frame.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem notifications = menu.add(Menu.NONE, R.id.action_notifications, Menu.NONE, R.string.home_menu_notifications);
        notifications.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mainActivityHelper.setupNotificationMenuItem(notifications);
        menu.add(Menu.NONE, R.id.action_frames, Menu.NONE, R.string.home_menu_frames)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, R.id.action_menu, Menu.NONE, R.string.home_menu_settings)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notifications) {
            startActivity(NotificationActivity.createIntent(this));
            return true;
        } else if (id == R.id.action_frames) {
            FramePickerFragment.newInstance(frameId).show(getSupportFragmentManager(), TAG_FRAME_PICKER);
            return true;
        } else if (id == R.id.action_menu) {
            HomeMenuFragment.newInstance(frameId).show(getSupportFragmentManager(), TAG_HOME_MENU);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
