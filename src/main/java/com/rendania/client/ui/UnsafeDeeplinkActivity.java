/*
 * Shows a landing screen for a stored deep link that is not marked guaranteed, then hands off to
 * the app's startup. initContent chooses title, body, icon and call-to-action from the stored gift
 * order token, QR token or campaign. It then clears all of those preferences and records a view
 * event. The email and SMS actions open that app and finish at once; the gift action and "maybe
 * later" start an InitTask with this activity as callback. When the task reports back, the screen
 * opens gift setup or follows the init state (or opens the welcome screen after a logout) and
 * finishes.
 */
package com.rendania.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.ui.add_frame.gift_setup.GiftSetupActivity;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import com.rendania.client.util.IntentUtil;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppPrefs;
import unnamed.InitTask;

public class UnsafeDeeplinkActivity extends AuraActivity implements InitTask.InitCallback {

    /**
     * Filled with link type and channel in initContent, and sent with every later event on this
     * screen.
     */
    public final Map<String, Object> analyticsParams = new HashMap<>();
    /**
     * Set only by the gift action; onInitComplete then opens gift setup instead of following the
     * init state.
     */
    public boolean openGiftSetup;
    public InitTask authTask;

    /**
     * Removes every key that hasUnsafeDeeplink and initContent read, including the guarantee flag,
     * so hasUnsafeDeeplink returns false afterwards. apply writes the change in the background.
     */
    public static void clearPreferences(SharedPreferences preferences) {
        preferences.edit()
                .remove("contributor_token")
                .remove("contributor_token_user_name")
                .remove("setup_gift_order_token")
                .remove("setup_gift_qr_token")
                .remove("PREFERENCE_BOOLEAN_IS_BRANCH_GUARANTEED")
                .remove("PREFERENCE_STRING_BRANCH_CAMPAIGN")
                .apply();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UnsafeDeeplinkActivity.class);
        // Needed when starting from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // True when a deep link that is not guaranteed left a token behind.
    public static boolean hasUnsafeDeeplink(SharedPreferences preferences) {
        // Without the flag no deep link was recorded, whatever tokens exist. With the flag false
        // and only setup_gift_qr_token set, the result is true; with the flag true, it is false.
        if (!preferences.contains("PREFERENCE_BOOLEAN_IS_BRANCH_GUARANTEED")) {
            return false;
        }
        return !preferences.getBoolean("PREFERENCE_BOOLEAN_IS_BRANCH_GUARANTEED", false)
                && (preferences.getString("contributor_token", null) != null
                || preferences.getString("contributor_token_user_name", null) != null
                || preferences.getString("setup_gift_order_token", null) != null
                || preferences.getString("setup_gift_qr_token", null) != null);
    }

    private void onMaybeLaterClick(View view) {
        skipDeeplink();
    }

    public final void onCtaClick(int text, View view) {
        handleCtaButton(text);
    }

    /**
     * text is the string resource id of the button label, which also identifies the action;
     * initContent passes the same id it shows.
     */
    public final void handleCtaButton(int text) {
        ClientAnalytics.getInstance().track("UnsafeDeepLink: OpenApp", analyticsParams);

        // Email and SMS finish right away without running InitTask.
        if (text == R.string.unsafeDeepLink_ctaEmail) {
            IntentUtil.openEmailChooser(this);
            finish();
        } else if (text == R.string.unsafeDeepLink_ctaSms) {
            IntentUtil.openSmsApp(this);
            finish();
        } else if (text == R.string.unsafeDeepLink_ctaGift) {
            openGiftSetup = true;
            startAuthTask();
        } else {
            // An unknown id is reported and then falls back to normal startup.
            AppLog.assertFail("onCtaButtonClicked unhandled button text: " + getString(text));
            startAuthTask();
        }
    }

    public final void skipDeeplink() {
        ClientAnalytics.getInstance().track("UnsafeDeepLink: MaybeLater", analyticsParams);
        startAuthTask();
    }

