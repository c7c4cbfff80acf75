/*
 * Drives startup and navigation for an AuraActivity while registered as its lifecycle observer.
 * Static builders put an action and extras on intents, resolveTargetId reads them back into three
 * pending-dialog flags and a target frame id, and onResume shows at most one of those dialogs.
 * onStart refreshes notification and playlist data, then either redirects to the add-frame,
 * members or settings screen or starts an InitTask whose result navigates the activity; onStop
 * undoes the listener and the task. The nested FrameListener reports the user-network size and
 * reacts to the frame list becoming empty, and the nested invite helper times a one-off invite
 * dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import android.content.DialogInterface;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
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
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MainActivityHelper implements LifecycleObserver {
    /**
     * Log tag passed to AppLog.warn and AppLog.error here; the assertFail calls take no tag.
     */
    public static final String TAG;

    static {
        TAG = "yx4";
    }

    /**
     * Set from the intent in resolveTargetId; unlike the gift and review flags, onResume never
     * clears it, so the expired-token dialog is shown on every resume until a later intent without
     * the extra turns it off.
     */
    public boolean contributorDialogPending;
    public boolean giftSetupPending;
    /**
     * The activity is held weakly, so every callback re-reads it and logs instead of acting once
     * it has been collected.
     */
    public WeakReference<AuraActivity> activityRef;
    /**
     * At most one InitTask is tracked: refreshInitialData releases the old one before starting
     * another, onStop releases it, and the task's callbacks set this back to null when they
     * finish.
     */
    public InitTask loadTask;
    public NotificationMenuItemView menuItemView;
    public MainActivityHelper.InviteFamilyMemberDialogHelper inviteHelper;
    /**
     * Created anew in each onStart that finds frames, and detached from the frame manager in
     * onStop.
     */
    public FrameListener frameListener;
    public boolean reviewPromptPending;

    /**
     * Registering with the activity's lifecycle makes the annotated onStart, onResume, onStop and
     * onDestroy methods run automatically; the three ClientData requests are issued once per
     * helper, not once per start.
     */
    public MainActivityHelper(AuraActivity activity) {
        this.activityRef = new WeakReference(activity);
        this.inviteHelper = new MainActivityHelper.InviteFamilyMemberDialogHelper(activity);
        activity.getLifecycle().addObserver(this);
        ClientData.getInstance().fetchNotifications(false, true, new ClientData.RequestOptions(activity));
        ClientData.getInstance().refreshSources(new ClientData.RequestOptions(activity));
        ClientData.getInstance().refreshPlaylists(new ClientData.RequestOptions(activity));
    }

    /**
     * The builders below add the same FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK pair and
     * differ only in action and extra.
     */
    public static Intent defaultIntent(Intent intent) {
        intent.setAction("EXTRA_ACTION_DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * resolveTargetId matches this action with endsWith and returns the frame id only when the
     * frame manager still knows that frame.
     */
    public static Intent gotoFrameIntent(Intent intent, UUID uuid) {
        intent.setAction("EXTRA_ACTION_GOTO_FRAME");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_SERIALIZABLE_FRAME_ID", uuid);
        return intent;
    }

    /**
     * resolveTargetId maps this activity id to the activity's frame id through the activity store.
     */
    public static Intent gotoActivityIntent(Intent intent, UUID uuid) {
        intent.setAction("EXTRA_ACTION_GOTO_ACTIVITY");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_SERIALIZABLE_ACTIVITY_ID", uuid);
        return intent;
    }

    /**
     * resolveTargetId opens NotificationActivity for this id and then still returns the selected
     * frame's id.
     */
    public static Intent gotoNotificationIntent(Intent intent, UUID uuid) {
        intent.setAction("EXTRA_ACTION_GOTO_NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_SERIALIZABLE_NAVIGABLE_NOTIFICATION", uuid);
        return intent;
    }

    /**
     * No action is set here: for an intent without one, resolveTargetId records the review flag
     * and then returns null.
     */
    public static Intent showReviewPromptIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_BOOLEAN_SHOW_REVIEW_PROMPT", true);
        return intent;
    }

    /**
     * These two only add an extra; resolveTargetId copies it into a pending flag and onResume acts
     * on it.
     */
    public static void putContributorTokenDialogExtra(Intent intent) {
        intent.putExtra("EXTRA_BOOLEAN_SHOW_CONTRIBUTOR_TOKEN_403_DIALOG", true);
    }

    public static void putGiftSetupInfoExtra(Intent intent) {
        intent.putExtra("EXTRA_BOOLEAN_SHOW_GIFT_SETUP_INFO", true);
    }

    /**
     * Forwards the dialog's outcome to the invite helper, which opens the members screen on
     * acceptance and stores that the dialog has been answered.
     */
    public void notifyInviteDialog(boolean accepted) {
        MainActivityHelper.InviteFamilyMemberDialogHelper helper = this.inviteHelper;
        if (helper != null) {
            helper.onInviteResult(accepted);
        }

    }

    /**
     * The three pending flags are overwritten from every non-null intent before the action is
     * checked, so an intent lacking an extra turns that flag off. The id comes from the first
     * match: the activity's frame, then a known frame id for the frame and default actions, then
     * the selected frame, else null.
     */
    public UUID resolveTargetId(Intent intent, AuraActivity activity) {
        if (intent == null) {
            return null;
        }
        this.reviewPromptPending = intent.getBooleanExtra("EXTRA_BOOLEAN_SHOW_REVIEW_PROMPT", false);
        this.giftSetupPending = intent.getBooleanExtra("EXTRA_BOOLEAN_SHOW_GIFT_SETUP_INFO", false);
        this.contributorDialogPending = intent.getBooleanExtra("EXTRA_BOOLEAN_SHOW_CONTRIBUTOR_TOKEN_403_DIALOG", false);
        // Without an action the method returns null at once, with no fallback to the selected
        // frame.
        if (intent.getAction() == null) {
            return null;
        }

        // If the activity id is missing or unknown the case is logged and control falls through;
        // no later branch matches this action, so the selected frame's id is returned.
        if (intent.getAction().equals("EXTRA_ACTION_GOTO_ACTIVITY")) {
            UUID activityId = (UUID) intent.getSerializableExtra("EXTRA_SERIALIZABLE_ACTIVITY_ID");
            if (activityId != null) {
                ActivityModel activityModel = ClientData.getInstance().getActivityStore().getActivity(activityId);
                if (activityModel != null) {
                    if (activityModel.isFrameSetupType()) {
                        return activityModel.getFrameId();
                    }

                    return activityModel.getFrameId();
                }

                AppLog.warn(TAG, "intent.getAction().equals(EXTRA_ACTION_GOTO_ACTIVITY) | activityId != null | activityModel == null");
            } else {
                AppLog.assertFail("intent.getAction().equals(EXTRA_ACTION_GOTO_ACTIVITY) | activityId == null");
            }
        }

        // The notification screen is started, but the method goes on to return the selected
        // frame's id.
        if (intent.getAction().equals("EXTRA_ACTION_GOTO_NOTIFICATION")) {
            UUID notificationId = (UUID) intent.getSerializableExtra("EXTRA_SERIALIZABLE_NAVIGABLE_NOTIFICATION");
            if (notificationId != null) {
                activity.startActivity(NotificationActivity.createIntent(activity, notificationId));
            }
        } else if (intent.getAction().endsWith("EXTRA_ACTION_GOTO_FRAME") || intent.getAction().equals("EXTRA_ACTION_DEFAULT")) {
            // defaultIntent gives a frame's intent (FrameActivity.createIntent) the default action
            // and keeps its frame id.
            UUID frameId = (UUID) intent.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
            // A frame id the frame manager no longer has is ignored: an intent for a frame that is
            // gone lands on whichever frame is selected.
            if (frameId != null && ClientData.getInstance().getFrameManager().getFrame(frameId) != null) {
                return frameId;
            }
        }

        if (ClientData.getInstance().getFrameManager().getSelectedFrame() != null) {
            return ClientData.getInstance().getFrameManager().getSelectedFrame().getId();
        }

        return null;
    }

    /**
     * Checks the weak reference but hands the click to the activity passed in by the listener,
     * routing it through the activity's normal options-menu handling.
     */
    public final void onNotificationMenuClicked(AuraActivity activity, MenuItem item, View view) {
        if (this.activityRef.get() == null) {
            AppLog.assertFail("MainActivityHelper setupNotificationMenuItem onClicked auraActivity == null");
        } else {
            activity.onOptionsItemSelected(item);
        }

    }

    /**
     * Releasing the previous task first leaves only the newest InitTask to report back; the new
     * task runs on the shared thread pool, and its callbacks go through the weak reference so a
     * collected activity is neither navigated nor logged out.
     */
    public final void refreshInitialData() {
        if (this.loadTask != null) {
            this.loadTask.release();
        }

        AuraActivity activity = this.activityRef.get();
        if (activity == null) {
            AppLog.assertFail("MainActivityHelper refreshInitialData auraActivity == null");
        } else {
            (this.loadTask = new InitTask(activity, new InitTask.InitCallback() {
                @Override
                public Context getContext() {
                    // Hands out the application context, or null once the activity is gone.
                    Context context = (Context) MainActivityHelper.this.activityRef.get();
                    return context == null ? null : context.getApplicationContext();
                }

                @Override
                public void onInitComplete(InitTask.InitState state) {
                    AuraActivity current = MainActivityHelper.this.activityRef.get();
                    if (current != null) {
                        state.navigate(current);
                    }

                    MainActivityHelper.this.loadTask = null;
                }

                @Override
                public void onLoggedOut() {
                    AuraActivity current = MainActivityHelper.this.activityRef.get();
                    if (current != null) {
                        current.logoutAndClose();
                    }

                    MainActivityHelper.this.loadTask = null;
                }
            }, false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Each call builds a fresh view and overwrites menuItemView, so onDestroy stops updates only
     * on the most recent one; the view follows the activity's lifecycle through bindLifecycle.
     */
    public void setupNotificationMenuItem(final MenuItem item) {
        final AuraActivity activity = this.activityRef.get();
        if (activity == null) {
            AppLog.assertFail("MainActivityHelper setupNotificationMenuItem auraActivity == null");
        } else {
            this.menuItemView = new NotificationMenuItemView(activity);
            this.menuItemView.bindLifecycle(activity.getLifecycle());
            item.setActionView(this.menuItemView);
            this.menuItemView.setOnClickListener((view) -> {
                this.onNotificationMenuClicked(activity, item, view);
            });
        }
    }

    /**
     * Stops the message service for the activity and the menu view's update listening, each
     * skipped when its target is absent.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        AuraActivity activity = this.activityRef.get();
        if (activity != null) {
            SqsMessageService.stopSqsService(activity);
        }

        if (this.menuItemView != null) {
            this.menuItemView.stopListeningForUpdates();
        }

    }

    /**
     * At most one prompt is shown per resume, in the order gift setup, expired contributor token,
     * review; the gift and review flags are cleared before showing, so each appears once. Example:
     * with gift and review both pending, the first resume shows gift setup and the next the review
     * prompt, unless a new intent has reset the flag.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        AuraActivity activity = this.activityRef.get();
        if (activity == null) {
            AppLog.assertFail("MainActivityHelper onResume auraActivity == null");
        } else {
            ViewUtil.hideKeyboard(activity);
            ImageServiceHelper.startImageSync(activity);
            if (this.giftSetupPending) {
                this.giftSetupPending = false;
                GiftSetupInfoDialog.show(activity);
            } else if (this.contributorDialogPending) {
                JoinFrameActivity.showExpiredDialog(activity, (DialogInterface.OnClickListener) null);
            } else if (this.reviewPromptPending) {
                this.reviewPromptPending = false;
                ReviewPrompt.showAfterDelay(activity);
            }

        }
    }

    /**
     * With no frames the user is sent to the add-frame screen and this activity finishes.
     * Otherwise a pending goto_add_contributor pref with a selected frame opens the members
     * screen, a pending goto_settings pref opens settings, or else the initial data load runs;
     * each pref is reset to false before its screen opens, so each redirect happens once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AuraActivity activity = this.activityRef.get();
        if (activity == null) {
            AppLog.assertFail("MainActivityHelper onStart auraActivity == null");
        } else {
            ClientData.getInstance().refreshUnviewedNotifications(new ClientData.RequestOptions(activity));
            ClientData.getInstance().refreshBlockedPlaylists(true, new ClientData.RequestOptions(activity));
            List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
            if (frames != null && !frames.isEmpty()) {
                this.frameListener = new FrameListener();
                boolean gotoAddContributor = AppPrefs.getPrefs(activity).getBoolean("goto_add_contributor", false);
                boolean gotoSettings = AppPrefs.getPrefs(activity).getBoolean("goto_settings", false);
                PushdModel model;
                // The add-contributor flag counts only when a frame is selected; without one it
                // stays set and goto_settings is checked instead.
                if (gotoAddContributor) {
                    model = ClientData.getInstance().getFrameManager().getSelectedFrame();
                } else {
                    model = null;
                }

                if (model != null) {
                    AppPrefs.getPrefs(activity).edit().putBoolean("goto_add_contributor", false).apply();
                    MembersOverviewActivity.start(activity, model.getId(), true, true, "BranchReferral");
                } else if (gotoSettings) {
                    AppPrefs.getPrefs(activity).edit().putBoolean("goto_settings", false).apply();
                    SettingsActivity.startWithFrameCheck(activity, false, "BranchReferral");
                } else {
                    this.refreshInitialData();
                }

            } else {
                activity.startActivity(StartAddFrameActivity.createIntent(activity, false));
                activity.finish();
            }
        }
    }

    /**
     * Undoes onStart by detaching the frame listener, and releases any load task still held.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        ClientData.getInstance().getFrameManager().removeListener(this.frameListener);
        if (this.loadTask != null) {
            this.loadTask.release();
        }

    }

    /**
     * Registers itself with the frame manager as soon as it is constructed; the outer helper's
     * onStop is what removes it.
     */
    public class FrameListener extends com.rendania.client.data.FrameListener implements LifecycleObserver {
        public FrameListener() {
            ClientData.getInstance().getFrameManager().addListener(this);
        }

        @Override
        public void onFramesChanged(List<Frame> frames) {
            AuraActivity activity = MainActivityHelper.this.activityRef.get();
            if (activity == null) {
                AppLog.error(TAG, "FrameListener notifyFrameList auraActivity == null");
            } else {
                if (frames != null && !frames.isEmpty()) {
                    Set userIds = new HashSet();
                    Iterator frameIterator = frames.iterator();

                    while (frameIterator.hasNext()) {
                        Frame frame = (Frame) frameIterator.next();
                        if (frame.getUserId() != null) {
                            userIds.add(frame.getUserId());
                        }

                        if (frame.getContributors() != null) {
                            Iterator contributorIterator = frame.getContributors().iterator();

                            while (contributorIterator.hasNext()) {
                                User user = (User) contributorIterator.next();
                                userIds.add(user.getId());
                            }
                        }
                    }

                    ClientAnalytics.getInstance().setUserProperty("userNetworkSize", userIds.size());
                } else {
                    activity.startActivity(StartAddFrameActivity.createIntent(activity, false));
                    activity.finish();
                }

            }
        }
    }

    /**
     * Shows the invite-contributor dialog once, two seconds after the activity resumes, if the
     * stored counter says it is due; onPause cancels the pending post and onResume posts it again,
     * so a visit shorter than two seconds shows nothing.
     */
    public class InviteFamilyMemberDialogHelper implements InviteContributorDialog.Callback, LifecycleObserver, Runnable {
        public final int priority;
        /**
         * Fragment tag used both to show the dialog and to skip showing it when one with this tag
         * already exists.
         */
        public final String dialogTag = InviteContributorDialog.class.getCanonicalName();
        public Handler handler;
        public boolean pendingShow;

        /**
         * The dialog is armed only when INVITE_FAMILY_MEMBER_DIALOG_COUNTER is at least 1; the
         * default 0 and the -1 written after an answer leave it unarmed, and then no lifecycle
         * observer is added.
         */
        public InviteFamilyMemberDialogHelper(AuraActivity activity) {
            this.priority = 1;
            this.handler = new Handler();
            if (AppPrefs.getPrefs(activity).getInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", 0) >= 1) {
                this.pendingShow = true;
                activity.getLifecycle().addObserver(this);
            }

        }

        @Override
        public void onInviteResult(boolean accepted) {
            AuraActivity activity = MainActivityHelper.this.activityRef.get();
            if (activity == null) {
                AppLog.assertFail("InviteFamilyMemberDialogHelper onAction auraActivity == null");
            } else {
                if (accepted) {
                    List<Frame> frames = ClientData.getInstance().getFrameManager().getFrames();
                    if (!frames.isEmpty()) {
                        MembersOverviewActivity.start(activity, frames.get(0).getId(), true, true, "InviteContributorDialog");
                    }
                }

                AppPrefs.getPrefs(activity).edit().putInt("INVITE_FAMILY_MEMBER_DIALOG_COUNTER", -1).apply();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            this.handler.removeCallbacks(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            this.handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2L));
        }

        @Override
        public void run() {
            AuraActivity activity = MainActivityHelper.this.activityRef.get();
            if (activity == null) {
                AppLog.assertFail("InviteFamilyMemberDialogHelper run auraActivity == null");
            } else {
                if (this.pendingShow && activity.getSupportFragmentManager().findFragmentByTag(this.dialogTag) == null) {
                    this.pendingShow = false;
                    activity.getLifecycle().removeObserver(this);
                    InviteContributorDialog.newInstanceForTarget("HomeScreen", MainActivityHelper.this).show(activity.getSupportFragmentManager(), this.dialogTag);
                }

            }
        }
    }
}
