/*
 * Drives the add-frame setup flow on one screen. initContent reads the launch intent into
 * existingFrame, connectType and isGiftSetup, hands them to a FrameSetupPresenter, and puts a
 * power step fragment into the container. The presenter and the step fragments then call back
 * through the listener methods here. Each callback either swaps the next step into
 * container_with_header through showFragment, or asks the presenter to act on the frame (reset,
 * forced Wi-Fi wait, coming online). Registration ends in onFrameGiftRegistered, which chooses
 * between finishing, a welcome fragment and the complete-setup screen, while Bluetooth resets run
 * through btFrameService and are announced with dialogs.
 */
package com.rendania.client.ui.add_frame;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.rendania.client.R;
import com.rendania.client.analytics.AContext;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.FrameState;
import com.rendania.client.data.ClientData;
import com.rendania.client.service.bluetooth.model.BTFrameDevice;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.ui.SupportActivity;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.add_frame.gift_setup.ChooseWiFiActivity;
import com.rendania.client.ui.add_frame.gift_setup.PrepareGiftActivity;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.client.ui.framesetup.common.WifiScanHeadlessFragment;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.permissions.PermissionPrompt;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.IntentUtil;
import com.rendania.client.views.AddFrameLayout;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import unnamed.AddFrameListener;
import unnamed.AddFramePowerFragment;
import unnamed.AppPrefs;
import unnamed.BTFrameDeviceLookup;
import unnamed.BleFrameConstants;
import unnamed.BluetoothEnableFragment;
import unnamed.BluetoothPermissionHelper;
import unnamed.BtFrameService;
import unnamed.ColorUtils;
import unnamed.FrameWelcomeFragment;
import unnamed.FrameWifiEntryFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MainActivityHelper;
import unnamed.NewFrameLookingFragment;
import unnamed.PermissionStore;
import unnamed.RestoreFrameFragment;
import unnamed.ViewUtil;

public class AddFrameActivity extends AddFrameActivityBase implements AddFrameListener, FrameSetupPresenter.FrameSetupListener, BluetoothEnableFragment.EnableBluetoothInterface {
    /**
     * Set only when the launch intent's action is ACTION_GIFT_SETUP; intents from
     * createGiftConnectIntent carry a different action and leave it false.
     */
    public boolean isGiftSetup;
    /**
     * Step number from the last updateHeader call, compared with the next one to decide whether
     * the frame illustration swings to the opposite angle.
     */
    public int previousStep;
    public AddFrameLayout frameLayout;
    /**
     * Collects the address of every device that onResetRequested sends a reset to.
     */
    public Set<String> resetDeviceAddresses = new HashSet<>();
    /**
     * Set on the first onStartBluetoothSetup call and kept across later ones, so the timing
     * tracked at registration covers the whole setup.
     */
    public Long setupStartTime;
    public Frame existingFrame;
    public Frame registeredFrame;
    /**
     * Null for an ordinary setup. Type 1 routes the connection to the preset Wi-Fi fragment and
     * then on to the welcome fragment; type 2 finishes the activity with RESULT_OK right after
     * registration.
     */
    public Integer connectType;
    public BluetoothPermissionHelper bluetoothState;
    public FrameSetupPresenter presenter;
    public DebugSettings debugSettings;
    public PermissionStore permissionChecker;
    public BtFrameService btFrameService;

    public final String tag = getClass().getSimpleName();
    /**
     * Last forced flag from onWifiSetupRequested, passed to the presenter when the frame comes
     * online and to the Bluetooth setup analytics event.
     */
    public boolean forcedWifi;

    public static Intent createAddFrameIntent(Context context) {
        return buildIntent(context, false);
    }

