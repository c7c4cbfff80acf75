/*
 * Base activity for the app's screens: it drives a fixed startup sequence, a shared logout path
 * and a loading dialog that survives recreation. onCreate logs, locks portrait, registers a logout
 * receiver for screens that require an account, logs out when no valid account exists, and records
 * notification opens on a fresh start. It then sends the user to LaunchActivity when client data
 * is not initialized, rebuilds any saved loading dialog, routes the launching intent through
 * onNewIntent and ends with the initContent hook. The static logout sends a local broadcast that
 * finishes every authenticated screen, clears stored state and opens the welcome screen.
 * Subclasses tune behaviour by overriding shouldAuthenticate, isPortraitLocked, isToolbarEnabled,
 * shouldShowBack and initContent.
 */
package com.rendania.client.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.bluetooth.BluetoothService;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.Store;
import com.rendania.client.model.results.LogoutResult;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import com.rendania.client.util.AppMessages;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.User;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import dagger.hilt.android.EntryPointAccessors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ColorUtils;
import unnamed.InjectableActivity;
import unnamed.MainThreadUtils;
import unnamed.UserAccountRepo;
import unnamed.AppPrefs;
import unnamed.ViewUtil;
import unnamed.LocalStateEntryPoint;

public abstract class AuraActivity extends InjectableActivity {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String logTag = getClass().getSimpleName();
    /**
     * Holds the Config singleton; onCreate assigns it and calls init with this activity.
     */
    public Config activityTracker;
    /**
     * This class never assigns session or clientData. onCreate, onStart and checkEmailConfirmation
     * dereference them, so they must be non-null before those methods reach them.
     */
    public UserAccountRepo session;
    public ClientData clientData;
    public ClientAnalytics analytics;
    /**
     * Set during construction by calling the overridable isLoggingEnabled, so an override runs
     * before the subclass's own fields are initialized and must not depend on them.
     */
    public boolean loggingEnabled = isLoggingEnabled();
    public BroadcastReceiver logoutReceiver;
    /**
     * loadingCancelable and loadingMessage mirror the current dialog so that onSaveInstanceState
     * can write them out.
     */
    public boolean loadingCancelable;
    public String loadingMessage;
    /**
     * Set true in onCreate, onStart and both onRestoreInstanceState overloads, and false in both
     * onSaveInstanceState overloads; onPause and onStop leave it unchanged.
     */
    public boolean isInForeground;
    /**
     * Null whenever no loading dialog exists; createLoadingDialog sets it and hideLoadingDialog
     * clears it.
     */
    public ProgressDialog loadingDialog;
    /**
     * Reset on every onStart; nothing in this class reads it.
     */
    public long startTimeMillis;

    public static void startActivityAnimated(Activity activity, Intent intent) {
        startActivityMaybeAnimated(activity, intent, true);
    }