    public final void startAuthTask() {
        // The dialog cannot be cancelled; onInitComplete or onLoggedOut hides it.
        showLoading(getString(R.string.loading), false);

        // The activity is its own callback, so onInitComplete or onLoggedOut closes the screen.
        authTask = new InitTask(UnsafeDeeplinkActivity.this, this, false);
        // The thread pool executor keeps the task from queuing behind other AsyncTasks on the
        // default serial executor.
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean shouldAuthenticate() {
        return false;
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onInitComplete(InitTask.InitState state) {
        hideLoadingDialog();
        // The gift path ignores the init state.
        if (openGiftSetup) {
            Intent galleryIntent = GiftSetupActivity.createIntent(this);
            startActivity(galleryIntent);
        } else {
            state.navigate(this);
        }

        // Both paths close this screen after starting the next one.
        finish();
    }

    @Override
    public void onLoggedOut() {
        hideLoadingDialog();
        AppLog.assertFail("onAuthTokenError from unsafe deep link. possible probably, unlikely mostly");
        startActivity(WelcomeActivity.Companion.createIntent(this));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when no button started the task.
        if (authTask != null) {
            authTask.release();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unsafe_deeplink);

        SharedPreferences prefs = AppPrefs.getPrefs(this);
        final String linkType;
        String channel;
        int title;
        int body;
        int iconResId;
        int ctaText;
        final String campaign = prefs.getString("PREFERENCE_STRING_BRANCH_CAMPAIGN", null);
        // The channel follows the campaign, except that a QR token overrides it to qrCode below.
        channel = "user_sent_sms".equals(campaign) ? "sms" : "email";

        // The gift order token wins over the QR token, which wins over the campaign. With both
        // tokens set, the screen shows giftSetup with the email action.
        if (prefs.getString("setup_gift_order_token", null) != null) {
            linkType = "giftSetup";
            title = R.string.unsafeDeepLink_title;
            body = R.string.unsafeDeepLink_body;
            iconResId = R.drawable.vd_landing_link;
            ctaText = R.string.unsafeDeepLink_ctaEmail;
        } else if (prefs.getString("setup_gift_qr_token", null) != null) {
            channel = "qrCode";
            linkType = "giftSetupCode";
            title = R.string.unsafeDeepLink_title;
            body = R.string.unsafeDeepLink_qrCode_body;
            iconResId = R.drawable.vd_landing_qr_code;
            ctaText = R.string.unsafeDeepLink_ctaGift;
        } else {
            if ("user_sent_sms".equals(campaign)) {
                linkType = "invite";
                title = R.string.unsafeDeepLink_title_the_movie;
                body = R.string.unsafeDeepLink_body_sms;
                iconResId = R.drawable.vd_landing_link_sms;
                ctaText = R.string.unsafeDeepLink_ctaSms;
            } else {
                linkType = "invite";
                title = R.string.unsafeDeepLink_title_the_movie;
                body = R.string.unsafeDeepLink_body_movie;
                iconResId = R.drawable.vd_landing_link;
                ctaText = R.string.unsafeDeepLink_ctaEmail;
            }
        }

        final TextView titleView = (TextView) findViewById(R.id.titleView);
        final TextView bodyView = (TextView) findViewById(R.id.bodyView);
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        final TextView ctaButton = (TextView) findViewById(R.id.ctaButton);
        final TextView maybeLater = (TextView) findViewById(R.id.maybeLaterButton);
        maybeLater.setOnClickListener(this::onMaybeLaterClick);
        final int finalCtaText = ctaText;
        ctaButton.setOnClickListener(v -> onCtaClick(finalCtaText, v));

        titleView.setText(title);
        bodyView.setText(body);
        imageView.setImageResource(iconResId);
        ctaButton.setText(ctaText);

        // Cleared after all values are read into locals, so these tokens drive only this one
        // display.
        clearPreferences(AppPrefs.getPrefs(this));

        // Analytics
        analyticsParams.put(ClientAnalytics.KEY_LINK_TYPE, linkType);
        analyticsParams.put(ClientAnalytics.KEY_CHANNEL, channel);
        ClientAnalytics.getInstance().track("UnsafeDeepLink: View", analyticsParams);
    }

}
