package com.rendania.client.ui.main_nav;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.rendania.client.R;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.FrameListener;
import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.notification.NotificationActivity;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.AuraHomeIconView;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.User;

import java.util.UUID;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.ActivityComponent;
import unnamed.AppPrefs;
import unnamed.FrameAssetListFragment;
import unnamed.FrameHomeFragment;
import unnamed.FramePickerFragment;
import unnamed.FrameSelectionManager;
import unnamed.HomeMenuFragment;
import unnamed.MainActivityHelper;
import unnamed.PermissionStore;
import unnamed.UserAccountRepo;

/**
 * The home screen: the chosen frame's name in the bar, its recent activity and its photos in two
 * tabs, with the frame picker, the notifications inbox and the home menu in the bar.
 * MainActivityHelper reads the launching intent (frame, activity or notification to go to, one-shot
 * prompts) and sends a person without frames to the add-frame flow.
 */
public class FrameActivity extends AuraActivity implements FramePickerFragment.Listener {

    private static final String STATE_SERIALIZABLE_FRAME_ID = "STATE_SERIALIZABLE_FRAME_ID";
    private static final String TAG_FRAME_PICKER = "FRAME_PICKER";
    private static final String TAG_HOME_MENU = "HOME_MENU";
    private static final String TAG_GOOGLE_PHOTOS_CHANGES = "GOOGLE_PHOTOS_CHANGES";
    private static final String PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES = "PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES";

    public AssetListRepo assetListRepo;
    public PermissionStore permissionChecker;
    public FrameSelectionManager frameStateStore;
    public UserAccountRepo userRepository;
    public ClientAnalytics analytics;

    public MainActivityHelper mainActivityHelper;
    public UUID frameId;
    public ViewPager2 viewPager;
    public FrameTabsAdapter tabsAdapter;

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
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_frame);
        viewPager = findViewById(R.id.frame_viewpager);
        tabsAdapter = new FrameTabsAdapter();
        viewPager.setAdapter(tabsAdapter);
        new TabLayoutMediator((TabLayout) findViewById(R.id.frame_tabs), viewPager, this::bindTab).attach();

        mainActivityHelper = new MainActivityHelper(this);
        UUID target = mainActivityHelper.resolveTargetId(getIntent(), this);
        // After recreation the frame shown before wins over the intent that first opened the
        // screen.
        if (bundle != null && bundle.getSerializable(STATE_SERIALIZABLE_FRAME_ID) != null) {
            target = (UUID) bundle.getSerializable(STATE_SERIALIZABLE_FRAME_ID);
        }
        showFrame(target);
        getLifecycle().addObserver(new SelectedFrameListener());
        showGooglePhotosChanges();
    }

    /**
     * Follows the store's selected frame while home is started. When the frame shown is removed or
     * left from its settings, the store selects another, and home shows it on its return.
     */
    public class SelectedFrameListener extends FrameListener implements DefaultLifecycleObserver {
        @Override
        public void onFrameChanged(Frame frame) {
            if (frame != null && !frame.getId().equals(frameId)) {
                showFrame(frame.getId());
            }
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            onFrameChanged(frameStateStore.getSelectedFrame());
            frameStateStore.addListener(this);
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            frameStateStore.removeListener(this);
        }
    }

    /**
     * The first tab is the frame's activity feed, the second its photos.
     */
    public void bindTab(TabLayout.Tab tab, int position) {
        tab.setCustomView(R.layout.tab_frame_activity);
        ImageView image = tab.getCustomView().findViewById(R.id.tab_frame_activity_image);
        TextView text = tab.getCustomView().findViewById(R.id.tab_frame_activity_text);
        image.setImageResource(position == 0 ? R.drawable.ic_tab_activity : R.drawable.ic_photos_24);
        text.setText(position == 0 ? R.string.home_tab_activity : R.string.home_tab_photos);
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
     * Makes the frame the selected one and shows its activity and photos. An id the store does not
     * know is ignored; with no frames at all MainActivityHelper leaves for the add-frame flow.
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
        tabsAdapter.notifyDataSetChanged();
    }

    /**
     * Google Photos changed how the app reaches albums; a person granted the notice sees it once.
     */
    public void showGooglePhotosChanges() {
        User user = userRepository.getCurrentUser();
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        if (user == null || !user.hasAccess(User.Feature.GOOGLE_PHOTOS_DEPRECATION_MODAL)
                || prefs.getBoolean(PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES, false)) {
            return;
        }
        prefs.edit().putBoolean(PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES, true).apply();
        analytics.track(new AEvent.GooglePhotosChanges.View());
        GooglePhotosChangesDialogFragment dialog = GooglePhotosChangesDialogFragment.newInstance();
        dialog.setListener(new GooglePhotosChangesDialogFragment.DismissListener() {
            @Override
            public void onDismissed(boolean confirmed) {
                analytics.track(new AEvent.GooglePhotosChanges.Dismiss(confirmed));
            }

            @Override
            public void onContinue() {
                analytics.track(new AEvent.GooglePhotosChanges.ViewLink());
                IntentUtil.openHelpUrl(FrameActivity.this, getString(R.string.google_photos_changes_url));
            }
        });
        dialog.show(getSupportFragmentManager(), TAG_GOOGLE_PHOTOS_CHANGES);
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
        MenuItem frames = menu.add(Menu.NONE, R.id.action_frames, Menu.NONE, R.string.home_menu_frames);
        frames.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The frames item carries the dot that tells of news on the person's frames.
        AuraHomeIconView framesView = new AuraHomeIconView(this, null);
        framesView.setup(getLifecycle());
        framesView.setOnClickListener(v -> onOptionsItemSelected(frames));
        frames.setActionView(framesView);
        menu.add(Menu.NONE, R.id.action_menu, Menu.NONE, R.string.home_menu_menu)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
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

    /**
     * The two tabs of the frame shown. Each frame gets its own item ids, so showing another frame
     * replaces both tabs' fragments.
     */
    public class FrameTabsAdapter extends FragmentStateAdapter {
        public FrameTabsAdapter() {
            super(FrameActivity.this);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return position == 0 ? FrameHomeFragment.newInstance(frameId) : FrameAssetListFragment.Companion.newInstance();
        }

        @Override
        public int getItemCount() {
            return frameId == null ? 0 : 2;
        }

        @Override
        public long getItemId(int position) {
            return ((frameId.getMostSignificantBits() >>> 2) << 1) + position;
        }

        @Override
        public boolean containsItem(long itemId) {
            return frameId != null && (itemId == getItemId(0) || itemId == getItemId(1));
        }
    }
}
