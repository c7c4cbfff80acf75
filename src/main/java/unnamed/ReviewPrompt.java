/*
 * Runs an in-app review flow: constructing it, directly or through showAfterDelay, shows a
 * pre-prompt on a started activity. A negative answer leads to a feedback dialog that can start a
 * support email, a positive one to a review dialog that can open the store listing, disable
 * prompts or postpone them. Inner listeners forward each button to static on* hooks that call
 * instance methods. AppPrefs holds a never-show flag, the time prompting is allowed again, and the
 * last soft-dismiss delay, which grows by two days per dismissal up to ten.
 */
package unnamed;


import com.rendania.client.R;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReviewPrompt {
    /**
     * Upper bound for scheduleRemindLater and the fixed delay used by remindLaterSoon.
     */
    public static final long MAX_REMIND_DELAY_MILLIS = TimeUnit.DAYS.toMillis(10);

    public class ReviewClickListener implements DialogInterface.OnClickListener {

        public ReviewClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Case -3 clears the dismiss listener before the dialog closes, so
                // scheduleRemindLater does not run afterwards and replace remindLaterSoon's
                // ten-day wait with two days. Cases -2 and -1 keep the listener, so
                // scheduleRemindLater still runs after them.
                case -3:
                    ((AlertDialog) dialog).setOnDismissListener(null);
                    onPrePromptRemindLater(ReviewPrompt.this);
                    break;
                case -2:
                    onNeverAgain(ReviewPrompt.this);
                    ClientAnalytics.getInstance().track("ReviewPrompt: NeverAgain");
                    break;
                case -1:
                    onReviewAccepted(ReviewPrompt.this);
                    ClientAnalytics.getInstance().track("ReviewPrompt: ReviewApp");
                    break;
            }
        }
    }

    /**
     * Target of onFeedbackDeclined; declining feedback changes no state.
     */
    public final void doNothing() { }

    public class FeedbackClickListener implements DialogInterface.OnClickListener {
        public FeedbackClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    onFeedbackAccepted(ReviewPrompt.this);
                    ClientAnalytics.getInstance().track("ReviewPrompt: FeedbackPromptYes");
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    onFeedbackDeclined(ReviewPrompt.this);
                    ClientAnalytics.getInstance().track("ReviewPrompt: FeedbackPromptNo");
                    break;
            }
        }
    }

    public final void showFeedbackPrompt() {
        // Review prompts are switched off, through ClientAPI and the local flag, before the
        // feedback dialog appears, so this holds whether or not the user answers it.
        ClientAPI.getInstance().neverPromptForAppReview();
        AppPrefs.getPrefs(activity).edit().putBoolean("PREFERENCE_BOOLEAN_NEVER_SHOW_REVIEW_AGAIN", true).apply();
        // No dismiss listener is set here, so closing the feedback dialog schedules no reminder.
        AlertDialog alert = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
            .setMessage(R.string.alert_body_feedback_prompt)
            .setPositiveButton(R.string.prompt_feedback_accept, feedbackListener)
            .setNegativeButton(R.string.prompt_feedback_decline, feedbackListener)
            .create();
        if (alert.getWindow() != null ) {
            alert.getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog;
        }
        alert.show();
        ClientAnalytics.getInstance().track("ReviewPrompt: ViewFeedbackPrompt");
    }

    public final void disableReviewPrompts() {
        ClientAPI.getInstance().neverPromptForAppReview();
        AppPrefs.getPrefs(activity).edit().putBoolean("PREFERENCE_BOOLEAN_NEVER_SHOW_REVIEW_AGAIN", true).apply();
    }

    /**
     * Closing this dialog in any way, including after the positive or negative button, runs
     * scheduleRemindLater through dismissListener.
     */
    public final void showReviewPrompt() {
        AlertDialog alert = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
            .setMessage(R.string.alert_body_review_prompt)
            .setPositiveButton(R.string.alert_review_positive, reviewListener)
            .setNeutralButton(R.string.alert_review_neutral, reviewListener)
            .setNegativeButton(R.string.alert_review_negative, reviewListener)
            .setOnDismissListener(dismissListener)
            .create();
        if (alert.getWindow() != null) {
            alert.getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog; // 2132017424
        }
        alert.show();
        ClientAnalytics.getInstance().track("ReviewPrompt: ViewPrompt");
    }

    /**
     * Step added to the stored soft-dismiss timeout on each scheduleRemindLater call.
     */
    public static final long SOFT_DISMISS_DELAY_MILLIS = TimeUnit.DAYS.toMillis(2L);

    /**
     * Attached to both the pre-prompt and the review dialog, so any close of either ends in
     * scheduleRemindLater.
     */
    public class DismissListener implements DialogInterface.OnDismissListener {
        public DismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDismissed(ReviewPrompt.this);
        }
    }

    public static void onDismissed(ReviewPrompt prompt) {
        prompt.scheduleRemindLater();
    }

    public final void scheduleRemindLater() {
        // A missing key counts as 0, and each soft dismissal waits two days longer than the last:
        // stored timeouts 0, 2, 4, 6, 8 give 2, 4, 6, 8, 10 days, and from 10 the sum of 12 is
        // clamped back to 10.
        long i = AppPrefs.getPrefs(activity).getLong("PREFERENCE_LONG_REVIEW_SOFT_DISMISS_LAST_TIMEOUT", 0L) + SOFT_DISMISS_DELAY_MILLIS;
        if (i > MAX_REMIND_DELAY_MILLIS) {
            i = MAX_REMIND_DELAY_MILLIS;
        }
        final long clampedDelay = i;
        // The reported length is the clamped delay in whole days, so it ranges from 2 to 10.
        ClientAnalytics.getInstance().track("ReviewPrompt: RemindLater", new HashMap<String, Object>() {{
            put(ClientAnalytics.KEY_STRING_METHOD, ClientAnalytics.KEY_TYPE_SOFT_DISMISS); // soft dismiss
            put(ClientAnalytics.KEY_STRING_LENGTH, TimeUnit.MILLISECONDS.toDays(clampedDelay)); // clamp value
        }});
        // The available time is absolute, now plus the delay, while the stored timeout is the
        // delay itself, which the next call builds on.
        AppPrefs.getPrefs(activity)
            .edit()
            .putLong("PREFERENCE_LONG_REVIEW_AVAILABLE_TIME", System.currentTimeMillis() + i)
            .putLong("PREFERENCE_LONG_REVIEW_SOFT_DISMISS_LAST_TIMEOUT", i)
            .apply();
    }

    public final void openStoreReview() {
        // Prompts are disabled before the store listing is opened.
        ClientAPI.getInstance().neverPromptForAppReview();
        AppPrefs.getPrefs(activity).edit().putBoolean("PREFERENCE_BOOLEAN_NEVER_SHOW_REVIEW_AGAIN", true).apply();
        IntentUtil.openAppStoreListing(activity);
    }

    /**
     * Postpones by the full ten days and resets the stored timeout to 0, so the next soft
     * dismissal starts the two-day sequence again.
     */
    public final void remindLaterSoon() {
        ClientAnalytics.getInstance().track("ReviewPrompt: RemindLater", new HashMap<String,Object>() {{
                put(ClientAnalytics.KEY_STRING_METHOD, ClientAnalytics.KEY_TYPE_BUTTON);
                put(ClientAnalytics.KEY_STRING_LENGTH, TimeUnit.MILLISECONDS.toDays(MAX_REMIND_DELAY_MILLIS));
            }});
        AppPrefs.getPrefs(activity)
            .edit()
            .putLong("PREFERENCE_LONG_REVIEW_AVAILABLE_TIME", System.currentTimeMillis() + MAX_REMIND_DELAY_MILLIS)
            .putLong("PREFERENCE_LONG_REVIEW_SOFT_DISMISS_LAST_TIMEOUT", 0L)
            .apply();
    }

    public final void buildAndSendSupportEmail() {
        // activity is a public, non-final field and may be null here; without it no strings can be
        // loaded or mail sent.
        if (activity == null) {
            return;
        }
        ClientAnalytics.getInstance().track("Support: Email");
        // Each value falls back to "unknown" when its source is missing: no signed-in user, or a
        // package lookup whose NameNotFoundException is swallowed.
        String usert = "unknown";
        User newest = ClientData.getInstance().getAccountManager().getCurrentUser();
        if (newest != null) {
            usert = newest.getEmail();
        }
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {}
        String version = info != null ? info.versionName + " (" + info.versionCode + ")" : "unknown";
        String os = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        String deviceModel = Build.MODEL;
        // The manufacturer is prefixed only when the model does not already start with it:
        // manufacturer "X" with model "Y1" gives "X Y1", while model "X Y1" stays "X Y1".
        if (!deviceModel.startsWith(Build.MANUFACTURER)) {
            deviceModel = Build.MANUFACTURER + " " + deviceModel;
        }
        List frames = new ArrayList();
        Frame current = ClientData.getInstance().getFrameManager().getSelectedFrame();
        PushdModel owner = ClientData.getInstance().getAccountManager().getCurrentUser();
        // Builds one entry per frame: its serial, or "not setup" when the serial is null, followed
        // by a parenthesized flag list only if at least one flag applies.
        for (Frame f : ClientData.getInstance().getFrameManager().getFrames()) {
            StringBuilder builder = new StringBuilder();
            // A frame counts as selected when it matches the selected frame by serial through
            // EmailValidator.stringsEqual, or by id through EmailValidator.areEqual.
            boolean isSelected = current != null && (EmailValidator.stringsEqual(current.getSerial(), f.getSerial(), false) || EmailValidator.areEqual(current.getId(), f.getId()));
            // With no signed-in user, no frame is marked owner.
            boolean isOwner = owner != null && f.getOwner().getId().equals(owner.getId());
            String serial = f.getSerial() == null ? "not setup" : f.getSerial();
            builder.append(serial);
            if (isSelected || isOwner || f.getFrameGift() != null) {
                // Flags are added in a fixed order, owner, selected, gift, so an owned, selected
                // frame reads e.g. "S1 (owner, selected)".
                List flags = new ArrayList();
                if (isOwner) {
                    flags.add("owner");
                }
                if (isSelected) {
                    flags.add("selected");
                }
                if (f.getFrameGift() != null) {
                    flags.add("gift");
                }
                builder.append(" (").append(ListJoiner.join(flags, ", ")).append(")");
            }
            frames.add(builder.toString());
        }
        // The five values fill the support body string's format arguments in this order, with
        // frame entries joined by comma and space.
        String body = activity.getString(R.string.alert_body_support_email, usert, version, os, deviceModel, ListJoiner.join(frames, ", "));
        // A false return from sendEmail is only recorded in analytics; nothing is shown to the
        // user.
        if (!IntentUtil.sendEmail(activity, activity.getString(R.string.support_email), activity.getString(R.string.alert_title_support_email), body)) {
            ClientAnalytics.getInstance().track("Support: EmailNotAvailable");
        }
    }

    public final FeedbackClickListener feedbackListener;
    /**
     * Set by the constructor but left writable, which is why buildAndSendSupportEmail checks it
     * for null.
     */
    public AuraActivity activity;
    public final ReviewClickListener reviewListener;
    public final DismissListener dismissListener;

    public static void onPrePromptDeclined(ReviewPrompt prompt) {
        prompt.showFeedbackPrompt();
    }

    public static void onPrePromptAccepted(ReviewPrompt prompt) {
        prompt.showReviewPrompt();
    }

    public static void onPrePromptRemindLater(ReviewPrompt prompt) {
        prompt.remindLaterSoon();
    }

    public static void onFeedbackDeclined(ReviewPrompt prompt) {
        prompt.doNothing();
    }

    public static void onFeedbackAccepted(ReviewPrompt prompt) {
        prompt.emailSupport();
    }

    public static void onReviewAccepted(ReviewPrompt prompt) {
        prompt.openStoreReview();
    }

    public static void onNeverAgain(ReviewPrompt prompt) {
        prompt.disableReviewPrompts();
    }

    public final void emailSupport() {
        buildAndSendSupportEmail();
    }

    public static void showAfterDelay(final AuraActivity activity) {
        // Construction itself shows the pre-prompt, so the runnable only creates the object, one
        // second after the call; if the activity is no longer started by then, nothing is shown.
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                new ReviewPrompt(activity);
            }
        }, TimeUnit.SECONDS.toMillis(1L));
    }

    public ReviewPrompt(AuraActivity parent) {
        activity = parent;
        // All listeners are created before the lifecycle check so the final fields are assigned
        // even when the constructor returns early.
        feedbackListener = new FeedbackClickListener();
        reviewListener = new ReviewClickListener();
        PrePromptClickListener prePromptClickListener = new PrePromptClickListener();
        this.dismissListener = new DismissListener();
        // No dialog is shown for a null activity or one whose lifecycle is below STARTED; the
        // object then does nothing further.
        if (parent == null || !parent.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        // Because dismissListener is attached here too, closing the pre-prompt, including by
        // either button, also runs scheduleRemindLater.
        AlertDialog alert = new AlertDialog.Builder(parent, R.style.AppTheme_Dialog) // 2132017156
            .setMessage(R.string.alert_body_review_prime)
            .setPositiveButton(R.string.alert_review_prime_positive, prePromptClickListener) // 2131953281
            .setNegativeButton(R.string.alert_review_prime_negative, prePromptClickListener) // 2131953277
            .setOnDismissListener(dismissListener)
            .create();
        if (alert.getWindow() != null) {
            alert.getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog; // 2132017424
        }
        alert.show();
        ClientAnalytics.getInstance().track("ReviewPrompt: ViewPrePrompt");
    }

    public class PrePromptClickListener implements DialogInterface.OnClickListener {
        public PrePromptClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, final int which) {
            // Handling is deferred 500 ms (toMillis on milliseconds returns 500 unchanged), so the
            // follow-up dialog opens after a pause instead of inside this click callback.
            MainThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleClick(which);
                }
            }, TimeUnit.MILLISECONDS.toMillis(500L));
        }

        public final void handleClick(int which) {
            // The negative button leads to the feedback prompt, the positive one to the review
            // prompt.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    ClientAnalytics.getInstance().track("ReviewPrompt: PrePromptBad");
                    onPrePromptDeclined(ReviewPrompt.this);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    ClientAnalytics.getInstance().track("ReviewPrompt: PrePromptGood");
                    onPrePromptAccepted(ReviewPrompt.this);
                    break;
            }
        }

    }
}