    /**
     * With clearTop the activity is brought forward in a new task, clearing whatever sits above
     * it; otherwise SINGLE_TOP reuses an instance already on top. Both factories here pass false.
     */
    private static Intent buildIntent(Context context, boolean clearTop) {
        Intent intent = new Intent(context, AddFrameActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // reuse the activity if it is already on top
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return intent;
    }

    /**
     * initContent reads these extras back. The frame ID only keeps its effect when that frame
     * exists locally and has a gift.
     */
    public static Intent createGiftConnectIntent(Context context, UUID uuid, int connectType) {
        Intent intent = buildIntent(context, false);
        intent.setAction("ACTION_GIFT_CONNECT");
        intent.putExtra("EXTRA_SERIALIZABLE_EXISTING_FRAME_ID", uuid);
        intent.putExtra("EXTRA_INT_CONNECT_TYPE", connectType);
        return intent;
    }

    /**
     * Leaves the container free for a fresh fragment after registration. Loading animations are
     * switched off first, so the popped fragments don't play them while being torn down.
     */
    public final void clearSetupFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoadingFragment) {
                ((LoadingFragment) fragment).disableAnimation();
            }
        }

        // Popping the steps brings back the power fragment the first of them replaced, so the pop
        // is queued before its removal.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Uses the same tag that initContent gives the power fragment.
        Fragment powerFragment = getSupportFragmentManager().findFragmentByTag(AddFramePowerFragment.class.getSimpleName());
        if (powerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(powerFragment).commit();
        }
    }

    public final Fragment createPresetWifiFragment(FrameState frameState) {
        return FrameWifiEntryFragment.Companion.newInstance(frameState.getFrameInfo(), true);
    }

    public final void startWifiScan() {
        // Runs from every onResume, so the tag lookup keeps the headless scan fragment from being
        // added twice; without the storage permission no scan starts.
        if (this.permissionChecker.isGranted(PermissionPrompt.StoragePrompt.Companion.getInstance()) && getSupportFragmentManager().findFragmentByTag("FRAGMENT_SCAN") == null) {
            getSupportFragmentManager().beginTransaction().add(WifiScanHeadlessFragment.newInstance(), "FRAGMENT_SCAN").commit();
        }
    }

    public final Fragment createWifiEntryFragment(FrameState frameState) {
        return FrameWifiEntryFragment.Companion.newInstance(frameState.getFrameInfo(), false);
    }

    public final Fragment createBluetoothSetupFragment() {
        // Tracks a start event on each call, including the call from onBluetoothEnabled.
        ClientAnalytics.getInstance().track(new AEvent.FrameReg.StartBluetoothSetup(isGiftSetup, connectType, forcedWifi));
        return NewFrameLookingFragment.Companion.newInstance();
    }

    @Override
    public void onStartBluetoothSetup() {
        if (this.setupStartTime == null) {
            this.setupStartTime = System.currentTimeMillis();
        }

        // Three outcomes: unsupported hardware leaves an indefinite message and no next step;
        // Bluetooth that still needs setup gets the enable sheet over the whole container;
        // otherwise the looking step is shown directly.
        if (!this.bluetoothState.isSupported()) {
            AppMessages.showActivityMessage(getString(R.string.setup_add_frame_ble_unsupported), this, AppMessages.MessageDuration.INDEFINITE).show();
        } else if (this.bluetoothState.needsSetup()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.setup_sheet_up, 0, 0, R.anim.setup_sheet_down)
                    .add(R.id.container, BluetoothEnableFragment.newInstance()).addToBackStack(null).commit();
        } else { // bluetooth is ready
            showFragment(createBluetoothSetupFragment());
        }
    }

    @Override
    public void onBluetoothEnabled() {
        // Pops the enable sheet pushed by onStartBluetoothSetup, then puts the looking step into
        // the header container with its own back-stack entry.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_with_header, createBluetoothSetupFragment()).addToBackStack(null).commit();
    }

    @Override
    public void onWifiSetupRequested(FrameState frameState, boolean forced) {
        forcedWifi = forced;
        showFragment(createWifiEntryFragment(frameState));
    }

    @Override
    public void onFrameStatus(BleFrameConstants.FrameInfo frameInfo, String status) {
        presenter.handleForcedWifiWaiting(frameInfo, status);
    }

    @Override
    public void onFrameChosen(FrameState frameState) {
        // Blocks a gift whose fulfilled hardware serial differs from the chosen frame's serial,
        // e.g. fulfilled "A" and chosen "B". A gift with no fulfilled serial, or with the same
        // serial, goes on to the reset.
        if (existingFrame != null && existingFrame.getFrameGift() != null && existingFrame.getFrameGift().getFulfilledHwSerial() != null &&
                !Objects.equals(existingFrame.getFrameGift().getFulfilledHwSerial(), frameState.getFrameInfo().frameSerial)) {
            // the gift was already fulfilled by a different frame
            AppMessages.showActivityMessageWithOptions(getString(R.string.setup_add_frame_gift_other_frame), this, new AppMessages.MessageOptions(AppMessages.MessageDuration.INDEFINITE)).show();
        } else {
            presenter.resetFrame(frameState);
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Every step replaces the previous one and is pushed on the back stack, so Back returns to
        // the prior step with the reverse animations.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.setup_step_in, R.anim.setup_step_out, R.anim.setup_step_back_in, R.anim.setup_step_back_out)
                .replace(R.id.container_with_header, fragment).addToBackStack(null).commit();
    }

    @Override
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFrameOnline(String wifiName, BleFrameConstants.FrameInfo frameInfo) {
        AppPrefs.saveWifiName(this, wifiName);
        presenter.handleFrameOnline(frameInfo, forcedWifi);
    }

    @Override
    public void onExistingGiftFrame(Frame frame) {
        // Ignored when the activity is below STARTED, so no new screen is launched from the
        // background.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            IntentUtil.broadcastFrameChanged(this, frame.getId());
            startActivity(PrepareGiftActivity.createIntentWithName(this, frame.getId(), true, false));
            finish();
        }
    }

    @Override
    public void onFrameSetupComplete(Frame frame) {
        goToFrameScreen();
    }

    @Override
    public void updateHeader(Drawable drawable, boolean highlight, boolean animate, int titleRes, int step) {
        // Only the generic title is swapped; a step's own title passes through unchanged. Gift
        // setup takes precedence over connect mode.
        if (titleRes == R.string.setup_add_frame_title) {
            if (isGiftSetup) {
                titleRes = R.string.setup_add_frame_gift_title;
            } else if (connectType != null) {
                titleRes = R.string.setup_add_frame_connect_title;
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleRes);
        }

        float angle = this.frameLayout.getAngle();
        // The first call after the initial 0 angle sets 6. Later calls flip the sign when the step
        // changes, e.g. 6 to -6 and back, and keep the angle when the step is the same. The last
        // argument passed below reports whether an angle was already set before this call.
        if (angle == 0) {
            angle = 6;
        } else if (previousStep != step) {
            // swing to the other side when the step changes
            angle *= -1;
        }

        this.frameLayout.setAngleAndImage(angle, drawable, highlight, animate, this.frameLayout.getAngle() != 0);
        previousStep = step;
    }

    /**
     * Either way the frame goes on to Wi-Fi entry; the old frame's photos move over when the
     * registration applies the replacement.
     */
    @Override
    public void onRestoreFrameDecision(FrameState frameState, boolean restore) {
        showFragment(createWifiEntryFragment(frameState));
    }

    @Override
    public void onConnectRequested(FrameState frameState, Frame frame) {
        // connectType 1 takes the preset Wi-Fi fragment whatever the frame. Otherwise a known
        // frame is offered a restore first, and a null frame goes straight to Wi-Fi entry.
        if (Objects.equals(1, this.connectType)) {
            ClientAnalytics.getInstance().track("PresetWiFiConnect: Connect");
            showFragment(createPresetWifiFragment(frameState));
        } else if (frame != null) {
            showFragment(RestoreFrameFragment.newInstance(frameState, frame));
        } else {
            showFragment(createWifiEntryFragment(frameState));
        }
    }

    public final void goToFrameScreen() {
        openFrameActivity();
    }

    @Override
    public void onFrameGiftRegistered(final Frame frame, FrameGift frameGift, boolean shouldLaunchWelcomeActivity, boolean shouldOpenRestoreFragment) {
        if (setupStartTime != null) {
            ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_DIGITAL_SETUP, new HashMap<String, Object>() {
                {
                    put(ClientAnalytics.KEY_ELAPSED_TIME, (System.currentTimeMillis() - setupStartTime) * 1000L);
                }
            });
        }

        // Lets screens listening locally learn which connect type finished; an ordinary setup
        // sends nothing.
        if (connectType != null) {
            Intent intent = new Intent(getString(R.string.action_add_frame_finished));
            intent.putExtra(getString(R.string.extra_add_frame_connect_type), connectType);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        IntentUtil.broadcastFrameChanged(this, frame.getId());

        // Both connect types save the frame with skipped Wi-Fi cleared. Type 2 ends here with
        // RESULT_OK, while type 1 falls through to the welcome fragment below.
        if (Objects.equals(1, connectType) || Objects.equals(2, connectType)) {
            ChooseWiFiActivity.saveSkippedWifi(frame, false);

            ClientData.getInstance().getFrameManager().saveFrame(frame, false);
            if (Objects.equals(2, connectType)) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }

        // Remembered so that openFrameActivity can jump to this frame instead of the default home
        // screen.
        registeredFrame = frame;

        if (shouldOpenRestoreFragment) {
            ClientAnalytics.getInstance().track("FrameSetup: RestoreFrameDone");
        }

        if (shouldLaunchWelcomeActivity || Objects.equals(1, connectType)) {
            // Clears every setup step before adding the welcome fragment, so Back cannot return
            // into the finished flow.
            clearSetupFragments();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_with_header, FrameWelcomeFragment.newInstance(frame.getId())).commit();

            return;
        }

        // Remaining case: no welcome was requested and the connect type is not 1, so setup
        // continues on a separate screen and this one closes.
        CompleteSetupActivity.start(this, registeredFrame.getId(), false);
        finish();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_add_frame);
        setSupportActionBar(findViewById(R.id.add_frame_toolbar));
        setHomeEnabled(true);

        // A missing extra or an unknown frame ID leaves existingFrame null.
        UUID existingFrameId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_EXISTING_FRAME_ID");
        this.existingFrame = existingFrameId == null ? null : ClientData.getInstance().getFrameManager().getFrame(existingFrameId);

        if (existingFrame != null && existingFrame.getFrameGift() != null) {
            // -1 is the value for a missing connect-type extra; the check below then drops both
            // the frame and the type, so a gifted frame without a type runs as an ordinary setup.
            // A frame without a gift keeps existingFrame but leaves connectType null.
            connectType = getIntent().getIntExtra("EXTRA_INT_CONNECT_TYPE", -1);
        }
        if (connectType != null && connectType == -1) {
            existingFrame = null;
            connectType = null;
        }

        isGiftSetup = "ACTION_GIFT_SETUP".equals(getIntent().getAction());

        presenter = new FrameSetupPresenter(
                this,
                this,
                existingFrame,
                connectType,
                isGiftSetup);

        frameLayout = findViewById(R.id.add_frame_view_layout);
        Drawable drawable = ViewUtil.loadTintedDrawable(R.drawable.icon_add_primary_40dp, 2131099687, this);
        frameLayout.setAngleAndImage(0, drawable, false, false, false);

        String title;
        if (isGiftSetup) {
            title = getString(R.string.setup_add_frame_gift_title);
        } else if (connectType != null) {
            title = getString(R.string.setup_add_frame_connect_title);
        } else {
            title = getString(R.string.setup_add_frame_title);
        }

        // Runs only on a fresh start. After recreation the fragment manager restores the current
        // steps, and adding the power fragment again would stack it over them.
        if (savedInstanceState == null) {
            AddFramePowerFragment addFramePowerFragment = AddFramePowerFragment.newInstance(connectType);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_with_header, addFramePowerFragment, AddFramePowerFragment.class.getSimpleName()).commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        if (isGiftSetup) {
            ClientAnalytics.getInstance().track("GiftConnectBT: View");
        } else {
            ClientAnalytics.getInstance().track("FrameSetup: View", new HashMap<String, Object>() {
                {
                    put(ClientAnalytics.KEY_TYPE, connectType);
                    put(ClientAnalytics.KEY_STRING_FRAME_ID, existingFrame == null ? null : existingFrame.getId());
                }
            });
        }
    }

    public boolean includeStandardMenuOptions() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_frame, menu);

        if (!ClientData.getInstance().getFrameManager().getFrames().isEmpty()) {
            // user already has frame(s), so remove the dismiss item
            menu.removeItem(R.id.action_account_settings);
        }

        return true;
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
    public void onResume() {
        super.onResume();

        startWifiScan();
    }

    public final void openFrameActivity() {
        // Without a registered frame the home screen opens on its default view.
        startActivity(registeredFrame == null ?
                MainActivityHelper.defaultIntent(FrameActivity.homeIntent(this)) :
                MainActivityHelper.gotoFrameIntent(FrameActivity.homeIntent(this), registeredFrame.getId()));

        finish();
    }

    @Override
    public void onResetRequested(FrameState frameState, final long delay, final boolean forceWifiDisconnect) {
        // Informational dialog shown after the reset has been sent; its positive button only
        // dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(2131951824)
                .setMessage(2131951822)
                .setPositiveButton(2131951823, null)
                .create();

        // Records the address, finds the matching device through the service and resets it. When
        // Wi-Fi disconnection is forced, watching resumes at once; otherwise it waits for the
        // given delay and is skipped if the activity has been destroyed. A device that can't be
        // found gets no reset.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                resetDeviceAddresses.add(frameState.getDeviceAddress());
                BTFrameDevice device = BTFrameDeviceLookup.findDevice(btFrameService.getScopeMutex(), frameState.getDeviceAddress(), null, null);
                if (device != null) {
                    btFrameService.resetFrame(device);
                    if (forceWifiDisconnect) {
                        btFrameService.getScopeMutex().watchFor(device);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (!isDestroyed()) {
                                btFrameService.getScopeMutex().watchFor(device);
                            }
                        }, delay);
                    }
                }
            }
        };

        // The forced path asks first: the reset runs only after the user confirms, and the info
        // dialog follows immediately. Cancelling sends nothing.
        if (forceWifiDisconnect) {
            hideLoadingDialog();

            final AlertDialog confirmDialog =
                    new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                            .setTitle(2131951821)
                            .setMessage(2131951818)
                            .setPositiveButton(2131951820,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            runnable.run();
                                            dialog.show();
                                        }
                                    })
                            .setNegativeButton(2131951819, null)
                            .create();

            // The dialog's buttons only exist once it is shown, so the positive colour is applied
            // in the show listener.
            confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shownDialog) {
                    confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ColorUtils.getColor(AddFrameActivity.this, R.color.logout_positive));
                }
            });

            confirmDialog.show();
        } else {
            // The unforced path resets at once and keeps the loading dialog up for the delay
            // before swapping it for the info dialog.
            runnable.run();

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    hideLoadingDialog();
                    dialog.show();
                }
            }, delay);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        analytics.track(new AEvent.ChangeWifi.UserPressedBack(AContext.SetupFrame.INSTANCE));
    }

}
