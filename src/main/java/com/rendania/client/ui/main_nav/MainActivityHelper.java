/*
 * Runs the main screen of an AuraActivity. It builds the intents that route back to the screen,
 * reads their extras to choose which frame to show, and reacts to the activity's lifecycle. The
 * constructor registers the helper as a lifecycle observer and starts loading the user, settings
 * and notifications. onStart loads activities and frames, registers a FrameListener, and then
 * either opens a screen requested through preferences or starts an InitialDataTask. One-shot
 * prompt flags set by resolveTargetFrameId are consumed in onResume, and an inner helper shows the
 * invite dialog two seconds after a resume while a preference counter is at least one.
 */
package com.rendania.client.ui.main_nav;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.client.SqsMessageService;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.client.ui.join_frame.JoinFrameActivity;
import com.rendania.client.ui.notification.NotificationActivity;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.views.NotificationMenuItemView;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;
import com.rendania.frame.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.AppPreferences;
import unnamed.GiftSetupInfoPrompt;
import unnamed.InitialDataTask;
import unnamed.InviteFamilyMemberDialog;
import unnamed.ResumeTracker;
import unnamed.ReviewPrompt;
import unnamed.o23;

/**
 * Lifecycle observer tied to one AuraActivity; the activity is reached only through activityRef,
 * and most entry points return early when it has been collected.
 */
public class MainActivityHelper implements o23 {

    public static final String TAG = "MainActivityHelper";

    /**
     * A weak reference keeps this helper, its listeners and its posted callbacks from holding the
     * activity alive; every use calls get() and must handle null.
     */
    public WeakReference<AuraActivity> activityRef;
    /**
     * The task currently in flight, or null; it is cancelled before a replacement starts and in
     * onStop, and it is cleared when the task reports a result or failure.
     */
    public InitialDataTask initialDataTask;
    public NotificationMenuItemView notificationMenuItem;
    public InviteFamilyMemberDialogHelper inviteDialogHelper;

    /**
     * These three flags are one-shot requests read from intent extras by resolveTargetFrameId;
     * onResume clears a flag only when it acts on it.
     */
    public boolean showReviewPrompt;
    public boolean showGiftSetupInfo;
    public boolean showContributorToken403Dialog;

    /**
     * Assigned in onStart only when frames exist; its constructor registers it with the frame
     * manager and onStop unregisters it.
     */
    public FrameListener frameListener;

    public MainActivityHelper(AuraActivity auraActivity) {
        this.activityRef = new WeakReference<>(auraActivity);
        this.inviteDialogHelper = new InviteFamilyMemberDialogHelper(auraActivity);

        // Registering here lets the annotated onStart, onResume, onStop and onDestroy methods run
        // for this activity.
        auraActivity.getLifecycle().addObserver(this);

        ClientData.getInstance().loadUser(false, true, new ClientData.ActivityCallback(auraActivity));

        ClientData.getInstance().loadSettings(new ClientData.ActivityCallback(auraActivity));
        ClientData.getInstance().loadNotifications(new ClientData.ActivityCallback(auraActivity));
    }