    /**
     * With animate true, the intent is started with a scene-transition options bundle, and a
     * NullPointerException on that path is caught and ignored.
     */
    public static void startActivityMaybeAnimated(Activity activity, Intent intent, boolean animate) {
        if (animate) {
            try {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            } catch (NullPointerException ignored) {
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The local teardown below runs as soon as the request is issued, without waiting for its
     * callback. The callback, on success or error, ends by clearing the stored auth token.
     */
    public static void logout(final Context context) {
        // Once the request is issued, execution continues at once with the local teardown below.
        ClientAPI.getInstance().logout(context, new APIClient.ObjectCallback<LogoutResult>() {
            public final void finishLogout() {
                Config.getInstance().setAuthToken(null);
            }

            @Override
            public void onSuccess(LogoutResult logoutResult) {
                // A response whose didLogOut is false is passed through handleError, which logs it
                // and clears the token; finishLogout then runs again on the next line.
                if (!logoutResult.getDidLogOut()) {
                    handleError(new APIClient.APIException("API response indicates logout didn't succeed.", new IllegalStateException("Invalid logout response.")));
                }
                finishLogout();
            }

            @Override
            public void handleError(APIClient.APIException apiException) {
                AppLog.errorThrowable("AuraActivity", "Logout API call failed.", apiException);
                finishLogout();
            }
        });
        ClientAnalytics.getInstance().handleLogOut();
        // Every authenticated screen that registered logoutReceiver in onCreate finishes when this
        // broadcast arrives.
        Intent intent = new Intent(context.getString(R.string.local_broadcast_logout));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        AppPrefs.clearPreferences(context);
        UserAccountRepo.Companion.logout();
        ClientData.getInstance().clearAllData(context);
        // Clearing the local database and scanning state is handed to Store.STORE_EXECUTOR through
        // MainThreadUtils.runOn rather than run inline here.
        MainThreadUtils.runOn(() -> clearLocalState(context), Store.STORE_EXECUTOR);
        // The welcome screen is started last, from the given context, after all local data has
        // been cleared.
        context.startActivity(WelcomeActivity.Companion.createIntent(context));
    }

    /**
     * The put* helpers write extras under the same keys that onCreate and onNewIntent read back.
     */
    public static void putInitialAnalytic(Intent intent, String event) {
        intent.putExtra("com.rendania.client.ui.EXTRA_STRING_INITIAL_ANALYTIC", event);
    }

    public static void putNotificationExtras(Intent intent, String notificationId, String notificationType) {
        intent.putExtra("com.rendania.client.ui.EXTRA_STRING_NOTIFICATION_ID", notificationId);
        intent.putExtra("com.rendania.client.ui.EXTRA_STRING_NOTIFICATION_TYPE", notificationType);
    }

    public static void putStartMessage(Intent intent, String message) {
        intent.putExtra("EXTRA_STRING_START_MESSAGE", message);
    }

    public static void clearLocalState(Context context) {
        // The entry point is resolved from the application context, so any Context works as input.
        LocalStateEntryPoint entryPoint = EntryPointAccessors.fromApplication(context.getApplicationContext(), LocalStateEntryPoint.class);
        entryPoint.pendingAttachmentDatabase().clearAllTables();
        entryPoint.peopleManager().resetScanning();
    }

    /**
     * Read only once, by the loggingEnabled field initializer.
     */
    public boolean isLoggingEnabled() {
        return true;
    }

    /**
     * Does nothing when the activity has no action bar; both the up arrow and the home icon follow
     * the same flag.
     */
    public void setHomeEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            getSupportActionBar().setDisplayShowHomeEnabled(enabled);
        }
    }

    /**
     * The icon is applied after setHomeEnabled, and only when an action bar exists.
     */
    public void setHomeEnabledWithIcon(boolean enabled, int iconRes) {
        setHomeEnabled(enabled);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(iconRes);
        }
    }