    /**
     * CLEAR_TOP reuses an existing instance of the target by clearing activities above it, and
     * NEW_TASK allows launching from a non-activity context. resolveTargetFrameId matches none of
     * its actions against this one, so it falls back to the selected frame.
     */
    public static Intent withDefaultFlags(Intent intent) {
        intent.setAction("EXTRA_ACTION_DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Prepares the given intent to navigate to the frame whose ID is passed via the given {@link UUID}.
     */
    public static Intent gotoFrameIntent(Intent intent, UUID targetFrameId) {
        // resolveTargetFrameId matches this action with endsWith rather than equals.
        intent.setAction("EXTRA_ACTION_GOTO_FRAME");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // UUID is Serializable, so it travels as a serializable extra and is cast back on read.
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", targetFrameId);
        return intent;
    }

    /**
     * Prepares the given intent to navigate to the activity whose ID is passed via the given {@link UUID}.
     */
    public static Intent gotoActivityIntent(Intent intent, UUID targetActivityId) {
        intent.setAction("EXTRA_ACTION_GOTO_ACTIVITY");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("EXTRA_SERIALIZABLE_ACTIVITY_ID", targetActivityId);
        return intent;
    }

    /**
     * Prepares the given intent to navigate to the NotificationActivity for the given notification.
     */
    public static Intent gotoNotificationIntent(Intent intent, UUID targetNavigableNotificationId) {
        intent.setAction("EXTRA_ACTION_GOTO_NOTIFICATION");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("EXTRA_SERIALIZABLE_NAVIGABLE_NOTIFICATION", targetNavigableNotificationId);
        return intent;
    }

    /**
     * Prepares the given intent to display the review prompt.
     */
    public static Intent withReviewPrompt(Intent intent) {
        // No action is set here, so whatever action the caller gave the intent is kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("EXTRA_BOOLEAN_SHOW_REVIEW_PROMPT", true);
        return intent;
    }

    /**
     * Changes the intent in place and adds no flags, so it is meant to be combined with one of the
     * builders above.
     */
    public static void withContributorToken403Dialog(Intent intent) {
        intent.putExtra("EXTRA_BOOLEAN_SHOW_CONTRIBUTOR_TOKEN_403_DIALOG", true);
    }

    public static void withGiftSetupInfo(Intent intent) {
        intent.putExtra("EXTRA_BOOLEAN_SHOW_GIFT_SETUP_INFO", true);
    }

    public void notifyInviteDialog(boolean inviteSent) {
        if (inviteDialogHelper != null) {
            inviteDialogHelper.onAction(inviteSent);
        }
    }

    /**
     * Returns the frame to display, or null. Review, gift and 403 flags are read before the action
     * check, so an intent without an action still schedules those prompts. Example: with action
     * GOTO_FRAME and frame X unknown to the frame manager while frame Y is selected, the result is
     * Y.
     */
    public UUID resolveTargetFrameId(Intent intent, AuraActivity auraActivity) {
        if (intent == null) {
            return null;
        }

        showReviewPrompt = intent.getBooleanExtra("EXTRA_BOOLEAN_SHOW_REVIEW_PROMPT", false);
        showGiftSetupInfo = intent.getBooleanExtra("EXTRA_BOOLEAN_SHOW_GIFT_SETUP_INFO", false);
        showContributorToken403Dialog = intent.getBooleanExtra("EXTRA_BOOLEAN_SHOW_CONTRIBUTOR_TOKEN_403_DIALOG", false);

        if (intent.getAction() == null) {
            return null;
        }

        // Both branches below return the activity's frame id, and that id is not checked against
        // the frame manager the way the GOTO_FRAME path checks its id.
        if (intent.getAction().equals("EXTRA_ACTION_GOTO_ACTIVITY")) {
            UUID activityId = (UUID) intent.getSerializableExtra("EXTRA_SERIALIZABLE_ACTIVITY_ID");
            if (activityId != null) {
                ActivityModel activityModel = ClientData.getInstance().getActivityRepository().findById(activityId);
                if (activityModel != null) {
                    if (activityModel.isFrameSetupType()) {

                        UUID frameId = activityModel.getFrameId();

                        return frameId;
                    } else {
                        UUID frameId = activityModel.getFrameId();

                        return frameId;
                    }

                } else {
                    // An unknown activity id falls through; the later checks do not match this
                    // action, so the selected frame is returned.
                    Logger.warn(TAG, "intent.getAction().equals(EXTRA_ACTION_GOTO_ACTIVITY) | activityId != null | activityModel == null");
                }

            } else {
                Logger.error("intent.getAction().equals(EXTRA_ACTION_GOTO_ACTIVITY) | activityId == null");
            }
        }

        // The notification case only launches NotificationActivity as a side effect and then
        // continues to the selected-frame fallback.
        if (intent.getAction().equals("EXTRA_ACTION_GOTO_NOTIFICATION")) {
            UUID notificationId = (UUID) intent.getSerializableExtra("EXTRA_SERIALIZABLE_NAVIGABLE_NOTIFICATION");
            if (notificationId != null) {
                auraActivity.startActivity(NotificationActivity.newIntent(auraActivity, notificationId));
            }
        } else if (intent.getAction().endsWith("EXTRA_ACTION_GOTO_FRAME")) {
            UUID frameId = (UUID) intent.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
            // A frame id is accepted only if the frame manager currently holds that frame;
            // otherwise control drops to the fallback.
            if (frameId != null && ClientData.getInstance().getFrameManager().getFrame(frameId) != null) {
                return frameId;
            }
        }

        if (ClientData.getInstance().getFrameManager().getSelectedFrame() != null) {
            // Fall back to the primary frame if no specific frame was selected
            return ClientData.getInstance().getFrameManager().getSelectedFrame().getId();
        }

        // Reached when no frame is selected, for example before any frames have loaded.
        return null;
    }

    /**
     * Cancelling the previous task first means at most one task tracked by this helper runs at a
     * time.
     */
    public final void refreshInitialData() {
        if (initialDataTask != null) {
            initialDataTask.cancelTask();
        }

        AuraActivity auraActivity = activityRef.get();

        if (auraActivity == null) {
            Logger.error("MainActivityHelper refreshInitialData auraActivity == null");
            return;
        }

        // The callbacks read activityRef again instead of using the captured activity, so a result
        // arriving after the activity is gone is dropped.
        initialDataTask = new InitialDataTask(auraActivity, new InitialDataTask.Callback() {
            @Override
            public Context getContext() {
                Context context = activityRef.get();
                if (context == null) {
                    return null;
                }

                // The application context is returned so the task does not hold the activity
                // itself.
                return context.getApplicationContext();
            }

            @Override
            public void onResult(InitialDataTask.Result result) {
                AuraActivity auraActivity = activityRef.get();

                if (auraActivity != null) {
                    result.applyTo(auraActivity);
                }

                // Clearing the field lets a later onStop or refresh skip cancelling a task that
                // has already finished.
                initialDataTask = null;
            }

            @Override
            public void onFailure() {
                AuraActivity auraActivity = activityRef.get();

                if (auraActivity != null) {
                    auraActivity.onInitialDataFailed();
                }

                initialDataTask = null;
            }

        }, false);

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        initialDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        AuraActivity auraActivity = activityRef.get();

        if (auraActivity != null) {
            SqsMessageService.stop(auraActivity);
        }

        // Stop listening for future updates
        if (notificationMenuItem != null) {
            notificationMenuItem.stopListeningForUpdates();
        }
    }

    /**
     * At most one prompt is shown per resume, in the order gift, then 403, then review. Example:
     * if gift and review are both set, the first resume shows the gift prompt and the next resume
     * shows the review prompt.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        final AuraActivity auraActivity = activityRef.get();

        if (auraActivity == null) {
            Logger.error("MainActivityHelper onResume auraActivity == null");
            return;
        }

        ResumeTracker.onResumed(auraActivity);

        ImageServiceHelper.startImageSync(auraActivity);

        if (showGiftSetupInfo) {
            showGiftSetupInfo = false;
            GiftSetupInfoPrompt.show(auraActivity);
        } else if (showContributorToken403Dialog) {
            showContributorToken403Dialog = false;
            JoinFrameActivity.start(auraActivity, null);
        } else if (showReviewPrompt) {
            showReviewPrompt = false;
            ReviewPrompt.show(auraActivity);
        }
    }

    /**
     * The frame list is read immediately after the load calls, so it holds whatever the frame
     * manager already has at that moment.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        final AuraActivity auraActivity = activityRef.get();

        if (auraActivity == null) {
            Logger.error("MainActivityHelper onStart auraActivity == null");
            return;
        }

        ClientData.getInstance().loadActivities(new ClientData.ActivityCallback(auraActivity));
        ClientData.getInstance().loadFrames(true, new ClientData.ActivityCallback(auraActivity));

        List<Frame> mainFrameList = ClientData.getInstance().getFrameManager().getFrames();

        if (mainFrameList != null && !mainFrameList.isEmpty()) {
            // Register listeners
            frameListener = new FrameListener();

            // Add contributor takes precedence over settings. Each preference is reset only when
            // its screen is opened, so add contributor stays set if no frame is selected.
            boolean gotoAddContributor = AppPreferences.get(auraActivity).getBoolean("goto_add_contributor", false);
            boolean gotoSettings = AppPreferences.get(auraActivity).getBoolean("goto_settings", false);

            PushdModel pushdModel = gotoAddContributor ? ClientData.getInstance().getFrameManager().getSelectedFrame() : null;
            if (pushdModel != null) {
                AppPreferences.get(auraActivity).edit().putBoolean("goto_add_contributor", false).apply();
                MembersOverviewActivity.start(auraActivity, pushdModel.getId(), true, "BranchReferral");
            } else if (gotoSettings) {
                AppPreferences.get(auraActivity).edit().putBoolean("goto_settings", false).apply();
                SettingsActivity.start(auraActivity, false, "BranchReferral");
            } else {
                // Initial data is refreshed only when neither preference redirected the user.
                refreshInitialData();
            }

        } else {
            // Proceed to start add frame flow
            auraActivity.startActivity(StartAddFrameActivity.newIntent(auraActivity, false));
            // Finishing keeps the back button from returning to a main screen with no frames.
            auraActivity.finish();
            return;
        }


    }

    /**
     * The listener is removed before the task is cancelled. frameListener is null if onStart found
     * no frames.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        ClientData.getInstance().getFrameManager().removeListener(frameListener);
        if (initialDataTask != null) {
            initialDataTask.cancelTask();
        }
    }

    /**
     * The action view replaces the default menu item view, so clicks are routed back through
     * onOptionsItemSelected to keep one handling path.
     */
    public void setupNotificationMenuItem(MenuItem menuItem) {
        final AuraActivity auraActivity = activityRef.get();

        if (auraActivity == null) {
            Logger.error("MainActivityHelper setupNotificationMenuItem auraActivity == null");
            return;
        }

        notificationMenuItem = new NotificationMenuItemView(auraActivity);
        notificationMenuItem.bindLifecycle(auraActivity.getLifecycle());
        menuItem.setActionView(notificationMenuItem);
        notificationMenuItem.setOnClickListener(v -> {
            onNotificationMenuItemClicked(auraActivity, menuItem, v);
        });
    }

    /**
     * The captured activity is used only after activityRef confirms that it still exists.
     */
    private void onNotificationMenuItemClicked(final AuraActivity auraActivity, final MenuItem menuItem, final View v) {
        if (activityRef.get() == null) {
            Logger.error("MainActivityHelper setupNotificationMenuItem onClicked auraActivity == null");
            return;
        }

        auraActivity.onOptionsItemSelected(menuItem);
    }

    /**
     * Constructing an instance subscribes it to the frame manager, so creating one per onStart
     * requires the matching removal in onStop.
     */
    public class FrameListener extends com.rendania.client.data.FrameListener implements o23 {

        public FrameListener() {
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        @Override
        public void notifyFrameList(List<Frame> frameList) {
            AuraActivity auraActivity = activityRef.get();

            if (auraActivity == null) {
                Logger.info(TAG, "FrameListener notifyFrameList auraActivity == null");
                return;
            }

            // Counts distinct people across all frames, owners plus contributors, and the HashSet
            // removes duplicates. Example: two frames owned by A with contributors {B, C} and {A,
            // C} give {A, B, C}, so the size is 3.
            if (frameList != null && !frameList.isEmpty()) {
                Set<UUID> uuidSet = new HashSet<>();

                for (Frame frame : frameList) {
                    if (frame.getUserId() != null) {
                        uuidSet.add(frame.getUserId());
                    }

                    if (frame.getContributors() != null) {
                        for (User user : frame.getContributors()) {
                            uuidSet.add(user.getId());
                        }
                    }
                }

                ClientAnalytics.getInstance().setUserProperty("userNetworkSize", uuidSet.size());
            } else {
                // An empty or null list means the user has no frames left, so the add-frame flow
                // replaces this screen.
                auraActivity.startActivity(StartAddFrameActivity.newIntent(auraActivity, false));
                auraActivity.finish();
            }
        }
    }

    /**
     * Delays the invite dialog until the screen has stayed resumed for two seconds, and shows it
     * at most once per pending state.
     */
    public class InviteFamilyMemberDialogHelper implements InviteFamilyMemberDialog.Listener, o23, Runnable {

        public final int dialogKind = 1;
        /**
         * Used as the fragment tag, both to show the dialog and to detect an instance that is
         * already showing.
         */
        public final String dialogClassName = InviteFamilyMemberDialog.class.getCanonicalName();
        /**
         * The Handler binds to the looper of the thread that constructs it, which is the thread
         * running the MainActivityHelper constructor.
         */
        public Handler handler = new Handler();

        public boolean pendingShow;

        public InviteFamilyMemberDialogHelper(AuraActivity auraActivity) {
            // If the counter has been incremented high enough, register listener to show the dialog during "onResume"
            if (AppPreferences.get(auraActivity).getInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", 0) >= 1) {
                // The observer is added only when the dialog is pending, so resume and pause
                // callbacks run only in that case.
                pendingShow = true;
                auraActivity.getLifecycle().addObserver(this);
            }
        }

        /**
         * Records -1 whatever the user chose; because -1 is below the threshold of 1, the
         * constructor never marks the dialog pending again.
         */
        @Override
        public void onAction(boolean inviteSent) {
            AuraActivity auraActivity = activityRef.get();

            if (auraActivity == null) {
                Logger.error("InviteFamilyMemberDialogHelper onAction auraActivity == null");
                return;
            }

            if (inviteSent) {
                List<Frame> list = ClientData.getInstance().getFrameManager().getFrames();

                // The invite goes to the first frame in the manager's list; nothing opens when the
                // list is empty.
                if (!list.isEmpty()) {
                    MembersOverviewActivity.start(auraActivity, list.get(0).getId(), true, "InviteContributorDialog");
                }
            }

            // Mark the dialog as completed
            AppPreferences.get(auraActivity).edit().putInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", -1).apply();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // The same Runnable is posted after each resume; onPause removes it, so a pause within
            // two seconds cancels the pending show.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            AuraActivity auraActivity = activityRef.get();

            if (auraActivity == null) {
                Logger.error("InviteFamilyMemberDialogHelper run auraActivity == null");
                return;
            }

            // Only show the dialog if it is pending, and it isn't already being presented
            if (pendingShow && auraActivity.getSupportFragmentManager().findFragmentByTag(dialogClassName) == null) {
                // Mark the dialog as no longer pending, and remove the lifecycle observer
                pendingShow = false;
                // Removing the observer stops further resume posts once the dialog has been shown.
                auraActivity.getLifecycle().removeObserver(this);

                // The outer helper is passed to the dialog factory together with the source label
                // HomeScreen.
                InviteFamilyMemberDialog.newInstance("HomeScreen", MainActivityHelper.this).show(auraActivity.getSupportFragmentManager(), dialogClassName);
            }
        }
    }
}