    public void setHomeEnabledWithTitle(boolean enabled, String title) {
        setHomeEnabled(enabled);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public boolean isInForeground() {
        return this.isInForeground;
    }

    public final void showLogoutConfirmation() {
        // Only the positive button leads to logoutAndClose; the negative button has no listener
        // and just dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setMessage(R.string.logout_message).setNegativeButton(R.string.logout_cancel, null).setPositiveButton(R.string.logout_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AuraActivity.this.logoutAndClose();
            }
        }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The colour is set in the show listener because AlertDialog buttons can be
                // fetched only once the dialog is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorUtils.getColor(AuraActivity.this, R.color.logout_positive));
            }
        });
        dialog.show();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is accepting text and some view holds
        // focus, since the window token comes from the focused view.
        if (inputMethodManager != null && inputMethodManager.isAcceptingText() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns true by default, so every screen is held in portrait unless a subclass returns
     * false.
     */
    public boolean isPortraitLocked() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onCreate");
        }
        if (isPortraitLocked()) {
            try {
                // An IllegalStateException from the orientation request is reported through
                // assertFail instead of crashing the launch.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException unused) {
                AppLog.assertFail("setRequestedOrientation exception");
            }
        }
        this.isInForeground = true;
        this.activityTracker = Config.getInstance();
        this.activityTracker.init(this);
        // The receiver is registered only for screens that return true from shouldAuthenticate;
        // onDestroy or logoutAndClose unregisters it.
        if (shouldAuthenticate()) {
            IntentFilter intentFilter = new IntentFilter(getString(R.string.local_broadcast_logout));
            // Finish this screen when a logout broadcast arrives
            this.logoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AuraActivity.this.finish();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(this.logoutReceiver, intentFilter);
        }
        // The early return skips notification handling and initContent.
        if (shouldAuthenticate() && !this.session.hasValidAccount()) {
            logout(this);
            return;
        }
        // A null bundle means a fresh launch rather than a recreation, so a notification open is
        // recorded once and not again after rotation or a process restore.
        if (bundle == null) {
            String notificationId = getIntent().getStringExtra("com.rendania.client.ui.EXTRA_STRING_NOTIFICATION_ID");
            final String notificationType = getIntent().getStringExtra("com.rendania.client.ui.EXTRA_STRING_NOTIFICATION_TYPE");
            if (notificationId != null) {
                // With an auth token present the open is reported now; without one, the id is kept
                // in preferences under its own key.
                if (this.session.hasAuthToken()) {
                    this.clientData.markNotificationOpened(notificationId, new ClientData.RequestOptions(this));
                } else {
                    AppPrefs.getPrefs(this).edit().putString("PREFERENCE_STRING_OPENED_NOTIFICATION_ID", notificationId).apply();
                }
                // Double-brace initialization makes an anonymous HashMap subclass. The type may be
                // null when the intent carries only an id.
                ClientAnalytics.getInstance().track(ClientAnalytics.PUSH_CLICKED, new HashMap<String, Object>() {
                    {
                        put(ClientAnalytics.KEY_NOTIFICATION_ID, notificationId);
                        put(ClientAnalytics.KEY_NOTIFICATION_TYPE, notificationType);
                    }
                });
            }
        }
        // This check runs after notification handling, so a notification open is still recorded
        // before the redirect to LaunchActivity.
        if (shouldAuthenticate() && !this.clientData.isInitialized()) {
            startActivity(LaunchActivity.createLaunchIntent(this));
            finish();
            return;
        }
        if (bundle != null) {
            // The three keys match those written by onSaveInstanceState. createLoadingDialog only
            // builds the dialog, and onStart is what shows it.
            boolean loading = bundle.getBoolean("com.rendania.client.ui.EXTRA_BOOLEAN_LOADING", false);
            String message = bundle.getString("com.rendania.client.ui.EXTRA_STRING_MESSAGE", null);
            boolean cancelable = bundle.getBoolean("com.rendania.client.ui.EXTRA_BOOLEAN_CANCELABLE", false);
            if (loading) {
                createLoadingDialog(message, cancelable);
            }
        }
        // The launching intent goes through onNewIntent, so its extras are handled on creation
        // too. initContent, the subclass hook, runs last.
        onNewIntent(getIntent());
        initContent(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onDestroy");
        }
        // The null check covers screens that never registered a receiver and screens where
        // logoutAndClose already removed it.
        if (this.logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.logoutReceiver);
            this.logoutReceiver = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onLowMemory");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onNewIntent: " + intent);
        }
        // The three extras are checked as an else-if chain, so only the first one present is
        // handled. An intent carrying both a start message and an initial analytic shows the
        // message and never tracks the analytic.
        if (intent != null && intent.hasExtra("EXTRA_STRING_START_MESSAGE")) {
            final String startMessage = intent.getStringExtra("EXTRA_STRING_START_MESSAGE");
            if (startMessage != null) {
                // The no-argument Handler posts to the current thread's looper, and the message
                // appears 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppMessages.showActivityMessageWithOptions(startMessage, AuraActivity.this, AppMessages.shortOptions()).show();
                    }
                }, 300L);
            }
        } else if (intent != null && intent.hasExtra("calibrate")) {
            BluetoothService.sCalibrate = intent.getStringExtra("calibrate");
        } else if (intent != null && intent.hasExtra("com.rendania.client.ui.EXTRA_STRING_INITIAL_ANALYTIC")) {
            ClientAnalytics.getInstance().track(intent.getStringExtra("com.rendania.client.ui.EXTRA_STRING_INITIAL_ANALYTIC"));
            // The extra is removed so that a later pass of this same Intent object, such as
            // getIntent() in a later onCreate, does not track the event twice.
            intent.removeExtra("com.rendania.client.ui.EXTRA_STRING_INITIAL_ANALYTIC");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Home first pops a fragment if the back stack holds one. Only with an empty stack does it
        // finish the activity, running any exit transition.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            hideKeyboard();
            return true;
        }
        finishAfterTransition();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onPause");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onRestoreInstanceState");
        }
        this.isInForeground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onResume");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onSaveInstanceState");
        }
        // The loading dialog is saved as three values and dismissed, but the field stays non-null.
        // If this same instance restarts, onStart shows the dialog again.
        this.isInForeground = false;
        if (this.loadingDialog != null) {
            bundle.putBoolean("com.rendania.client.ui.EXTRA_BOOLEAN_LOADING", true);
            bundle.putString("com.rendania.client.ui.EXTRA_STRING_MESSAGE", this.loadingMessage);
            bundle.putBoolean("com.rendania.client.ui.EXTRA_BOOLEAN_CANCELABLE", this.loadingCancelable);
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onStart");
        }
        // This repeats onCreate's check on every start, so a screen brought back after client data
        // was lost still goes to LaunchActivity.
        if (shouldAuthenticate() && !this.clientData.isInitialized()) {
            AppLog.error(this.logTag, "not initialized onStart, relaunching");
            startActivity(LaunchActivity.createLaunchIntent(this));
            finish();
            return;
        }
        this.startTimeMillis = System.currentTimeMillis();
        this.isInForeground = true;
        // Shows a dialog that was rebuilt in onCreate or dismissed in onSaveInstanceState.
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onStop");
        }
    }

    /**
     * Keeps the toolbar's home icon in step with the fragment back stack for as long as the
     * activity lives.
     */
    public class ToolbarState extends ViewUtil.ActionBarIcons implements FragmentManager.OnBackStackChangedListener, LifecycleObserver {
        public ToolbarState() {
            super(AuraActivity.this, R.color.text_primary);
            // An observer added late is brought up to the current lifecycle state, so addListener
            // still runs when this object is built after onCreate.
            AuraActivity.this.getLifecycle().addObserver(this);
            AuraActivity.this.setHomeEnabled(true);
            // Sets the icon once at once so it is correct before any back stack change happens.
            onBackStackChanged();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void addListener() {
            AuraActivity.this.getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

        @Override
        public void onBackStackChanged() {
            if (AuraActivity.this.getSupportActionBar() == null) {
                return;
            }
            // The flag passed is true only when the back stack is empty; for example, after one
            // fragment is pushed it becomes false.
            setIcon(AuraActivity.this.getSupportFragmentManager().getBackStackEntryCount() == 0, AuraActivity.this.getSupportActionBar());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void removeListener() {
            AuraActivity.this.getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    /**
     * Screens whose layout holds a Toolbar with the id toolbar return true; that toolbar then
     * becomes the action bar once the content is set.
     */
    public boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Whether the action bar of a toolbar screen shows the back arrow.
     */
    public boolean shouldShowBack() {
        return false;
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // onPostCreate runs after onCreate, so a layout set in initContent is already in place. A
        // layout without R.id.toolbar leaves the action bar untouched.
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                setHomeEnabled(shouldShowBack());
            }
        }
    }

    /**
     * Called by an invite flow hosted in this activity when it ends; nothing to do by default.
     */
    public void onInviteFinished() {
    }

    public int getContentViewId() {
        return android.R.id.content;
    }

    /**
     * Defaults to the same view as getContentViewId; subclasses can override either one
     * separately.
     */
    public int getContainerId() {
        return getContentViewId();
    }

    /**
     * Builds the dialog without showing it. A null message becomes the default loading string, and
     * the shown text and cancelable flag are copied into the fields that onSaveInstanceState
     * reads.
     */
    public final void createLoadingDialog(String message, boolean cancelable) {
        String shownMessage = message;
        if (shownMessage == null) {
            shownMessage = getString(R.string.loading_default);
        }
        this.loadingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.loadingDialog.setIndeterminate(true);
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setMessage(shownMessage);
        this.loadingMessage = shownMessage;
        this.loadingCancelable = cancelable;
    }

    /**
     * Both parameters are ignored; any press just opens the logout confirmation.
     */
    public final void onEmailDialogAction(DialogInterface dialogInterface, int i) {
        showLogoutConfirmation();
    }

    public void logoutAndClose() {
        // The receiver is removed first so the broadcast sent by logout cannot finish this screen
        // before its loading dialog is hidden; finishLogout closes it instead.
        if (this.logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.logoutReceiver);
            this.logoutReceiver = null;
        }
        showLoading(getString(R.string.logging_out), false);
        // Taken right after the dialog is shown, and passed with 400 ms to runAfterMinimumDelay below.
        final long currentTimeMillis = System.currentTimeMillis();
        new Thread(new Runnable() {
            public final void finishLogout() {
                AuraActivity.this.hideLoadingDialog();
                // Only screens that require an account finish after logout; others stay open and
                // log an error.
                if (AuraActivity.this.shouldAuthenticate()) {
                    AuraActivity.this.finish();
                    return;
                }
                AppLog.error(AuraActivity.this.logTag, "activity logged out, but not closed since shouldAuth is false - " + getClass().getSimpleName());
            }

            @Override
            public void run() {
                // The static logout, with its API call, teardown and welcome-screen start, runs on
                // this new background thread.
                AuraActivity.logout(AuraActivity.this);
                MainThreadUtils.runAfterMinimumDelay(currentTimeMillis, TimeUnit.MILLISECONDS.toMillis(400L), () -> finishLogout());
            }
        }).start();
    }

    public void checkEmailConfirmation() {
        User currentUser = this.session.getCurrentUser();
        // With no user, or no unconfirmed email, the logout confirmation opens straight away.
        // Otherwise a warning naming the email comes first, and its positive button then leads to
        // the same confirmation.
        if (currentUser == null || currentUser.getUnconfirmedEmail() == null) {
            showLogoutConfirmation();
            return;
        }
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setTitle(R.string.unconfirmed_email_title).setMessage(getString(R.string.unconfirmed_email_message, currentUser.getUnconfirmedEmail())).setNegativeButton(R.string.unconfirmed_email_cancel, null).setPositiveButton(R.string.unconfirmed_email_logout, (dialogInterface, i) -> onEmailDialogAction(dialogInterface, i))
                .show();
    }

    public void initContent(Bundle bundle) {
    }

    public void hideLoadingDialog() {
        // Off the main thread, the call is reported and reposted to the main thread, where it runs
        // again.
        if (!MainThreadUtils.isMainThread()) {
            AppLog.assertFail("set done loading call from bg thread");
            MainThreadUtils.runOnMainThread(this::hideLoadingDialog);
            return;
        }
        ProgressDialog progressDialog = this.loadingDialog;
        // When the activity is destroyed or finishing, nothing is dismissed and the loading fields
        // keep their values.
        if (progressDialog != null && !isDestroyed() && !isFinishing()) {
            progressDialog.dismiss();
            this.loadingDialog = null;
            this.loadingMessage = null;
            this.loadingCancelable = false;
        }
    }

    public void showLoading(String message, boolean cancelable) {
        // Refuses unless the lifecycle is at least STARTED, so no dialog appears before onStart or
        // after onStop.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AppLog.error(this.logTag, "not loading, activity is not started");
            return;
        }
        // An existing dialog is reused with only its message changed. Its cancelable setting stays
        // as it was, and a null message is passed through without the default that
        // createLoadingDialog applies.
        if (this.loadingDialog == null) {
            createLoadingDialog(message, cancelable);
        } else {
            this.loadingDialog.setMessage(message);
            this.loadingMessage = message;
        }
        this.loadingDialog.show();
    }

    /**
     * False by default. Returning true enables the logout receiver, the account and initialization
     * checks in onCreate and onStart, and finishing after logoutAndClose.
     */
    public boolean shouldAuthenticate() {
        return false;
    }

    @Deprecated
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ProvidesTypes {
        /**
         * Runtime retention keeps the class list readable by reflection.
         */
        Class[] value();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onRestoreInstanceState(bundle, persistableBundle);
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onRestoreInstanceState PersistableBundle");
        }
        this.isInForeground = true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        // Unlike the single-bundle overload, this one saves no loading dialog state and only
        // clears isInForeground.
        super.onSaveInstanceState(bundle, persistableBundle);
        if (this.loggingEnabled) {
            AppLog.debug(this.logTag, "onSaveInstanceState PersistableBundle");
        }
        this.isInForeground = false;
    }
}
